package com.belrinor.player

import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.media3.session.MediaSessionService
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * The tests' Application (robolectric.properties). Robolectric answers a bind to a service nobody
 * registered with a null binder, which Media3's MediaController can't take; so PlaybackService is
 * unbindable (as if no player were there) unless a test hands over its binder, as PlaybackTest does.
 * androidx keeps the first Application's view model factory in a static that outlives each test's
 * Application, so it is dropped here.
 */
class RobolectricApp : Application() {
    override fun onCreate() {
        super.onCreate()
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "_instance", null)
        shadowOf(this).declareActionUnbindable(MediaSessionService.SERVICE_INTERFACE)
    }
}
