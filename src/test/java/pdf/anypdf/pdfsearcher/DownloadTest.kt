/*
 * Drives the download flow against Robolectric's shadows of the permission check and
 * DownloadManager, which records requests instead of fetching anything. A download needs
 * WRITE_EXTERNAL_STORAGE and a credit in Pref.downloadsLeft. With no credit, a dialog offers a
 * video, and the RewardedAd stub grants the reward at once, adding three credits. From a result
 * row the permission is asked before the video; from the viewer's menu the video comes first.
 */
package pdf.anypdf.pdfsearcher

import android.Manifest
import android.app.Activity
import android.app.DownloadManager
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pdf.anypdf.pdfsearcher.ui.activity.PdfViewActivity

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    /**
     * Expected file name: the title "Four: a very long title for the file name" cut to its first
     * 25 characters, then "+.pdf".
     */
    private val fourth = "Four: a very long title f+.pdf"

    private fun grant(activity: Activity) = shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    private fun downloads(activity: Activity) = shadowOf(activity.getSystemService(DownloadManager::class.java))

    /** The destinations of the enqueued requests, below the public Download folder. */
    private fun destinations(activity: Activity): List<String> {
        val manager = downloads(activity)
        // Takes request ids to run from 0 to requestCount - 1; substringAfter keeps a path whole
        // when it has no "/Download/".
        return (0 until manager.requestCount).map { shadowOf(manager.getRequest(it.toLong())).destination.path!!.substringAfter("/Download/") }
    }

    private fun dialog(message: String): AlertDialog {
        // The cast fails when no dialog was shown or the latest one is of another kind.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(message, dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        return dialog
    }

    private fun press(dialog: AlertDialog, which: Int) {
        dialog.getButton(which).performClick()
        // Lets work that the click posted to the main looper run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rowDownloadAsksPermissionThenAVideoThenDownloads() {
        val main = launchMain()
        // Row 4 is the "Four" result, because the rows read One, A B C D, Two, Five, Four.
        val download = searchRows(main, "kotlin guide")[4].findViewById<TextView>(R.id.tv_download)
        // Without the permission, the click only asks for it.
        download.performClick()
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())

        grant(main)
        download.performClick()
        // The negative button declines: no credit is added and no request is made.
        press(dialog("Watch this video to get three more downloads."), DialogInterface.BUTTON_NEGATIVE)
        assertEquals(0, downloads(main).requestCount)

        download.performClick()
        press(dialog("Watch this video to get three more downloads."), DialogInterface.BUTTON_POSITIVE)
        // Three credits come from the video, and one is spent on this download.
        assertEquals(2, Pref(main).downloadsLeft)
        assertEquals(listOf("Pdf Downloader/kotlin guide/$fourth"), destinations(main))

        // With a credit left there is no dialog: the count goes from 2 to 1 and a second request
        // is queued.
        download.performClick()
        assertEquals(1, Pref(main).downloadsLeft)
        assertEquals(2, downloads(main).requestCount)
    }

    @Test
    fun aDoubleTapOnWatchShowsOneVideo() {
        val main = launchMain()
        grant(main)
        searchRows(main, "kotlin guide")[4].findViewById<TextView>(R.id.tv_download).performClick()
        // the video is spent once it closes, so the second tap finds no video to show
        val watch = dialog("Watch this video to get three more downloads.").getButton(DialogInterface.BUTTON_POSITIVE)
        watch.performClick()
        watch.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // There is one reward despite two taps: 3 credits minus this download's 1.
        assertEquals(2, Pref(main).downloadsLeft)
        assertEquals(1, downloads(main).requestCount)
    }

    @Test
    fun viewerMenuDownloadsAfterTheVideo() {
        val main = launchMain()
        searchRows(main, "kotlin guide")[4].findViewById<TextView>(R.id.tv_view).performClick()
        val viewer = Robolectric.buildActivity(PdfViewActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(viewer).clickMenuItem(R.id.download)
        press(dialog("Watch this video to get three more downloads."), DialogInterface.BUTTON_POSITIVE)
        // The credits arrive but none is spent, because the download waits for the permission that
        // is asked next.
        assertEquals(3, Pref(viewer).downloadsLeft)
        assertEquals(listOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), shadowOf(viewer).lastRequestedPermission.requestedPermissions.toList())

        grant(viewer)
        shadowOf(viewer).clickMenuItem(R.id.download)
        assertEquals(2, Pref(viewer).downloadsLeft)
        assertEquals(listOf("Pdf Downloader/kotlin guide/$fourth"), destinations(viewer))
    }
}
