package pdf.anypdf.pdfsearcher.ui.activity

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import pdf.anypdf.pdfsearcher.R

abstract class BaseActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadInter()
    }

    override fun onResume() {
        super.onResume()
        // A banner is requested again on every resume, not once per creation.
        showBanner()
    }

    override fun onBackPressed() {
        showInter()
    }

    fun showInter() {
        loadInter()
    }

    fun loadInter()
    {
    }

    fun showBanner() {
        Log.d("TAG", "banner load in pdf searcher")
        // Layouts without an adView view get null here, so no ad is requested.
        var ad = findViewById<AdView>(R.id.adView)
        if (ad != null) {
            var adRequest = AdRequest.Builder().build()
            ad!!.loadAd(adRequest)
        }
    }
}
