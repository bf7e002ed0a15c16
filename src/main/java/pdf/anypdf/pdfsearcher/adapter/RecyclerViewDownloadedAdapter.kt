/*
 * Lists folder names from the caller's list and, on a tap, reads that folder's entries under
 * downloadFolder. It then opens PdfListActivity with the entry names in the extra "files", as an
 * ArrayList, and the folder name in "parent".
 */
package pdf.anypdf.pdfsearcher.adapter

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import pdf.anypdf.pdfsearcher.R
import pdf.anypdf.pdfsearcher.ui.activity.PdfListActivity
import pdf.anypdf.pdfsearcher.utils.downloadFolder

class RecyclerViewDownloadedAdapter(private val fileList: MutableList<String>, private val activity: Activity) :
    RecyclerView.Adapter<RecyclerViewDownloadedAdapter.MyViewHolder>() {

    private fun listFiles(name:String): ArrayList<String> {
        val filesList: ArrayList<String> = ArrayList()
        val path = downloadFolder + name
        Log.d("Files", "Path: $path")
        val directory = File(path)
        // listFiles returns null when the path is missing or is not a directory; the empty
        // fallback means the next screen then opens with no entries.
        val files = directory.listFiles() ?: emptyArray()
        Log.d("Files", "Size: " + files.size)
        // Only bare names are kept, not full paths, in whatever order the file system returns
        // them, and subfolders are included as well.
        for (file in files) {
            filesList.add(file.name)
        }
        return filesList
    }

    /**
     * Empties the caller's list itself, then redraws every row.
     */
    fun clear() {
        fileList.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return fileList.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        holder.tv_name.text = fileList[position]
        holder.lin.setOnClickListener {
            // The folder is read on every tap on the main thread, so files added after the row was
            // bound are included.
            activity.startActivity(Intent(activity, PdfListActivity::class.java)
                .putExtra("files", listFiles(fileList[position]))
                .putExtra("parent", fileList[position]))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.row_files, parent, false)
        return MyViewHolder(v)
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_name: TextView = itemView.findViewById(R.id.tv_name)
        val lin: LinearLayout = itemView.findViewById(R.id.lin)
    }
}
