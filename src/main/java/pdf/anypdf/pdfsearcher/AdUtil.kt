/*
 * Requests a rewarded ad, with its unit id taken from the rewarded string resource, and hands the
 * loaded ad to the caller's callback.
 */
package pdf.anypdf.pdfsearcher

import android.content.Context
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

fun loadRewardedAd(context: Context, onLoaded:(RewardedAd?)-> Unit){
    val adRequest = AdRequest.Builder().build()
    RewardedAd.load(context,context.getString(R.string.rewarded), adRequest ,
        object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                // A failed load starts a new request with the same arguments, so onLoaded is
                // called only with a loaded ad and never with null.
                loadRewardedAd(context, onLoaded)
            }
            override fun onAdLoaded(rewardedAd: RewardedAd) {
                onLoaded(rewardedAd)
            }
        })
}
