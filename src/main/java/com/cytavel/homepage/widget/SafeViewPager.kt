/*
 * ViewPager whose touch handling cannot crash on an Exception. Each override forwards to
 * ViewPager. On failure it prints the stack trace, reports the error through reportPointException
 * under a key named for the method, and returns false.
 */
package com.cytavel.homepage.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.cytavel.homepage.config.reportPointException

/**
 * 捕获触摸事件处理中的异常并上报
 */
class SafeViewPager @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
            reportPointException("SafeViewPager_onInterceptTouchEvent", e)
            // false here means the event is not intercepted, so it stays with the children.
            false
        }
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        return try {
            super.onTouchEvent(ev)
        } catch (e: Exception) {
            e.printStackTrace()
            reportPointException("SafeViewPager_onTouchEvent", e)
            false
        }
    }
}
