package pdf.anypdf.pdfsearcher.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import pdf.anypdf.pdfsearcher.R

/**
 * Holds the splash for 3000 ms while an interstitial loads, then opens MainActivity.
 */
class SplashActivity : AppCompatActivity() {

    // Duration of wait
     private val SPLASH_DISPLAY_LENGTH = 3000

    private var mInterstitialAd: InterstitialAd? = null

    // The no-argument Handler binds to the constructing thread's looper, which is the main thread.
    private val handler = Handler()

    private fun showInter(){
        if (mInterstitialAd != null) {
            // Shows the ad only if loading finished within the splash wait; otherwise it is
            // skipped.
            mInterstitialAd?.show(this)
        }
    }

    fun loadInter() {
        var adRequest = AdRequest.Builder().build()

        InterstitialAd

            .load(this,getString(R.string.inter), adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(adError: LoadAdError) {
                    // A failed load leaves the reference null, so showInter shows nothing.
                    mInterstitialAd = null
                }

                override fun onAdLoaded(interstitialAd: InterstitialAd) {
                    mInterstitialAd = interstitialAd
                }
            })


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        /** Called when the activity is first created.  */
        setContentView(R.layout.activity_splash)
        loadInter()
        handler.postDelayed({
            /* Create an Intent that will start the MainActivity. */
            val mainIntent = Intent(this@SplashActivity, MainActivity::class.java)
            startActivity(mainIntent)
            finish()
            showInter()
        }, SPLASH_DISPLAY_LENGTH.toLong())
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // Leaving the splash early cancels the pending start of MainActivity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
