/*
 * Lets tests run a search with no network. The query is submitted through the toolbar's
 * SearchView, and the browser is played by calling the WebView's client and its JavaScript
 * interface by hand with a fixed page. The main looper is then spun until the results list has an
 * adapter, and a forced layout makes its rows exist.
 */
package pdf.anypdf.pdfsearcher

import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pdf.anypdf.pdfsearcher.ui.activity.MainActivity
import pdf.anypdf.pdfsearcher.ui.fragment.MainFragment

/** A results page as the search engine might send it: five PDF links among others. */
const val RESULTS = """<html><body>
<a href="https://a.org/one.pdf">One</a>
<a href="https://b.com/page.html">Page</a>
<a href="https://c.net/TWO.PDF">Two</a>
<a href="https://d.edu/three.pdf">A http://a.io/?x=1 B http://b.io/2 C http://c.io/(3 D</a>
<a href="https://e.org/four.pdf">Four: a very long title for the file name</a>
<a href="https://f.org/five.pdf">Five</a>
</body></html>"""

/**
 * setup() takes the activity through create, start and resume.
 */
fun launchMain(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

/** Runs the main looper until [done] holds, giving background threads time to post to it. */
fun idleUntil(done: () -> Boolean) {
    // 200 turns of about 10 ms each wait roughly 2 s before failing.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("timed out")
}

/** Submits [query] in the toolbar's SearchView and returns the WebView it loaded. */
fun submit(activity: MainActivity, query: String): WebView {
    val item = activity.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search)
    (item.actionView as SearchView).setQuery(query, true)
    return activity.findViewById(R.id.w)
}

/** Plays the browser: the page at [url] finishes loading and its script hands [html] back. */
fun showPage(w: WebView, url: String, html: String) {
    // The url is given to the client as the loaded page, so a test can make it a page from another
    // host.
    shadowOf(w).webViewClient.onPageFinished(w, url)
    (shadowOf(w).getJavascriptInterface("HtmlViewer") as MainFragment.MyJavaScriptInterface).showHTML(html)
}

/** Lays the list out and returns its rows. */
fun rows(rv: RecyclerView): List<View> {
    // A tall 4000 px height lets all rows of a short list fit, since RecyclerView only creates
    // rows that fit.
    rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    rv.layout(0, 0, 1080, 4000)
    return (0 until rv.childCount).map { rv.getChildAt(it) }
}

/** Searches [query] from a launched MainActivity and returns the result rows. */
fun searchRows(activity: MainActivity, query: String): List<View> {
    val w = submit(activity, query)
    showPage(w, shadowOf(w).lastLoadedUrl, RESULTS)
    val rv = activity.findViewById<RecyclerView>(R.id.rv_pregnancy_symptoms)
    idleUntil { rv.adapter != null }
    return rows(rv)
}
