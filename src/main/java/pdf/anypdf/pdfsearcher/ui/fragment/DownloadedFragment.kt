/*
 * Reads the names in downloadFolder once, when the view is created, sorts them and hands them,
 * with the activity, to RecyclerViewDownloadedAdapter, which draws the rows.
 */
package pdf.anypdf.pdfsearcher.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.io.File
import pdf.anypdf.pdfsearcher.R
import pdf.anypdf.pdfsearcher.adapter.RecyclerViewDownloadedAdapter
import pdf.anypdf.pdfsearcher.ui.activity.BaseFragment
import pdf.anypdf.pdfsearcher.utils.downloadFolder

/**
 * Lists the download folders, one per searched query; a folder opens its PDFs.
 */
class DownloadedFragment : BaseFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.activity_pdf_list, container, false)
        // File.list() is null when the folder is missing or unreadable, which gives an empty list;
        // it returns plain files as well as folders, and the sort is by String order, so "Kotlin"
        // comes before "java".
        val folders = File(downloadFolder).list()?.sorted()?.toMutableList() ?: mutableListOf()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = RecyclerViewDownloadedAdapter(folders, requireActivity())
        return view
    }
}
