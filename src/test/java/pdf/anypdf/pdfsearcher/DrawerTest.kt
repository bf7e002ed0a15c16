/*
 * Picks each drawer item as a user would and checks the outcome: credits and about show their text
 * in an AboutDialogFragment, rate opens the Play Store page, and edit opens
 * download_other_app_url.
 */
package pdf.anypdf.pdfsearcher

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import pdf.anypdf.pdfsearcher.ui.activity.MainActivity
import pdf.anypdf.pdfsearcher.ui.fragment.AboutDialogFragment
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    private fun select(main: MainActivity, id: Int) {
        val drawer = main.findViewById<DrawerLayout>(R.id.drawer_layout)
        // false opens the drawer without animation, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(id, 0)
        // A second of looper time lets the close animation's posted steps run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        drawer.computeScroll() // what a draw pass does: the close animation ends
        shadowOf(Looper.getMainLooper()).idle()
        // Each select must leave the drawer shut, so the next one starts from the same state.
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
    }

    private fun aboutText(main: MainActivity): String {
        // last() is used because credits and about each add their own fragment; requireDialog
        // throws if the dialog was not created.
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<AboutDialogFragment>().last().requireDialog()
        return dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
    }

    @Test
    fun drawerItemsShowTextsAndOpenPages() {
        val main = launchMain()
        select(main, R.id.credits)
        assertEquals(main.getString(R.string.credits), aboutText(main))
        select(main, R.id.about)
        assertEquals(main.getString(R.string.about), aboutText(main))

        select(main, R.id.rate)
        val store = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=pdf.anypdf.pdfsearcher"), store.data)
        select(main, R.id.edit)
        assertEquals(Uri.parse(main.getString(R.string.download_other_app_url)), shadowOf(main).nextStartedActivity.data)
    }
}
