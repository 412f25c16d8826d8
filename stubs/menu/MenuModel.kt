// Stand-in for appcompat's menu model (invented name MenuModel: a menu whose updates can be held
// back), used by dead library code in src/main/java/app/task/TargetTask.java.
package menu

import android.view.Menu

interface MenuModel : Menu {
    fun suspendUpdates()
    fun resumeUpdates()
}
