/*
 * Adds ads to the activities that extend it. An interstitial starts loading when the activity is
 * created and is shown when the user backs out. A banner is requested each time the activity
 * resumes. The interstitial field stays null until a load finishes, so a back press before then
 * shows nothing.
 */
package pdf.anypdf.pdfsearcher.ui.activity

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import pdf.anypdf.pdfsearcher.R

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadInter()
    }

    override fun onResume() {
        super.onResume()
        showBanner()
    }

    private var mInterstitialAd: InterstitialAd? = null

    override fun onBackPressed() {
        finish()
        showInter()
    }

    fun showInter() {
        // A shown interstitial can't be shown again, so the next one is loaded.
        mInterstitialAd?.show(this)
        mInterstitialAd = null
        loadInter()
    }

    /**
     * Requests an interstitial for the ad unit in R.string.inter; only a successful load sets the
     * field, so a failed load leaves it null.
     */
    fun loadInter()
    {
        InterstitialAd.load(this, getString(R.string.inter), AdRequest.Builder().build(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                mInterstitialAd = interstitialAd
            }
        })
    }

    fun showBanner() {
        Log.d("TAG", "banner load in pdf searcher")
        val ad = findViewById<AdView>(R.id.adView)
        // Layouts without an adView simply get no banner.
        if (ad != null) {
            ad.loadAd(AdRequest.Builder().build())
        }
    }
}
