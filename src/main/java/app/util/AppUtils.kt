package app.util

import android.content.Context
import android.widget.RemoteViews
import app.util2.AppHelper
import com.peldenex.peldenex_proto.R

object AppUtils {
    /** The dashboard widget: the missed calls, voicemails and tasks counters. */
    @JvmStatic
    fun buildDashWidgetViews(context: Context): RemoteViews {
        val views = RemoteViews(context.packageName, R.layout.widget_dash)
        AppHelper.bindWidgetCounters(context, views, R.id.countMissed, R.id.countVm, R.id.countTasks, 9510)
        return views
    }
}
