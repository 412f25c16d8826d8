package app.car;

import android.content.Intent;

/**
 * The car app's session: its lifecycle tells whether a car screen is alive, and its first screen is
 * the home grid.
 */
public final class CarSession extends androidx.car.app.Session {
    public CarSession() {
        getLifecycle().addObserver(new TemplateLifecycleObserver());
    }

    @Override
    public androidx.car.app.Screen onCreateScreen(Intent intent) {
        return new CarHomeScreen(getCarContext(), 2);
    }
}
