/*
 * Runs a Bing search for a submitted query, narrowed by file type, in a WebView and turns the
 * results page into a list of document links. When a search page finishes loading, injected
 * JavaScript sends the page HTML to the HtmlViewer bridge. A background thread parses it with
 * Jsoup, keeps the anchors whose href passes the extension check, and cleans their titles. It then
 * fills the RecyclerView and schedules daily periodic work. searchHost and pageHost are shared
 * between the UI thread and the bridge thread, and onCreateView must run before onQuerySubmit,
 * because the views are dereferenced with !!.
 */
package pdf.anypdf.pdfsearcher.ui.fragment

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager

import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

import org.jsoup.Jsoup

import pdf.anypdf.pdfsearcher.R
import pdf.anypdf.pdfsearcher.adapter.RecyclerViewPDFAdapter
import pdf.anypdf.pdfsearcher.appType
import pdf.anypdf.pdfsearcher.appTypeString
import pdf.anypdf.pdfsearcher.endsWithSupportedFileExtension
import pdf.anypdf.pdfsearcher.listener.QuerySubmittedListener
import pdf.anypdf.pdfsearcher.model.PdfModel
import pdf.anypdf.pdfsearcher.ui.activity.BaseFragment
import pdf.anypdf.pdfsearcher.ui.activity.MainActivity
import pdf.anypdf.pdfsearcher.utils.MyWorkManager

class MainFragment : BaseFragment(),QuerySubmittedListener {

    private var recyclerView: RecyclerView? = null
    private var pb: ProgressBar? = null
    private var pdflogo: ImageView? = null
    private var tv: TextView? = null
    private var query: String? = null
    /**
     * Bound to the same view as webview.
     */
    private var w: WebView? = null

    companion object {
        private const val TAG = "MainFragment"
    }

    private var webview: WebView? = null
    private var adapter: RecyclerViewPDFAdapter? = null
    private var house: Button? = null
    private val webViewHtmlString: String = ""
    @Volatile
    private var searchHost: String? = null
    @Volatile
    private var pageHost: String? = null

    private fun isSearchPage(host: String?): Boolean {
        val expected = searchHost ?: return false
        return host != null && host.equals(expected, ignoreCase = true)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        (context as MainActivity).passListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_main, container, false)

        recyclerView = view.findViewById<RecyclerView>(R.id.rv_pregnancy_symptoms)
        pb = view.findViewById<ProgressBar>(R.id.pb)
        pdflogo = view.findViewById(R.id.pdflogo)
        tv = view.findViewById<TextView>(R.id.tv)
        w = view.findViewById(R.id.w)
        hideProgress()

        super.loadAd(view)
        webview = view.findViewById(R.id.w)
        // JavaScript is needed both for the javascript: URL injected after each load and for the
        // HtmlViewer bridge.
        webview!!.settings.javaScriptEnabled = true
        webview!!.addJavascriptInterface(MyJavaScriptInterface(activity), "HtmlViewer")
        webview!!.webViewClient = object : WebViewClient() {
            // Updating the host at start means that once the user follows a link to another host,
            // HTML still arriving from the bridge is ignored.
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                pageHost = Uri.parse(url).host
                super.onPageStarted(view, url, favicon)
            }

            override fun onPageFinished(view: WebView, url: String) {
                pageHost = Uri.parse(url).host
                // Only pages on the search host are scraped; result pages the user opens are left
                // alone.
                if (!isSearchPage(pageHost)) {
                    return
                }
                // Hands the loaded page's HTML back to MyJavaScriptInterface.showHTML
                webview!!.loadUrl("javascript:window.HtmlViewer.showHTML" + "('<html>'+document.getElementsByTagName('html')[0].innerHTML+'</html>');")
            }
        }
        // An optional "q" argument starts a search as soon as the views are bound.
        val q: String? = if (arguments != null) {
            requireArguments().getString("q", null)
        } else {
            null
        }
        if (q != null)
            onQuerySubmit(q)
        return view
    }

    /**
     * Needs onCreateView to have run, since tv, pdflogo and webview are dereferenced with !!.
     */
    override fun onQuerySubmit(query: String) {
        this.query = query
        showProgress()
        tv!!.visibility = View.GONE
        pdflogo!!.visibility = View.GONE
        val encodedQuery = URLEncoder.encode(query, "UTF-8")
        // The query is URL-encoded, so "kotlin guide" becomes q=kotlin+guide and "c#" becomes
        // q=c%23.
        val urlString = "https://www.bing.com/search?q=$encodedQuery+$appType+fileType%3A$appTypeString"
        // Set before loadUrl so that onPageFinished for this load passes isSearchPage.
        searchHost = Uri.parse(urlString).host
        webview!!.loadUrl(urlString)
        // Clears the old results right away; the new list arrives later from makeApiCall.
        if (adapter != null) {
            adapter!!.clear()
            adapter!!.notifyDataSetChanged()
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            val inputManager: InputMethodManager = requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // When no view has focus, the !! throws and the catch leaves the keyboard as it is.
            inputManager.hideSoftInputFromWindow(requireActivity().currentFocus!!.windowToken, 0)
        } catch (e: Exception) {
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    inner class MyJavaScriptInterface(private val ctx: Context?) {

        @JavascriptInterface
        fun showHTML(html: String) {
            // Checked again because the page may have changed between the script call and this
            // method running on the bridge thread.
            if (!isSearchPage(pageHost)) {
                return
            }
            Log.v("htmlcheck",html)
            makeApiCall(html)
        }
    }

    private fun hideProgress() {
        if (pb != null) {
            pb!!.visibility = View.GONE
        }
    }

    private fun makeApiCall(html: String) {
        // Parsing runs off the main thread; every view change is posted back through
        // runOnUiThread.
        Thread {
            try {
                val pdfList: MutableList<PdfModel> = mutableListOf()
                var filteredString: String
                if (TextUtils.isEmpty(html)) {
                    return@Thread
                }
                val doc = Jsoup.parse(html)
                val links = doc.select("a")
                for (i in links.indices) {
                    val pdfLink = links[i].attr("href")
                    val title = links[i].text()
                    // Links are kept in page order, and only those whose href passes the extension
                    // check.
                    if (pdfLink.endsWithSupportedFileExtension()){
                        filteredString = removeUrl(title)
                        val pdfModel =
                            PdfModel(filteredString,pdfLink)
                        Log.v("checkhere", title)
                        Log.v("checkhere2", removeUrl(title))
                        pdfList.add(pdfModel)
                    }
                }
                // Skips the UI update once the fragment is detached, where requireActivity would
                // throw.
                if (this@MainFragment.activity != null)
                    requireActivity().runOnUiThread{
                        setUpRecyclerView(pdfList, query)
                        hideProgress()
                    }
            } catch (e: Exception) {
                Log.v("errorcheck", e.toString())
                e.printStackTrace()
                // Any parsing failure hides the progress bar and shows a not-found message instead
                // of the list.
                activity?.runOnUiThread {
                    hideProgress()
                    tv!!.text = "We could not find this"
                    tv!!.visibility = View.VISIBLE
                }
            }
        }.start()
    }

    /**
     * Schedules work every 24 hours, first run 24 hours from now, only on an unmetered network,
     * with the query under "q" and a result title under "c". The unique name "noti" with REPLACE
     * means each new search replaces the pending job, so at most one stays scheduled.
     */
    private fun prepareNotification(query: String,content:String){
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.UNMETERED)
            .build()

        val inputData : Data = Data.Builder()
            .putString("q", query)
            .putString("c", content)
            .build()

        val runIfNotification =
            PeriodicWorkRequest.Builder(
                MyWorkManager::class.java,
                24,
                TimeUnit.HOURS
            ).setInitialDelay(24,TimeUnit.HOURS)
                .setConstraints(constraints)
                .setInputData(inputData)
                .build()

        // Skipped when the fragment is no longer attached.
        if(context!=null){
            WorkManager.getInstance(requireContext()).enqueueUniquePeriodicWork("noti", ExistingPeriodicWorkPolicy.REPLACE, runIfNotification)
        }
    }

    // Strips URLs and trailing domain or file fragments from a result title
    private fun removeUrl(paramString: String): String {
        var str = paramString
        val p =
            Pattern.compile("((https?|ftp|gopher|telnet|file|Unsure|http|www):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)",
                Pattern.CASE_INSENSITIVE)
        var m = p.matcher(str)
        // Each match is deleted everywhere in the string, and the result is trimmed of leading and
        // trailing whitespace and control characters.
        while (m.find()) {
            val s = m.group()
            // The matched text is removed as plain text, not read as a pattern.
            str = str.replace(s, "").trim { it <= ' ' }
        }
        if(str.contains("www")){
           str = str.substring(0,str.indexOf("www"))
        }
        if(str.contains("ww1")){
            str = str.substring(0,str.indexOf("ww1"))
        }
        if(str.contains("http")){
            str = str.substring(0,str.indexOf("http"))
            // Returns early, skipping the later marker checks.
            return str
        }
        if(str.contains("https")){
            str = str.substring(0,str.indexOf("https"))
        }
        // The cuts also hit inside words: "Report.pdf" becomes "Report" and "Intro.english"
        // becomes "Intro".
        if(str.contains(".com")){
            str = str.substring(0,str.indexOf(".com"))
        }
        if(str.contains(".pdf")){
            str = str.substring(0,str.indexOf(".pdf"))
        }
        if(str.contains(".org")){
            str = str.substring(0,str.indexOf(".org"))
        }
        if(str.contains(".en")){
            str = str.substring(0,str.indexOf(".en"))
        }
        if(str.contains(".edu")){
            str = str.substring(0,str.indexOf(".edu"))
        }
        if(str.contains(".ppt")){
            str = str.substring(0,str.indexOf(".ppt"))
        }
        return  str
    }

    /**
     * Reorders the list before display by swapping positions 1 and 2, then 3 and 4. Example:
     * [A,B,C,D,E] becomes [A,C,B,E,D].
     */
    private fun setUpRecyclerView(pdfList: MutableList<PdfModel>, query: String?) {
        var firstItem:String? = null
        if (pdfList.size>0) {
            firstItem = pdfList[0].title
        }
        if (pdfList.size > 2) {
            val t = pdfList[1]
            pdfList[1] = pdfList[2]
            pdfList[2] = t
            // After the swap, index 2 holds the original second item, so with [A,B,C] the
            // notification title is B; lists of one or two items use their first title.
            firstItem = pdfList[2].title
        }
        if (pdfList.size > 4) {
            val t1 = pdfList[3]
            pdfList[3] = pdfList[4]
            pdfList[4] = t1
        }
        if (pdfList.size>0){
            val activity = requireActivity()
            // query was set by onQuerySubmit before the page that produced this list was loaded.
            adapter = RecyclerViewPDFAdapter(pdfList, activity, query!!)
            recyclerView!!.adapter = adapter
            recyclerView!!.layoutManager = LinearLayoutManager(activity)
            // Every non-empty result reschedules the notification work with this query.
            prepareNotification(query,firstItem!!)
        } else {
            // An empty result shows "..." in place of the list.
            tv!!.text = "..."
            tv!!.visibility = View.VISIBLE
        }
    }

    private fun showProgress() {
        if (pb != null) {
            pb!!.visibility = View.VISIBLE
        }
    }


}
