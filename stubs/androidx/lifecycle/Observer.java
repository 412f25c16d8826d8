// Stand-in for androidx.lifecycle's Observer (lifecycle-livedata-core, an AAR not on the class path here).
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
