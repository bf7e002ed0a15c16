/*
 * Runs once per scheduled period: it posts one notification through ShowNotification and always
 * reports success.
 */
package pdf.anypdf.pdfsearcher.utils

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * The daily reminder: posts a notification for the last searched query "q" with the result title "c".
 */
class MyWorkManager(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): Result {
        // !! throws when "q" is missing; a missing "c" is passed on as null.
        ShowNotification(applicationContext, inputData.getString("q")!!, inputData.getString("c"))
        return Result.success()
    }
}
