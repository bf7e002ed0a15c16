/*
 * Lists the files passed in its intent, along with the parent name also passed. The action bar's
 * up arrow leaves through BaseActivity's back handling, so an interstitial is shown on exit.
 */
package pdf.anypdf.pdfsearcher.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pdf.anypdf.pdfsearcher.R
import pdf.anypdf.pdfsearcher.adapter.PdfAdapter

class PdfListActivity : BaseActivity() {

    private var pdfList: ArrayList<String>? = null
    private var parentName: String? = null
    private var recyclerView: RecyclerView? = null
    private var tv: TextView? = null
    var shouldLoad = false

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pdf_list)
        val ab = getSupportActionBar()
        ab!!.setDisplayHomeAsUpEnabled(true)
        // Both the "files" and "parent" extras are required; if either is missing, the !! below
        // throws.
        pdfList = intent.getSerializableExtra("files") as ArrayList<String>?
        parentName = intent.getStringExtra("parent")
        recyclerView = findViewById(R.id.recyclerView)
        val pdfAdapter = PdfAdapter(pdfList!!, parentName!!, this@PdfListActivity)
        recyclerView!!.setLayoutManager(LinearLayoutManager(this@PdfListActivity))
        recyclerView!!.adapter = pdfAdapter

    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            // Runs BaseActivity.onBackPressed, which finishes the activity and then shows the
            // loaded interstitial, if any.
            android.R.id.home -> super@PdfListActivity.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    protected override fun onResume() {
        super.onResume()

    }


}
