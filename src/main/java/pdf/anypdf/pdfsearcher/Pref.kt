/*
 * Wraps the app's default shared preferences to hold a downloads-left counter under the key "s".
 */
package pdf.anypdf.pdfsearcher

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class Pref(var context: Context?) {
    var preferences: SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)
    var editor: SharedPreferences.Editor? = null

    var downloadsLeft: Int
        get() = preferences.getInt("s", 0)
        set(value) {
            editor = preferences.edit()
            // Negative values are stored as 0, so setting -3 reads back 0; a key that was never
            // set also reads 0.
            editor!!.putInt("s", if (value < 0) 0 else value)
            editor!!.apply()
        }
}
