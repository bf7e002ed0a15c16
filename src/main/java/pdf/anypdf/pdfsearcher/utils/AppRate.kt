/*
 * Shows a rate-us dialog once the app has been launched enough times and enough days have passed
 * since first launch, and stops prompting after the user taps rate. app_launched is meant to run
 * on every launch: it keeps the launch count and first-launch time in the private "apprater"
 * preferences and calls showRateDialog when both thresholds are met. It hands its editor to
 * showRateDialog, so the rate button's click can later write the "dontshowagain" flag through that
 * same editor.
 */
package pdf.anypdf.pdfsearcher.utils

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import pdf.anypdf.pdfsearcher.R
import pdf.anypdf.pdfsearcher.appTypeString

object AppRate {

    private const val APP_PNAME = "pdf.anypdf.pdfsearcher" //id of this app
    @SuppressLint("DefaultLocale")
    private val APP_TITLE: String = appTypeString.capitalize() + " Searcher"
    private const val DAYS_UNTIL_PROMPT =
        3 //days to show rate dialog box(for counting how many days packgae was installed)
    private const val LAUNCHES_UNTIL_PROMPT = 3 //launch count value for showing rate dialog box

    fun app_launched(mContext: Context) {
        val prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE)
        // Once the flag is set, this returns before anything is counted, so the counter stops
        // growing.
        if (prefs.getBoolean(
                "dontshowagain",
                false
            )
        ) {
            return
        }
        val editor =
            prefs.edit()

        // Increment launch counter
        val launch_count =
            prefs.getLong(
                "launch_count",
                0
            ) + 1
        editor.putLong(
            "launch_count",
            launch_count
        )

        // Get date of first launch
        var date_firstLaunch =
            prefs.getLong(
                "date_firstlaunch",
                0
            )
        // Zero means no first launch was stored yet, so the current launch becomes the start of
        // the day count.
        if (date_firstLaunch == 0L) {
            date_firstLaunch = System.currentTimeMillis()
            editor.putLong(
                "date_firstlaunch",
                date_firstLaunch
            )
        }

        // Both conditions must hold. With a first launch at time T, a third launch on day 1 shows
        // nothing, and the first launch after T plus 3 days shows the dialog. After that, every
        // launch shows it until the flag is set.
        if (launch_count >= LAUNCHES_UNTIL_PROMPT &&
            System.currentTimeMillis() >= date_firstLaunch + DAYS_UNTIL_PROMPT * DateUtils.DAY_IN_MILLIS
        ) {
            showRateDialog(mContext, editor)
        }
        // The dialog does not block, so this commit stores the new count and date before the user
        // can tap anything.
        editor.commit()
    }

    /**
     * Builds the dialog from rate_us_dialog. Rate opens the store page for APP_PNAME, closes the
     * dialog and commits "dontshowagain" through the caller's editor. Later only closes it.
     */
    fun showRateDialog(mContext: Context, editor: SharedPreferences.Editor) {
        val dialog = Dialog(mContext)
        val layoutInflater = LayoutInflater.from(mContext)
        val view: View = layoutInflater.inflate(R.layout.rate_us_dialog, null, false)
        val rate = view.findViewById<Button>(R.id.rate)
        val later = view.findViewById<Button>(R.id.later)
        val infoTV = TextView(mContext)
        infoTV.text = "If $APP_TITLE has helped you , please rate us. It will help us so much. Thanks for your support!"
        infoTV.width = 240
        infoTV.setPadding(4, 0, 4, 10)
        rate.setOnClickListener {
            mContext.startActivity(
                Intent(
                    Intent.ACTION_VIEW, Uri
                        .parse("http://play.google.com/store/apps/details?id=$APP_PNAME")
                )
            )
            dialog.dismiss()
            editor.putBoolean("dontshowagain", true)
            editor.commit()
        }
        // No flag is written here, so both thresholds stay met and the prompt comes back on the
        // next launch.
        later.setOnClickListener { dialog.dismiss() }
        dialog.setContentView(view)
        dialog.show()
    }
}
