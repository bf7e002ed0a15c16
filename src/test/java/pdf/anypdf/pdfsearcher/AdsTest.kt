/*
 * Checks the ad stubs as the app uses them: MainActivity's banner gets loaded, and Back in
 * PdfViewActivity finishes the viewer and shows an interstitial.
 */
package pdf.anypdf.pdfsearcher

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pdf.anypdf.pdfsearcher.ui.activity.PdfViewActivity

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    @Test
    fun bannerLoadsAndBackShowsAnInterstitial() {
        val main = launchMain()
        assertEquals("Ad", main.findViewById<TextView>(R.id.adView).text.toString())

        val viewer = Robolectric.buildActivity(PdfViewActivity::class.java,
            Intent().putExtra("title", "One").putExtra("link", "https://a.org/one.pdf").putExtra("q", "kotlin")).setup().get()
        // Runs the interstitial load that the stub posted to the main looper, so an ad is ready
        // before Back.
        shadowOf(Looper.getMainLooper()).idle()
        viewer.onBackPressed()
        assertTrue(viewer.isFinishing)
        // The stub's show puts up this dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
