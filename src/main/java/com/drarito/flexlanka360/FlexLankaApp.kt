/*
 * Application class that starts Firebase, creates the notification channels and then builds the
 * shared AppContainer at startup.
 */
package com.drarito.flexlanka360

import android.app.Application
import com.google.firebase.FirebaseApp

class FlexLankaApp : Application() {
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        NotificationHelper.createNotificationChannels(this)
        // Built last, once Firebase is ready. Reading container before onCreate throws because the
        // property is lateinit.
        container = AppContainer(this)
    }
}
