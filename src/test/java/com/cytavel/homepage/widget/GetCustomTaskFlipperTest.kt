package com.cytavel.homepage.widget

import android.view.View
import android.widget.TextView
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.homepage.HomepageTestSupport.texts
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The task flipper, which shows at most two of its adapter's items. */
@RunWith(RobolectricTestRunner::class)
class GetCustomTaskFlipperTest {

    /** An adapter that fills the view it is given back, or makes a new one. */
    private class Tasks(private val names: List<String>) : GetCustomTaskFlipper.IAdapter {
        override fun getCount() = names.size
        override fun getItemView(recycleView: View?, index: Int): View =
            ((recycleView as? TextView) ?: TextView(HomepageTestSupport.app)).apply { text = names[index] }
    }

    /** Given new data (a second adapter), the flipper shows the new items in place of the old ones. */
    @Test
    fun newDataReplacesTheItemsShown() {
        val flipper = GetCustomTaskFlipper(HomepageTestSupport.app)
        flipper.setIAdapter(Tasks(listOf("签到", "分享", "下单")))
        assertEquals(listOf("签到", "分享"), texts(flipper))

        flipper.setIAdapter(Tasks(listOf("评价", "邀请", "充值")))
        assertEquals(listOf("评价", "邀请"), texts(flipper))

        flipper.setIAdapter(Tasks(listOf("实名")))
        assertEquals(listOf("实名"), texts(flipper))
    }
}
