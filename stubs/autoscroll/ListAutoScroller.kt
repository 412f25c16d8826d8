// Stand-ins for appcompat's list auto-scroll helper and its ramp animator (invented names
// ListAutoScroller, ScrollAnimator), used by dead library code in src/main/java/app/task/TargetTask.java; appcompat cannot be had here.
package autoscroll

import android.widget.ListView
import widget.DropDownList

class ScrollAnimator {
    @JvmField var startTime = 0L
    @JvmField var stopTime = -1L
    @JvmField var lastTime = 0L
    @JvmField var stopValue = 0f
    @JvmField var rampDownDuration = 0
    @JvmField var targetVelocityY = 0f

    fun getValueAt(now: Long): Float = if (now < startTime) 0f else 1f
}

class ListAutoScroller(@JvmField val target: DropDownList, @JvmField val listView: ListView) {
    @JvmField val animator = ScrollAnimator()
    @JvmField var animating = false
    @JvmField var needsReset = false
    @JvmField var needsCancel = false

    fun shouldAnimate(): Boolean = listView.canScrollList(1)
}
