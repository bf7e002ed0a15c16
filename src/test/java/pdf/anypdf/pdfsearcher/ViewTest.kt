/*
 * Opens the first result in PdfViewActivity and checks that the viewer is titled after the result
 * and loads the PDF in the Google Docs viewer. It also checks that the progress bar hides once the
 * page finishes and that, after 3 s, a button appears that opens the raw link with ACTION_VIEW.
 */
package pdf.anypdf.pdfsearcher

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pdf.anypdf.pdfsearcher.ui.activity.PdfViewActivity
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ViewTest {
    @Test
    fun viewOpensThePdfInTheDocumentViewer() {
        val main = launchMain()
        searchRows(main, "kotlin")[0].findViewById<TextView>(R.id.tv_view).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(PdfViewActivity::class.java.name, intent.component!!.className)
        assertEquals("kotlin", intent.getStringExtra("q"))

        val viewer = Robolectric.buildActivity(PdfViewActivity::class.java, intent).setup().get()
        assertEquals("One", viewer.title)
        val webview = viewer.findViewById<WebView>(R.id.webview)
        // The link is URL-encoded into the url parameter, with ':' as %3A and '/' as %2F.
        assertEquals("https://docs.google.com/gview?embedded=true&url=https%3A%2F%2Fa.org%2Fone.pdf", shadowOf(webview).lastLoadedUrl)
        // Plays the end of the page load, which hides the progress bar.
        shadowOf(webview).webViewClient.onPageFinished(webview, shadowOf(webview).lastLoadedUrl)
        assertEquals(View.GONE, viewer.findViewById<View>(R.id.progressbar).visibility)

        val customOpen = viewer.findViewById<TextView>(R.id.customOpen)
        assertEquals(View.GONE, customOpen.visibility)
        // customOpen shows only after 3 s of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(View.VISIBLE, customOpen.visibility)
        customOpen.performClick()
        val tab = shadowOf(viewer).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals(Uri.parse("https://a.org/one.pdf"), tab.data)
    }
}
