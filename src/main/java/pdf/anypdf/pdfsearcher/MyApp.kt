package pdf.anypdf.pdfsearcher

import android.app.Application
import com.google.android.gms.ads.MobileAds

class MyApp : Application(){
    override fun onCreate() {
        super.onCreate()
        // Runs before any activity starts; the initialization status passed to the callback is
        // ignored.
        MobileAds.initialize(this) {

        }
    }
}
