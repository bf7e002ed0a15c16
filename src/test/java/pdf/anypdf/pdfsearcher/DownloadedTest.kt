/*
 * Lays out a Pdf Downloader tree with the folders "kotlin" and "java" under the public Download
 * directory, then walks it from the drawer's Downloads page. The search item hides, the folders
 * list by name, the kotlin folder opens PdfListActivity with its one file, and that file opens in
 * a PDF viewer through a content URI. Home then finishes the list, and going back to search shows
 * the search item again.
 */
package pdf.anypdf.pdfsearcher

import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import pdf.anypdf.pdfsearcher.ui.activity.PdfListActivity
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadedTest {
    @Test
    fun downloadedFoldersAndFilesOpen() {
        // as on a device, the public Download folder lies in external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath())
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Pdf Downloader")
        File(folder, "kotlin").mkdirs()
        File(folder, "kotlin/One+.pdf").writeText("%PDF")
        File(folder, "java").mkdirs()
        File(folder, "java/Two+.pdf").writeText("%PDF")

        val main = launchMain()
        // Kept from before the switch, so the same item can be checked on both pages.
        val search = main.findViewById<Toolbar>(R.id.toolbar).menu
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.downloads, 0)
        // Lets work posted by the navigation item run before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(search.findItem(R.id.action_search).isVisible)

        val folders = rows(main.findViewById<RecyclerView>(R.id.recyclerView))
        assertEquals(listOf("java", "kotlin"), folders.map { it.findViewById<TextView>(R.id.tv_name).text.toString() })
        // folders[1] is "kotlin", because the list is sorted.
        folders[1].performClick()
        val list = Robolectric.buildActivity(PdfListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val files = rows(list.findViewById<RecyclerView>(R.id.recyclerView))
        assertEquals(listOf("One+.pdf"), files.map { it.findViewById<TextView>(R.id.tv_name).text.toString() })

        files[0].performClick()
        val open = shadowOf(list).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals("application/pdf", open.type)
        // A content URI rather than a file URI, so the viewer reads the file through the provider;
        // the flag checked below grants it that read.
        assertEquals("content", open.data!!.scheme)
        assertEquals("pdf.anypdf.pdfsearcher.my.package.name.provider", open.data!!.authority)
        assertTrue(open.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)

        // android.R.id.home is the toolbar's up button.
        shadowOf(list).clickMenuItem(android.R.id.home)
        assertTrue(list.isFinishing)

        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.searchpdf, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(search.findItem(R.id.action_search).isVisible)
    }
}
