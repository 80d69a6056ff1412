package unnamed;

import android.app.Application;

public abstract class AppViewModel extends BaseViewModel {
    private final Application application;

    public AppViewModel(Application application) {
        super(application);
        this.application = application;
    }

    public <T extends Application> T getApplication() {
        // Throws NullPointerException if constructed with null. The cast is unchecked.
        application.getClass();
        return (T) application;
    }
}
