/*
 * Turns a millisecond timestamp string into a slot label: today or tomorrow plus time, otherwise
 * month and day plus time. Non-numeric input yields an empty string.
 */
package com.cytavel.express.business.publish.ext

import org.joda.time.DateTime

fun formatMillisSlot(timeMills: String): String {
    val mils = timeMills.toLongOrNull() ?: return ""
    return formatSlotTime(DateTime(mils))
}

fun formatSlotTime(dateTime: DateTime): String {
    return when (dateTime.dayOfYear()) {
        DateTime().dayOfYear() -> dateTime.toString("今天 HH:mm")
        DateTime().plusDays(1).dayOfYear() -> dateTime.toString("明天 HH:mm")
        else -> dateTime.toString("M月d日 HH:mm")
    }
}
