package com.belrinor.player

import android.app.Application
import androidx.media3.session.MediaSessionService
import org.robolectric.Shadows.shadowOf

/**
 * The tests' Application (robolectric.properties). Robolectric answers a bind to a service nobody
 * registered with a null binder, which Media3's MediaController can't take; so PlaybackService is
 * unbindable (as if no player were there) unless a test hands over its binder, as PlaybackTest does.
 */
class RobolectricApp : Application() {
    override fun onCreate() {
        super.onCreate()
        shadowOf(this).declareActionUnbindable(MediaSessionService.SERVICE_INTERFACE)
    }
}
