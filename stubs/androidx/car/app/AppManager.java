// Stand-in for car-app's AppManager (Google Maven only): toasts go to the car host, which is not
// here; the stand-in keeps the last one shown.
package androidx.car.app;

public class AppManager {
    public CharSequence lastToast;

    /**
     * This stub ignores the duration, unlike car-app, which passes it to the host with the text.
     */
    public void showToast(CharSequence text, int duration) {
        lastToast = text;
    }
}
