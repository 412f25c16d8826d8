package com.peldenex.peldenex_proto

import android.content.Intent
import android.widget.RemoteViewsService
import app.telephony.CallCardsWidgetFactory

/** Serves the file widget's list rows. */
class FileWidgetService : RemoteViewsService() {
    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory = CallCardsWidgetFactory(applicationContext)
}
