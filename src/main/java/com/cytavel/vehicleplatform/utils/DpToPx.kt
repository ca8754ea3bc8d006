@file:JvmName("DpToPx")

package com.cytavel.vehicleplatform.utils

import android.content.res.Resources

/**
 * dp 转 px（按系统屏幕密度，四舍五入）
 */
fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
