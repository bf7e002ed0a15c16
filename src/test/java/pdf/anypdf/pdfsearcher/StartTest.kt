/*
 * Steps the paused main looper through the splash's delay. At 2900 ms the splash is still running;
 * 100 ms more finishes it, shows the interstitial stub's dialog and starts MainActivity. That
 * intent then builds MainActivity for its own checks.
 */
package pdf.anypdf.pdfsearcher

import android.os.Looper
import androidx.appcompat.widget.Toolbar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import pdf.anypdf.pdfsearcher.ui.activity.MainActivity
import pdf.anypdf.pdfsearcher.ui.activity.SplashActivity
import pdf.anypdf.pdfsearcher.ui.fragment.MainFragment
import java.time.Duration

/**
 * Starts the app as its launcher does: the splash, then after 3 s MainActivity with its drawer,
 * search item and MainFragment. `mvn test -Dtest=StartTest` runs it.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun splashOpensMainActivity() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Just short of the 3 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900))
        assertTrue(!splash.isFinishing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(splash.isFinishing)
        assertTrue(ShadowDialog.getLatestDialog().isShowing) // the interstitial
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)

        // Built from the started intent, as the system would launch it.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        assertTrue(toolbar.menu.findItem(R.id.action_search).isVisible)
        assertNotNull(main.findViewById(R.id.nav_view))
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.content) is MainFragment)
        // Only prints to the test output; it checks nothing.
        println("Started: ${main.javaClass.simpleName} showing ${main.title}")
    }
}
