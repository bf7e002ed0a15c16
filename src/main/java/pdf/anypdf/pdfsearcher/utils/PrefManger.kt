/*
 * Reads and writes strings by key in the private "pref" preferences file. A missing key reads as
 * null, and writes are saved asynchronously through apply.
 */
package pdf.anypdf.pdfsearcher.utils

import android.content.Context
import android.content.SharedPreferences

class PrefManger(private val context: Context) {
    private val pref: SharedPreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE)
    fun getString(key: String?): String? {
        return pref.getString(key, null)
    }

    fun setString(key: String?, value: String?) {
        pref.edit()
            .putString(key, value)
            .apply()
    }
}
