package com.cytavel.bundlelibrary.business.activity

import android.content.Context
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    class RecordingPresenter(context: Context, view: ErrorMessageView) : AbstractPresenter(context, view) {
        val steps = mutableListOf<String>()
        override fun onCreate() { steps += "create" }
        override fun onResume() { steps += "resume" }
        override fun onPause() { steps += "pause" }
        override fun onDestroy() {
            super.onDestroy()
            steps += "destroy"
        }
    }

    class PageActivity : BaseActivity() {
        lateinit var presenter: RecordingPresenter
        override fun init() {
            presenter = RecordingPresenter(this, this)
            setPresenter(presenter)
        }
    }

    @Test
    fun presenterFollowsThePageAndItsFailuresShowAsMessages() {
        val controller = Robolectric.buildActivity(PageActivity::class.java).setup()
        val page = controller.get()
        val presenter = page.presenter
        assertEquals(listOf("create", "resume"), presenter.steps)
        assertFalse(presenter.isDestroy())

        presenter.onApiFailed(500, "服务繁忙")
        assertEquals("服务繁忙", ShadowToast.getTextOfLatestToast())

        page.showLoading("加载中")
        assertTrue(page.isLoading())

        controller.pause().stop().destroy()
        assertEquals(listOf("create", "resume", "pause", "destroy"), presenter.steps)
        assertTrue(presenter.isDestroy())
        assertFalse(page.isLoading())
    }
}
