/*
 * Checks when the rating prompt appears by launching MainActivity again and again and moving the
 * stored first-launch time back.
 */
package pdf.anypdf.pdfsearcher

import android.net.Uri
import android.widget.Button
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RateTest {
    /**
     * Counts every dialog shown so far in the test, dismissed ones included.
     */
    private fun shown() = ShadowDialog.getShownDialogs().size

    /** Moves the stored first launch [days] back, as if that much time had passed. */
    private fun firstLaunchDaysAgo(days: Long) = RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0)
        .edit().putLong("date_firstlaunch", System.currentTimeMillis() - Duration.ofDays(days).toMillis() - 60000).commit()

    @Test
    fun promptFromTheThirdLaunchThreeDaysOn() {
        launchMain()
        launchMain()
        firstLaunchDaysAgo(2)
        launchMain()
        // This is the third launch but only two days have passed, so there is no prompt.
        assertEquals(0, shown())

        firstLaunchDaysAgo(3)
        launchMain()
        // The fourth launch comes at three days, and the prompt shows.
        assertEquals(1, shown())
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.later).performClick()
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        val main = launchMain()
        // After Later, the prompt comes back on the next launch.
        assertEquals(2, shown())
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.rate).performClick()
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=pdf.anypdf.pdfsearcher"), shadowOf(main).nextStartedActivity.data)

        launchMain()
        // After Rate there is no further prompt, so the count stays at two.
        assertEquals(2, shown())
    }
}
