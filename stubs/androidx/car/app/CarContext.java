// Stand-in for car-app's CarContext (Google Maven only): the car screen's context. No car host
// runs here; its car services are plain local objects.
package androidx.car.app;

import android.content.Context;
import android.content.ContextWrapper;

public class CarContext extends ContextWrapper {
    private final AppManager appManager = new AppManager();
    private final ScreenManager screenManager = new ScreenManager();
    private final androidx.car.app.constraints.ConstraintManager constraintManager =
            new androidx.car.app.constraints.ConstraintManager();

    public CarContext(Context base) {
        super(base);
    }

    @SuppressWarnings("unchecked")
    public <T> T getCarService(Class<T> serviceClass) {
        if (serviceClass == AppManager.class) {
            return (T) appManager;
        }
        if (serviceClass == ScreenManager.class) {
            return (T) screenManager;
        }
        if (serviceClass == androidx.car.app.constraints.ConstraintManager.class) {
            return (T) constraintManager;
        }
        // This stub knows only three services; car-app also serves others by class, such as
        // NavigationManager.
        throw new IllegalArgumentException("Unknown car service " + serviceClass);
    }
}
