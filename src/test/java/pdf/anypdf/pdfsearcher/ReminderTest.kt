/*
 * Follows the reminder from search to notification. The search enqueues unique work "noti", whose
 * WorkSpec is read from WorkManager's database to check its period, first delay, network
 * constraint and input. The worker is then built and run by hand with that input. The intent in
 * its notification must open MainActivity on a fresh search for the query.
 */
package pdf.anypdf.pdfsearcher

import android.app.NotificationManager
import android.webkit.WebView
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.WorkInfo
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.model.WorkSpec
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pdf.anypdf.pdfsearcher.ui.activity.MainActivity
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    @Test
    fun searchSchedulesADailyReminderThatSearchesAgain() {
        searchRows(launchMain(), "kotlin")
        val context = RuntimeEnvironment.getApplication()
        val wm = WorkManagerImpl.getInstance(context)
        // single throws unless exactly one entry of the unique work is ENQUEUED.
        val info = wm.getWorkInfosForUniqueWork("noti").get().single { it.state == WorkInfo.State.ENQUEUED }
        // Room refuses the main thread
        val spec = Executors.newSingleThreadExecutor().submit<WorkSpec> { wm.workDatabase.workSpecDao().getWorkSpec(info.id.toString()) }.get()
        assertEquals(TimeUnit.HOURS.toMillis(24), spec.intervalDuration)
        assertEquals(TimeUnit.HOURS.toMillis(24), spec.initialDelay)
        assertEquals(NetworkType.UNMETERED, spec.constraints.requiredNetworkType)
        assertEquals("kotlin", spec.input.getString("q"))
        // "Two" is the second PDF link in page order, not the second row shown.
        assertEquals("Two", spec.input.getString("c"))

        // Assembles what WorkManager would pass a worker: a new id, the stored input, no tags, run
        // attempt 0, and the manager's own executors and updaters.
        val params = WorkerParameters(UUID.randomUUID(), spec.input, emptyList(), WorkerParameters.RuntimeExtras(), 0,
            wm.configuration.executor, wm.workTaskExecutor, wm.configuration.workerFactory,
            WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor),
            WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor))
        // Instantiates the class named in the spec, falling back to reflection when the factory
        // makes none.
        val worker = wm.configuration.workerFactory.createWorkerWithDefaultFallback(context, spec.workerClassName, params)
        assertEquals(ListenableWorker.Result.success(), (worker as androidx.work.Worker).doWork())

        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("See more PDF on - kotlin", shadowOf(notification).contentTitle)
        assertEquals("Two", shadowOf(notification).contentText)
        // savedIntent is the Intent wrapped in the PendingIntent.
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals("kotlin", tap.getStringExtra("t"))

        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        // The query plus " PDF fileType:pdf", form-encoded: spaces become + and ':' becomes %3A.
        assertEquals("https://www.bing.com/search?q=kotlin+PDF+fileType%3Apdf", shadowOf(main.findViewById<WebView>(R.id.w)).lastLoadedUrl)
    }
}
