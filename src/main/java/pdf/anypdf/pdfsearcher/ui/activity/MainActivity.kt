/*
 * Hosts the main screen: a toolbar with a navigation drawer, a content area that swaps between the
 * search and downloads fragments, and a search action in the options menu. A query typed in that
 * action goes to whatever QuerySubmittedListener a fragment registered through passListener. The
 * isSearchShown flag, set when a drawer item switches fragments, decides on each menu rebuild
 * whether the search action is visible.
 */
package pdf.anypdf.pdfsearcher.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.google.android.material.navigation.NavigationView
import pdf.anypdf.pdfsearcher.R
import pdf.anypdf.pdfsearcher.listener.QuerySubmittedListener
import pdf.anypdf.pdfsearcher.ui.fragment.AboutDialogFragment
import pdf.anypdf.pdfsearcher.ui.fragment.DownloadedFragment
import pdf.anypdf.pdfsearcher.ui.fragment.MainFragment
import pdf.anypdf.pdfsearcher.utils.AppRate

class MainActivity : BaseActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Credits and about open the same dialog with a different "t" argument ("c" or "a"). Search
     * and downloads replace the content fragment, and rate and edit open external pages; the
     * drawer closes after every choice.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()
        var b = Bundle()
        var dialogFragment = AboutDialogFragment()
        if (id == R.id.credits) {
            b.putString("t", "c")
            dialogFragment.setArguments(b)
            dialogFragment.show(supportFragmentManager, "")
        } else if (id == R.id.about) {
            b.putString("t", "a")
            dialogFragment.setArguments(b)
            dialogFragment.show(supportFragmentManager, "")
        } else if (id == R.id.searchpdf) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, MainFragment())
                .commit()
            isSearchShown = true;
            // Rebuilding the menu reruns onCreateOptionsMenu so the search action follows
            // isSearchShown; the downloads branch hides it the same way.
            invalidateOptionsMenu()
        } else if (id == R.id.downloads) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.content, DownloadedFragment())
                .commit()
            isSearchShown = false
            invalidateOptionsMenu()
        }  else if (id == R.id.rate) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
            )
            startActivity(intent)
        } else if (id == R.id.edit) {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.download_other_app_url))
            )
            startActivity(intent)
        }


        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Set through passListener; the submit handler calls it with !!, so it must be set before any
     * query is submitted.
     */
    var querySubmittedListener: QuerySubmittedListener? = null
    private var menuItem: MenuItem? = null
    private var menu: Menu? = null
    /**
     * Starts true because the first content fragment is a MainFragment.
     */
    private var isSearchShown = true;
    fun passListener(querySubmittedListener: QuerySubmittedListener?) {
        this.querySubmittedListener = querySubmittedListener
    }


    /**
     * Replaces BaseActivity's back handling, so this screen shows no interstitial; back closes an
     * open drawer first, and only a later press finishes.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            finish()
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        // Failures in the rating prompt are printed and ignored so startup goes on.
        try {
            AppRate.app_launched(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)


        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        // The toggle puts the drawer icon on the toolbar; syncState matches that icon to the
        // drawer's current state.
        val toggle = ActionBarDrawerToggle(
            this,
            drawer,
            toolbar,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawer.addDrawerListener(toggle)
        toggle.syncState()


        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)


        val fragment: Fragment = MainFragment()
        // An optional "t" extra becomes MainFragment's "q" argument; for example an extra of
        // "physics" gives q=physics.
        var searchText: String? = getIntent().getStringExtra("t")

        if (searchText != null) {
            val b = Bundle()
            b.putString("q", searchText)
            fragment.setArguments(b)
        }


        getSupportFragmentManager().beginTransaction()
            .replace(R.id.content, fragment)
            .commit()
        navigationView.itemIconTintList = null

    }

    protected override fun onResume() {
        super.onResume()
        hideKeyBoard()
    }


    protected override fun onPause() {
        super.onPause()
    }


    /**
     * Runs on first display and again after each invalidateOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        getMenuInflater().inflate(R.menu.main, menu)
        menuItem = menu.findItem(R.id.action_search)
        if (isSearchShown)
            menuItem!!.isVisible = true;
        else
            menuItem!!.isVisible = false;

        val searchView = menuItem!!.getActionView() as SearchView
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning true marks the submit as handled; the keyboard is hidden after the query
            // is passed on.
            override fun onQueryTextSubmit(query: String): Boolean {
                querySubmittedListener!!.onQuerySubmit(query)
                hideKeyBoard();
                return true
            }

            override fun onQueryTextChange(s: String): Boolean {
                return false
            }
        })
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.getItemId()

        if (id == R.id.action_search) {
            return true
        }

        return super.onOptionsItemSelected(item)
    }


    /**
     * When no view has focus, the !! throws and the catch swallows it, leaving the keyboard as it
     * is.
     */
    private fun hideKeyBoard() {
        try {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(getCurrentFocus()!!.getWindowToken(), 0)
        } catch (e: Exception) {
        }

    }

    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }
}
