// Stand-in for appcompat's toolbar action bar (invented name ToolbarMenuHost: its window callback
// and menu), used by dead library code in src/main/java/app/task/TargetTask.java; appcompat cannot be had here.
package actionbar

import android.view.Menu
import android.view.Window

abstract class ToolbarMenuHost(@JvmField val windowCallback: Window.Callback) {
    abstract fun getMenu(): Menu
}
