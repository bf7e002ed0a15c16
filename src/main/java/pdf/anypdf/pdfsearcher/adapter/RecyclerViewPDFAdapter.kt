/*
 * Binds a mutable list of PDF search results into RecyclerView rows, where each row can open the
 * PDF in a viewer activity or start a download. A download passes two checks: the storage write
 * permission first, then a stored download allowance in Pref. When the allowance is used up, a
 * dialog offers a rewarded ad. The tapped model is kept in currentModel so the reward callback can
 * add three downloads and start that row's download. The ad is reloaded after each dismissal,
 * failed show, successful show and reward.
 */
package pdf.anypdf.pdfsearcher.adapter

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd

import pdf.anypdf.pdfsearcher.Pref
import pdf.anypdf.pdfsearcher.R
import pdf.anypdf.pdfsearcher.loadRewardedAd
import pdf.anypdf.pdfsearcher.model.PdfModel
import pdf.anypdf.pdfsearcher.ui.activity.PdfViewActivity
import pdf.anypdf.pdfsearcher.utils.MyDownloadManager

class RecyclerViewPDFAdapter(private val pdfList: MutableList<PdfModel>, private val context: Activity, private val searchedQuery: String) : RecyclerView.Adapter<RecyclerViewPDFAdapter.MyViewHolder>() {

    private val pref: Pref
    private var currentModel: PdfModel? = null

    /**
     * mRewardedAd is still null here, so listenToAd attaches nothing yet; the callback is attached
     * when loadRewardedVideoAd delivers an ad.
     */
    init {
        loadRewardedVideoAd()
        pref = Pref(context)
        loadRewardedVideoAd()
        listenToAd()
    }



    /**
     * Uses request code 11; the download is not retried here, so the user must tap download again
     * after granting.
     */
    private fun askStoragePermission() {
        ActivityCompat.requestPermissions(this.context, arrayOf<String>(Manifest.permission.WRITE_EXTERNAL_STORAGE), 11)
    }


    /**
     * Each loaded RewardedAd needs its own callback, so this runs after every load. Dismissal
     * clears mRewardedAd, so showRewardedAd does nothing until a new ad arrives.
     */
    private fun listenToAd() {
        mRewardedAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
            override fun onAdClicked() {
                // Called when a click is recorded for an ad.
                Log.d(TAG, "Ad was clicked.")
            }

            override fun onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                Log.d(TAG, "Ad dismissed fullscreen content.")
                mRewardedAd = null
                loadRewardedVideoAd()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                // Called when ad fails to show.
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
                loadRewardedVideoAd()
            }
        }
    }

    private var mRewardedAd: RewardedAd? = null
    val TAG = "RecyclerViewPdfTag"

    /**
     * Storing the ad and then calling listenToAd keeps the callback on the current ad instead of
     * on one already shown.
     */
    private fun loadRewardedVideoAd() {
        loadRewardedAd(context) {
            mRewardedAd = it
            listenToAd()
        }
    }

    /**
     * With no ad loaded, tapping Watch gives no feedback and starts no download. The lambda runs
     * only when the user earns the reward.
     */
    private fun showRewardedAd() {
        if (mRewardedAd != null) {
            mRewardedAd?.apply {
                show(context) {
                    Log.v(TAG, "User got the reward")

                    rewardUser()//3 downloads

                    loadRewardedVideoAd()
                }
            }
        }
    }

    /**
     * Clears the list passed in, not a copy, then redraws all rows.
     */
    fun clear() {
        pdfList.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return pdfList.size
    }

    /**
     * Only WRITE_EXTERNAL_STORAGE is checked; a null context throws because of the !!.
     */
    fun isStoragePermissionAvailable( context: Context?): Boolean {
        return if (ContextCompat.checkSelfPermission(context!!, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.v("ContentValues", "Permission is granted")
            true
        } else {
            false
        }
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model = pdfList[position]

        holder.tv_title.text = "Pdf for ${model.title}"
        holder.tv_link.text = model.getlink()

        // The viewer gets the title, the link and the original query as extras.
        holder.tv_view.setOnClickListener {
            val intent = Intent(context, PdfViewActivity::class.java)
            intent.putExtra("title", model.title)
            intent.putExtra("link", model.getlink())
            intent.putExtra("q", searchedQuery)
            context.startActivity(intent)
        }

        holder.tv_download.setOnClickListener {

            if (isStoragePermissionAvailable(context)) {//Returns true if permission is already granted
                // An allowance of 0 or below requires watching an ad; otherwise a
                // MyDownloadManager is built for this model and query.
                if (pref.downloadsLeft<=0){
                    AlertDialog.Builder(context)
                        .setMessage("Watch this video to get three more downloads.")
                        .setPositiveButton("Watch") { di, i ->
                            currentModel = model
                            showRewardedAd()
                        }
                        .setNegativeButton("Cancel") { di, i ->
                            di.dismiss()
                        }

                        .show()
                }else{
                    MyDownloadManager(model, context, searchedQuery)
                }
            } else {
                askStoragePermission()
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_symptoms, parent, false)
        return MyViewHolder(v)
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets text and listeners.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val lin_row: LinearLayout
        private val iv: ImageView
        val tv_title: TextView
        private val tv_desc: TextView
        val tv_link: TextView
        val tv_view: TextView
        val tv_download: TextView

        init {
            lin_row = itemView.findViewById(R.id.lin_row)
            iv = itemView.findViewById(R.id.iv)
            tv_title = itemView.findViewById(R.id.tv_title)
            tv_desc = itemView.findViewById(R.id.tv_desc)
            tv_link = itemView.findViewById(R.id.tv_link)
            tv_view = itemView.findViewById(R.id.tv_view)
            tv_download = itemView.findViewById(R.id.tv_download)
        }
    }

    /**
     * Adds 3 to the allowance, so 0 becomes 3, then downloads currentModel. If no model was
     * recorded, it shows a toast instead. currentModel is not cleared afterward.
     */
    fun rewardUser() {
        pref.downloadsLeft = pref.downloadsLeft + 3
        currentModel?.apply {
            MyDownloadManager(this, context, searchedQuery)
        }?:Toast.makeText(context, "Some error", Toast.LENGTH_SHORT).show()
    }
}
