/*
 * Feeds fixed result pages to MainFragment's search and checks what it shows: PDF links as titled
 * rows, "..." when the page has none, and nothing at all when the finished page is on another
 * host.
 */
package pdf.anypdf.pdfsearcher

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    @Test
    fun searchListsThePdfLinksOfTheResultsPage() {
        val activity = launchMain()
        val w = submit(activity, "c# notes & more")
        // Worked encoding: '#' becomes %23, '&' becomes %26, ':' becomes %3A and spaces become +.
        assertEquals("https://www.bing.com/search?q=c%23+notes+%26+more+PDF+fileType%3Apdf", shadowOf(w).lastLoadedUrl)
        showPage(w, shadowOf(w).lastLoadedUrl, RESULTS)
        val rv = activity.findViewById<RecyclerView>(R.id.rv_pregnancy_symptoms)
        // The adapter is set asynchronously, so the test waits for it instead of checking once.
        idleUntil { rv.adapter != null }

        // page order One, Two, ABCD, Four, Five; the app swaps the 2nd with the 3rd and the 4th with the 5th
        val shown = rows(rv).map {
            it.findViewById<TextView>(R.id.tv_title).text.toString() to it.findViewById<TextView>(R.id.tv_link).text.toString()
        }
        // Each title gets "Pdf for " in front. The three URLs in the third link's text are cut
        // out, which leaves double spaces. "TWO.PDF" counts even though it is upper-case, and
        // "Page" is dropped.
        assertEquals(listOf(
            "Pdf for One" to "https://a.org/one.pdf",
            "Pdf for A  B  C  D" to "https://d.edu/three.pdf",
            "Pdf for Two" to "https://c.net/TWO.PDF",
            "Pdf for Five" to "https://f.org/five.pdf",
            "Pdf for Four: a very long title for the file name" to "https://e.org/four.pdf"), shown)
    }

    @Test
    fun pageWithoutPdfLinksShowsDots() {
        val activity = launchMain()
        val w = submit(activity, "nothing")
        showPage(w, shadowOf(w).lastLoadedUrl, """<a href="https://b.com/page.html">Page</a>""")
        val tv = activity.findViewById<TextView>(R.id.tv)
        idleUntil { tv.visibility == View.VISIBLE }
        assertEquals("...", tv.text.toString())
    }

    @Test
    fun pageFromAnotherHostIsIgnored() {
        val activity = launchMain()
        val w = submit(activity, "kotlin")
        showPage(w, "https://example.com/elsewhere", RESULTS)
        // There is no condition to wait for, so a fixed pause gives any background work a chance
        // to show up before the checks.
        Thread.sleep(200)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertNull(activity.findViewById<RecyclerView>(R.id.rv_pregnancy_symptoms).adapter)
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.tv).visibility)
    }
}
