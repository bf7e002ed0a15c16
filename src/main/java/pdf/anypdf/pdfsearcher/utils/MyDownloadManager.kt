/*
 * Queues a download of a PdfModel's link through the system DownloadManager as soon as the object
 * is constructed. The init block checks write-storage permission. With permission, it builds a
 * request with a completion notification and saves into "<capitalized type>
 * Downloader/<query>/<title>+<extension>" under public Downloads, the same base folder as
 * downloadFolder, then takes one from Pref.downloadsLeft. Without permission it only shows a
 * toast: nothing is queued and nothing is taken from the count.
 */
package pdf.anypdf.pdfsearcher.utils

import android.app.DownloadManager
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.util.Log
import android.widget.Toast
import androidx.core.content.ContextCompat
import pdf.anypdf.pdfsearcher.Pref
import pdf.anypdf.pdfsearcher.appTypeString
import pdf.anypdf.pdfsearcher.appTypeStringWithMainExtension
import pdf.anypdf.pdfsearcher.model.PdfModel

/**
 * The folder downloads go to, with one folder per search query in it.
 */
val downloadFolder: String
    get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        .toString() + "/" + appTypeString.capitalize() + " Downloader/"

class MyDownloadManager(
    model: PdfModel,
    context: Context?,
    searchedText: String?
) {
    /**
     * A null context throws here, because of the non-null assertion.
     */
    fun isStoragePermissionAvailable(context: Context?): Boolean { //storage Permission

        return if (ContextCompat.checkSelfPermission(
                context!!,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            Log.v("ContentValues", "Permission is granted")
            true
        } else {
            false
        }
    }

    /**
     * Separators become underscores so a query or title cannot add folder levels. A null name
     * turns into the text "null", and a bare "." or ".." becomes "_" or "__".
     */
    private fun pathSegment(name: String?): String {
        val segment = name.toString().replace('/', '_').replace('\\', '_')
        return if (segment == "." || segment == "..") segment.replace('.', '_') else segment
    }

    init {
        if (isStoragePermissionAvailable(context)) { //if permission is available
            Toast.makeText(context, "File will start to download now.", Toast.LENGTH_SHORT).show()

            val request = DownloadManager.Request(Uri.parse(model.getlink()))
            request.setTitle(model.title)

            request.allowScanningByMediaScanner()
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            // file names are cut to at most 25 characters
            var title = model.title!!
            // For example, a 30-character title keeps its first 25 characters before it is
            // sanitized.
            if (title.length > 25) {
                title = model.title!!.substring(0, 25)
            }
            request.setDestinationInExternalPublicDir(
                Environment.DIRECTORY_DOWNLOADS,
                appTypeString.capitalize() + " Downloader" + "/" + pathSegment(searchedText) + "/" + pathSegment(title) + "+" + appTypeStringWithMainExtension
            )
            val manager = context!!.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            manager.enqueue(request)
            val pref = Pref(context)
            // The count drops only after a request is queued, and this code sets no lower limit on
            // it.
            pref.downloadsLeft = pref.downloadsLeft - 1
        } else Toast.makeText(
            context,
            "You need to allow us file save permission so that we can save your pdf file.",
            Toast.LENGTH_SHORT
        ).show()
    }
}
