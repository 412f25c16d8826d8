// Stand-in for appcompat's drop-down list view (invented name DropDownList), used by dead library code in src/main/java/app/task/TargetTask.java.
package widget

import android.content.Context
import android.widget.ListView

class DropDownList(context: Context) : ListView(context) {
    @JvmField var hoverRunnable: Runnable? = null

    public override fun drawableStateChanged() = super.drawableStateChanged()
}
