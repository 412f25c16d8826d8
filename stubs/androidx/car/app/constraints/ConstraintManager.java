// Stand-in for car-app's ConstraintManager (Google Maven only): a() is the list content limit
// (getContentLimit(CONTENT_LIMIT_TYPE_LIST)); with no car host here it is the car-app default, 6.
package androidx.car.app.constraints;

public class ConstraintManager {
    public int a() {
        return 6;
    }
}
