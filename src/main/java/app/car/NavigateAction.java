/*
 * Maps a kind number to a new car screen built from the owner's CarContext and passes that screen
 * to the owner's ScreenManager. It returns Unit because Function0 requires a return value.
 */
package app.car;

import androidx.car.app.Screen;
import androidx.car.app.ScreenManager;

import java.util.Objects;

/**
 * Un callback de bascule vers un écran. {@code kind} choisit l'écran cible.
 */
public final class NavigateAction implements kotlin.jvm.functions.Function0 {

    /**
     * Fixed per instance; any value not handled explicitly falls to the voicemail list.
     */
    public final int kind;
    public final CarHomeScreen owner;

    public NavigateAction(CarHomeScreen carHomeScreen, int i) {
        this.kind = i;
        this.owner = carHomeScreen;
    }

    @Override
    public final Object invoke() {
        // Kind 0 gives the day-brief HomeScreen, kinds 1 and 2 give a CarHomeScreen with variant 1
        // and 0, kind 3 gives contact search, and any other value gives the voicemail-list
        // HomeScreen.
        switch (this.kind) {
            case 0: {
                Screen current = this.owner;
                ScreenManager manager = current.b();
                Screen next = new HomeScreen(Objects.requireNonNull(current.p), 0);
                // Only the day-brief screen gets a CarLifecycleObserver with kind 0, and it is
                // attached before the screen is handed to the manager.
                CarLifecycleObserver observer = new CarLifecycleObserver(next, 0);
                next.q.a(observer);
                manager.a(next);
                break;
            }
            case 1: {
                Screen current = this.owner;
                current.b().a(new CarHomeScreen(Objects.requireNonNull(current.p), 1));
                break;
            }
            case 2: {
                Screen current = this.owner;
                current.b().a(new CarHomeScreen(Objects.requireNonNull(current.p), 0));
                break;
            }
            case 3: {
                Screen current = this.owner;
                current.b().a(new ContactSearchScreen(Objects.requireNonNull(current.p)));
                break;
            }
            default: {
                Screen current = this.owner;
                current.b().a(new HomeScreen(Objects.requireNonNull(current.p), 1));
                break;
            }
        }
        return kotlin.Unit.INSTANCE;
    }
}
