/*
 * Gives fragments a helper that requests a banner ad for the adView inside their own view,
 * skipping layouts that have none.
 */
package pdf.anypdf.pdfsearcher.ui.activity

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import pdf.anypdf.pdfsearcher.R

open class BaseFragment : Fragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    fun loadAd(v: View) {
        val ad = v.findViewById<AdView>(R.id.adView)
        if (ad != null) {
            ad.loadAd(AdRequest.Builder().build())
        }
    }
}
