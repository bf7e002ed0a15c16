/*
 * Sets up the app at start-up: it initializes the Mobile Ads SDK, whose completion listener is
 * empty so nothing waits on it, and then makes sure WorkManager is initialized.
 */
package pdf.anypdf.pdfsearcher

import android.app.Application
import androidx.startup.AppInitializer
import androidx.work.WorkManagerInitializer
import com.google.android.gms.ads.MobileAds

class MyApp : Application(){
    override fun onCreate() {
        super.onCreate()
        MobileAds.initialize(this) {

        }
        // A no-op where androidx.startup's provider has already started WorkManager.
        AppInitializer.getInstance(this).initializeComponent(WorkManagerInitializer::class.java)
    }
}
