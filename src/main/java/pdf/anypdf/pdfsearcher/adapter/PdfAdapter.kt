/*
 * Lists the file names of one folder under downloadFolder and opens a tapped file in an outside
 * PDF viewer. On a tap, the row's name is joined to downloadFolder and parentName to build a file
 * path. FileProvider turns that path into a content URI, and the viewer is granted read access to
 * it. The adapter holds the caller's own mutable list, so clear() empties it for the caller as
 * well.
 */
package pdf.anypdf.pdfsearcher.adapter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import pdf.anypdf.pdfsearcher.R
import pdf.anypdf.pdfsearcher.utils.downloadFolder

class PdfAdapter(private val fileList: MutableList<String>,private val parentName: String,private val activity: Activity) :
    RecyclerView.Adapter<PdfAdapter.MyViewHolder>() {

    private fun listFiles(name:String): ArrayList<String> {
        val filesList: ArrayList<String> = ArrayList()
        val path = downloadFolder + name
        Log.d("Files", "Path: $path")
        val directory = File(path)
        val files = directory.listFiles()
        Log.d("Files", "Size: " + files.size)
        for (i in files.indices) {
            filesList.add(files[i].name)
            Log.v("insidefilechecking", files[i].name)
        }
        return filesList
    }

    fun clear() {
        fileList.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return fileList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.tv_name.text = fileList[position]
        // The name is read again from fileList when the row is clicked. With parentName "Books"
        // and the name "a.pdf", the file is downloadFolder + "Books/a.pdf".
        holder.lin.setOnClickListener {
            val uri: Uri = FileProvider.getUriForFile(
                activity,
                activity.applicationContext.packageName + ".my.package.name.provider",
                File(downloadFolder + parentName + "/" + fileList[position])
            )
            val intent = Intent(Intent.ACTION_VIEW)
            // The MIME type is always application/pdf, whatever the file's extension.
            intent.setDataAndType(uri, "application/pdf")
            // Assigning flags replaces any earlier ones, so the read grant has to be added after
            // this line; in the other order it would be wiped out.
            intent.flags = Intent.FLAG_ACTIVITY_NO_HISTORY
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Throws ActivityNotFoundException when no installed app handles PDFs.
            activity.startActivity(intent)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_pdf, parent, false)
        return MyViewHolder(v)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val lin: LinearLayout = itemView.findViewById(R.id.lin)
    }
}
