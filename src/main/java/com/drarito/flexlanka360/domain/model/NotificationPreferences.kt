/*
 * Notification toggles with defaults; the default quiet hours of 22 to 6 wrap past midnight but
 * stay off until enabled.
 */
package com.drarito.flexlanka360.domain.model

data class NotificationPreferences(
    val breaking: Boolean = true,
    val sriLanka: Boolean = true,
    val politics: Boolean = false,
    val cricket: Boolean = true,
    val weather: Boolean = true,
    val quietHoursEnabled: Boolean = false,
    val quietStartHour: Int = 22,
    val quietEndHour: Int = 6
)
