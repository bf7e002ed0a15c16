/*
 * Shows a PDF link inside a WebView through the Google Docs viewer, and offers a download menu
 * item that hands the title, link and search query to MyDownloadManager. A download counter in
 * Pref gates downloads: at zero or below, a dialog offers a rewarded ad, and earning the reward
 * adds three downloads before retrying the download or asking for storage permission. The rewarded
 * ad is reloaded after it is shown, dismissed or fails to show, and each completed load reattaches
 * the full-screen callback. onCreate reads the intent extras and creates pref, so the menu and
 * reward paths rely on it having run first.
 */
package pdf.anypdf.pdfsearcher.ui.activity

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardedAd
import pdf.anypdf.pdfsearcher.Pref
import pdf.anypdf.pdfsearcher.R
import pdf.anypdf.pdfsearcher.loadRewardedAd
import pdf.anypdf.pdfsearcher.model.PdfModel
import pdf.anypdf.pdfsearcher.utils.MyDownloadManager

 class PdfViewActivity() : BaseActivity() {
     /**
      * Created at the end of onCreate; the !! reads in the menu and reward code throw if they run
      * before that.
      */
     var pref: Pref? = null
    val TAG = "RecyclerViewPdfTag"
    private var webview: WebView? = null
    private var progressbar: ProgressBar? = null
    private var title: String? = null
    private var link: String? = null
    private var query: String? = null
    /**
     * Set only when the user taps Watch, so rewardUser starts a download only on that path, though
     * it builds a fresh PdfModel from title and link.
     */
    private var currentModel: PdfModel? = null
    private var mRewardedAd: RewardedAd? = null

    /**
     * Attaches the callback to whichever ad is held right now; if none has loaded yet, as at the
     * call in onCreate, nothing is attached until the load callback calls this again.
     */
    private fun listenToAd() {
        mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
            override fun onAdClicked() {
                // Called when a click is recorded for an ad.
                Log.d(TAG, "Ad was clicked.")
            }

            override fun onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                Log.d(TAG, "Ad dismissed fullscreen content.")
                // Clearing the ad first makes showRewardedAd do nothing until the next load
                // completes.
                mRewardedAd = null
                loadRewardedVideoAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                super.onAdFailedToShowFullScreenContent(adError)
                loadRewardedVideoAd()
            }

            override fun onAdImpression() {
                // Called when an impression is recorded for an ad.
                Log.d(TAG, "Ad recorded an impression.")
            }

            override fun onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d(TAG, "Ad showed fullscreen content.")
                // A reload starts as soon as the ad appears, so another may already be in flight
                // when dismissal asks again.
                loadRewardedVideoAd()
            }
        }
    }

    private fun loadRewardedVideoAd() {
        loadRewardedAd(this) {
            mRewardedAd = it
            listenToAd()
        }
    }

    /**
     * Throws on a null context; returns true only when WRITE_EXTERNAL_STORAGE is granted.
     */
    fun isStoragePermissionAvailable(context: Context?): Boolean {
        return if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED) {
            Log.v("ContentValues", "Permission is granted")
            true
        } else {
            false
        }
    }

    private fun requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // Only asks for the permission with request code 10; the download itself is not
            // started here.
            ActivityCompat.requestPermissions(
                this, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), 10)
        }
    }

    private fun rewardUser() {
        // Adds three to the stored counter, e.g. 0 becomes 3.
        pref!!.downloadsLeft = pref!!.downloadsLeft + 3

        currentModel?.let {
            if (isStoragePermissionAvailable(this@PdfViewActivity)) {
                MyDownloadManager(
                    PdfModel(title,link),
                    this@PdfViewActivity,
                    query
                )
            } else {
                requestStoragePermission()
            }
        }
    }

    /**
     * The activity is finished before the interstitial from BaseActivity is shown.
     */
    override fun onBackPressed() {
        finish()
        showInter()
    }

    private fun showCustomOption(){
       try {
           // Runs on the main thread after 3000 ms; since this method is called before
           // setContentView, the delay lets the customOpen view exist before it is looked up, and
           // the null-safe calls cover its absence.
           Handler(Looper.getMainLooper()).postDelayed({
               val customOpen = findViewById<TextView>(R.id.customOpen)
               customOpen?.visibility = View.VISIBLE
               customOpen?.setOnClickListener {
                   val builder = CustomTabsIntent.Builder()
                   val customTabsIntent = builder.build()
                   customTabsIntent.launchUrl(this@PdfViewActivity, Uri.parse(link))
               }
           }, 3000)
       } catch (e: Exception) {
       }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadRewardedVideoAd()
        listenToAd()
        showCustomOption()
        setContentView(R.layout.activity_pdf_view)
        webview = findViewById(R.id.webview)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // Throws if the activity is started without extras; missing keys fall back to empty
        // strings.
        val bundle = intent.extras!!
        title = bundle.getString("title", "")
        query = bundle.getString("q", "")
        link = bundle.getString("link", "")
        progressbar = findViewById(R.id.progressbar)

        setTitle(title)
        webview!!.settings.javaScriptEnabled = true
        webview!!.loadUrl("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(link))
        webview!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                progressbar!!.visibility = View.GONE
            }
        }

        pref = Pref(this)
        // A second load request; whichever load completes last replaces mRewardedAd.
        loadRewardedVideoAd()
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
         menuInflater.inflate(R.menu.downloadmenu, menu)
         return  super.onCreateOptionsMenu(menu)
     }

     override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.download -> {
                when{
                    // The counter is checked before the permission, so with downloadsLeft 0 the
                    // dialog appears even when permission is granted.
                    pref!!.downloadsLeft <= 0 -> {
                        AlertDialog.Builder(this)
                            .setMessage("Watch this video to get three more downloads.")
                            .setPositiveButton("Watch", DialogInterface.OnClickListener { dialog, which ->
                                currentModel = PdfModel(title,link)

                                // If no ad has loaded yet, nothing is shown and the tap has no
                                // further effect.
                                showRewardedAd()
                            })
                            .setNegativeButton("Cancel", DialogInterface.OnClickListener { dialog, which ->
                                dialog?.dismiss()
                                loadRewardedVideoAd()
                            })
                            .show()
                    }
                    // Constructing MyDownloadManager with the model, activity and query is the
                    // only step taken; the instance is not kept.
                    isStoragePermissionAvailable(this@PdfViewActivity) -> {
                        MyDownloadManager(
                            PdfModel(title,link),
                            this@PdfViewActivity,
                            query
                        )
                    }
                    else -> {
                        requestStoragePermission()
                    }
                }

            }
        }
       // Returns true for every item, including ones not matched above.
       return true
     }

    /**
     * The listener runs only when the user earns the reward; it grants downloads and then requests
     * a fresh ad.
     */
    private fun showRewardedAd() {
        if (mRewardedAd != null) {
            mRewardedAd?.let { ad ->
                ad.show(this, OnUserEarnedRewardListener {
                    Log.v(TAG,"User got the reward")
                    rewardUser()
                    loadRewardedVideoAd()
                })
            }
        }
    }
     override fun onResume() {
         super.onResume()
     }
}
