package unnamed;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

/**
 * The app's view model base: an AndroidViewModel, so the default factory builds its subclasses
 * with the Application.
 */
public abstract class BaseViewModel extends AndroidViewModel {
    public BaseViewModel(Application application) {
        super(application);
    }
}
