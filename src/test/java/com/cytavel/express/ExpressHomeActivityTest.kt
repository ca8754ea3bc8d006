package com.cytavel.express

import com.cytavel.userbundle.UserTestSupport
import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.cytavel.express.business.home.ExpressHomeActivity
import com.cytavel.express.business.home.sheet.ExpressSheetInHBirdFragment
import com.cytavel.express.business.home.sheet.view.ExpressHomeTopContainerView
import com.cytavel.express.business.publish.SenderPublishActivity
import com.cytavel.freight.FreightTestSupport
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.router.HelloRouter
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import standin.backend.Backend

/** The delivery home page shows the "send a parcel" sheet with the signed-in sender; "send to" opens publishing, which asks for the receiver. */
@RunWith(RobolectricTestRunner::class)
class ExpressHomeActivityTest {

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun theSheetShowsTheSenderAndLeadsToPublishing() {
        ExpressTestSupport.signIn(name = "王五")
        FreightTestSupport.locateDevice()
        UserTestSupport.registerRouter()
        val activity = Robolectric.buildActivity(ExpressHomeActivity::class.java).setup().get()

        assertTrue(ExpressTestSupport.idleUntil {
            Backend.received("hitch.passenger.processingList").isNotEmpty() &&
                activity.findViewById<TextView>(R.id.tvSenderName)?.text?.toString() == "王五"
        })
        assertTrue(activity.supportFragmentManager.fragments.any { it is ExpressSheetInHBirdFragment })

        activity.findViewById<android.view.View>(R.id.rlEndAddress).performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SenderPublishActivity::class.java.name, intent.component?.className)
        val detail = intent.getSerializableExtra(SenderPublishActivity.PARAM_ORDER_DETAIL) as PassengerOrderDetail
        assertEquals("王五", detail.goodsInfo?.senderName)
        // no receiver yet: publishing asks for one
        val publish = Robolectric.buildActivity(SenderPublishActivity::class.java, intent).setup().get()
        val receiver = publish.findViewById<android.view.View>(R.id.avReceive).findViewById<TextView>(R.id.tvWarning)
        assertTrue(ExpressTestSupport.idleUntil { receiver.isShown && receiver.text.toString() == "请完善收件人信息" })
    }

    /** The parcel home link before the phone has its first position fix: the sheet shows, its start telling that locating failed. */
    @Test
    fun theHomeLinkOpensBeforeThePhoneHasAFix() {
        ExpressTestSupport.signIn(name = "王五")
        UserTestSupport.registerRouter()
        val app = RuntimeEnvironment.getApplication()
        FreightTestSupport.withoutFix {
            HelloRouter.build(app, "hellofreight://freight.com/hbirdhome").start()
            ExpressTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
            val intent = shadowOf(app).nextStartedActivity
            assertEquals(ExpressHomeActivity::class.java.name, intent.component?.className)
            val activity = Robolectric.buildActivity(ExpressHomeActivity::class.java, intent).setup().get()

            val failed = app.getString(R.string.express_start_location_loading_fail_sheet)
            assertTrue(ExpressTestSupport.idleUntil {
                activity.findViewById<TextView>(R.id.tvSenderName)?.text?.toString() == "王五" &&
                    activity.findViewById<TextView>(R.id.tvStartAddress)?.text?.toString() == failed
            })
        }
    }

    /** A video at the top of the sheet is added without its first frame read on the main thread; the frame, once read, sizes it. */
    @Test
    fun aTopVideoIsSizedByItsFrameReadOffTheMainThread() {
        val url = "https://cdn.example.com/top.mp4"
        ShadowMediaMetadataRetriever.addFrame(url, 1, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val top = ExpressHomeTopContainerView(activity).also { activity.setContentView(it) }

        top.loadUrl(url, true, "", "")
        val video = top.findViewById<View>(R.id.hitch_express_player_video_view)
        assertEquals((180 * activity.resources.displayMetrics.density).toInt(), video.layoutParams.height)
        val width = activity.resources.displayMetrics.widthPixels
        assertTrue(ExpressTestSupport.idleUntil { video.layoutParams.height == width * 100 / 200 })
    }
}
