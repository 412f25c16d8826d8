// Stand-in for a Flutter plugin's pending permission request (R8 name z8.a_2), used by the dead
// permission.PermissionResultHandler: it hands the answer to its callback.
package z8;

public final class a_2 {
    public interface Callback {
        void a(Object result);
    }

    public Callback a;
}
