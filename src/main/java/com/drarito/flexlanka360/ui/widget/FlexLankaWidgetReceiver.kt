package com.drarito.flexlanka360.ui.widget

import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/** The home-screen widget's receiver: the launcher's update broadcasts render [FlexLankaGlanceWidget]. */
class FlexLankaWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = FlexLankaGlanceWidget()
}
