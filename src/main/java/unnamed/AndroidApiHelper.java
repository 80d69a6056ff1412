/*
 * Static wrappers around three platform calls: creating a bitmap in a given color space, giving up
 * audio focus held through a request, and excluding a view from autofill.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.ColorSpace;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.view.View;

public abstract class AndroidApiHelper {
    public static Bitmap createBitmap(int width, int height, Bitmap.Config config, boolean hasAlpha, ColorSpace colorSpace) {
        // The null first argument fills the DisplayMetrics slot of this createBitmap overload.
        return Bitmap.createBitmap(null, width, height, config, hasAlpha, colorSpace);
    }
    public static void abandonAudioFocus(AudioManager audioManager, AudioFocusRequest audioFocusRequest) {
        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }
    public static void markNotImportantForAutofill(View view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
    }
}
