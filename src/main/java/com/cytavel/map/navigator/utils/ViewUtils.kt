package com.cytavel.map.navigator.utils

import android.view.View

/** 显示或隐藏（隐藏时不占位） */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

/** 显示或隐藏（隐藏时不占位） */
fun View.visibleOrGone(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
