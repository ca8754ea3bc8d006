package com.cytavel.hitch.business.im.chat

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.cytavel.atlas.application.task.UriRouterTask
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.bundlelibrary.scheme.SchemeConfig
import com.cytavel.hitch.HitchHomeModule
import com.cytavel.hitch.business.im.chat.adapter.HitchChatAdapter
import com.cytavel.hitch.business.im.chat.image.HitchChatImgPreviewActivity
import com.cytavel.hitch.business.im.chat.model.entity.HitchChatItemEntity
import com.cytavel.hitch.business.im.conversation.HitchConversationListActivity
import com.cytavel.hitch.business.match.HitchMatchDriverActivity
import com.cytavel.hitch.business.scheme.HitchSchemeActivity
import com.cytavel.hitch.business.model.model.entity.HitchImDataEntity
import com.cytavel.homepage.HomepageTestSupport
import com.cytavel.imbundle.ImData
import com.cytavel.imbundle.ImManager
import com.cytavel.imbundle.ImMessageReceiver
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.IModule
import com.cytavel.userbundle.UserTestSupport
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jingyao.freight.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.backend.Backend
import standin.backend.Store
import io.rong.imlib.model.Message
import java.io.ByteArrayInputStream
import java.io.File

/** The carpool chat: opened for an order at "/chat/detail", a text sent reaches the server and shows; the messages list names its chats and opens each as its user's role. */
@RunWith(RobolectricTestRunner::class)
class HitchChatActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        Backend.stop()
    }

    @Test
    fun aTextSentToTheDriverReachesTheServerAndShows() {
        val (driver, chat) = openChatWithTheDriver("pax-chat")

        chat.findViewById<EditText>(R.id.etMessage).setText("我在路口等你")
        chat.findViewById<android.view.View>(R.id.tvSend).performClick()

        val sent = Backend.store.table("hitchTrip.im")
        assertTrue(HomepageTestSupport.idleUntil { sent.values.any { it.get("messageJson").asString.contains("我在路口等你") } })
        assertEquals(driver.guid, sent.values.single().get("to").asString)
        val list = chat.findViewById<RecyclerView>(R.id.rvConversation)
        assertTrue(HomepageTestSupport.idleUntil { HomepageTestSupport.texts(list).contains("我在路口等你") })
    }

    /** A chat link of the in-app router ("/hitch_chat", which the start's router task sends to the chat page) opens the chat of its user and order. */
    @Test
    fun aChatLinkOpensTheChatOfItsOrder() {
        HomepageTestSupport.backend(signedIn = true)
        UriRouterTask(true, "test").apply { setContext(app) }.run()
        val driver = Backend.store.userByMobile("13900000007")
        HelloRouter.build(app, "hellofreight://freight.com/hitch_chat?userId=${driver.guid}&passengerOrderGuid=pax-link&orderStatus=30").start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(HitchChatActivity::class.java.name, intent.component?.className)
        val chat = Robolectric.buildActivity(HitchChatActivity::class.java, intent).setup().get()

        chat.findViewById<EditText>(R.id.etMessage).setText("到了")
        chat.findViewById<android.view.View>(R.id.tvSend).performClick()

        val sent = Backend.store.table("hitchTrip.im")
        assertTrue(HomepageTestSupport.idleUntil { sent.values.any { it.get("messageJson").asString.contains("到了") } })
        assertEquals(driver.guid, sent.values.single().get("to").asString)
        assertEquals("pax-link", sent.values.single().get("orderGuid").asString)
    }

    /** The chat turned sideways, where the common phrases under the input leave the messages no room: a sent text goes into the list and the page settles. */
    @Test
    @Config(qualifiers = "land")
    fun theChatSettlesWhenItsMessagesHaveNoRoom() {
        val chat = openChatWithTheDriver("pax-side").second
        assertTrue(HomepageTestSupport.idleUntil { chat.findViewById<RecyclerView>(R.id.listQuickRe).isShown })

        chat.findViewById<EditText>(R.id.etMessage).setText("我在路口等你")
        chat.findViewById<android.view.View>(R.id.tvSend).performClick()
        // the main thread's tasks run one at a time (an endless layout loop never lets a whole idle return)
        val looper = shadowOf(Looper.getMainLooper())
        val messages = chat.findViewById<RecyclerView>(R.id.rvConversation)
        val end = System.currentTimeMillis() + 10_000
        var tasks = 0
        while (System.currentTimeMillis() < end && tasks < 5_000 && !(looper.isIdle && (messages.adapter?.itemCount ?: 0) > 0)) {
            if (looper.isIdle) Thread.sleep(10) else { looper.runOneTask(); tasks++ }
        }
        assertTrue("the page still lays itself out after $tasks tasks", looper.isIdle)
        assertEquals(1, messages.adapter?.itemCount)
    }

    /**
     * The carpool messages link shows its empty state; once a text went to the driver, his row carries his name and
     * that text, and opens his chat under it about the trip its messages carry: the trip's card shows and 打电话 dials him.
     */
    @Test
    fun theMessagesListShowsItsEmptyStateThenTheNamedChat() {
        val (driver, chat) = openChatWithTheDriver("pax-list")
        Backend.store.table("hitchTrip.pax")["pax-list"]!!.add("driverInfo", JsonObject().apply { addProperty("mobile", driver.mobile) })
        assertTrue(HomepageTestSupport.idleUntil { HomepageTestSupport.findText(openMessages().window.decorView, "暂无消息")?.isShown == true })

        chat.findViewById<EditText>(R.id.etMessage).setText("我在路口等你")
        chat.findViewById<View>(R.id.tvSend).performClick()
        assertTrue(HomepageTestSupport.idleUntil { Backend.store.table("hitchTrip.im").isNotEmpty() })
        val messages = openMessages()
        assertTrue(HomepageTestSupport.idleUntil { HomepageTestSupport.findText(messages.window.decorView, "王师傅") != null })
        assertTrue(HomepageTestSupport.findText(messages.window.decorView, "我在路口等你")?.isShown == true)
        messages.findViewById<RecyclerView>(R.id.rvConversationList).getChildAt(0).performClick()
        assertTrue(HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        val reopened = Robolectric.buildActivity(HitchChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("王师傅", reopened.findViewById<TextView>(R.id.tvTitle).text.toString())
        assertTrue(HomepageTestSupport.idleUntil { reopened.findViewById<View>(R.id.llOrder).isShown })
        reopened.findViewById<View>(R.id.ivPhone).performClick()
        assertEquals("tel:" + driver.mobile, shadowOf(app).nextStartedActivity?.data?.toString())
    }

    /** The signed-in user drives the trip a passenger writes about: the chat the messages list opens is the driver's (its trip card reads as his, the trip's time is once among its quick replies). */
    @Test
    @Config(qualifiers = "h800dp")  // a phone's height: the messages have room under the trip's card
    fun theMessagesListOpensADriversChatAsTheDrivers() {
        val me = HomepageTestSupport.backend(signedIn = true)!!
        (HelloRouter.getService(IModule::class.java, HitchHomeModule::class.java.name) as HitchHomeModule).initialize(app, Bundle())
        assertTrue(HomepageTestSupport.idleUntil { ImManager.getUserId().isNotEmpty() })
        val passenger = Backend.store.userByMobile("13900000008")
        driversTrip("pax-drive", passenger, me)
        Backend.store.table("hitchTrip.pax")["pax-drive"]!!.addProperty("planStartTime", "1893456000000")
        deliver(passenger.guid, 1, "drive-1", """{"content":"我在路口"}""", trip = "pax-drive")

        val messages = openMessages()
        assertTrue(HomepageTestSupport.idleUntil { messages.findViewById<RecyclerView>(R.id.rvConversationList).childCount > 0 })
        messages.findViewById<RecyclerView>(R.id.rvConversationList).getChildAt(0).performClick()
        assertTrue(HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        val chat = Robolectric.buildActivity(HitchChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val state = chat.findViewById<View>(R.id.llTopOrderCard).findViewById<TextView>(R.id.stateText)
        assertTrue(HomepageTestSupport.idleUntil { state.text.isNotEmpty() })
        assertEquals(app.getString(R.string.hitch_passenger_has_confirm), state.text.toString())
        // and the trip's time among the quick replies, as from the trip page
        assertTrue(HomepageTestSupport.idleUntil { HomepageTestSupport.texts(chat.window.decorView).any { it.startsWith("我预计") } })
        // once, after the replies' answer and the time card the page adds for a driver
        val quick = chat.findViewById<RecyclerView>(R.id.listQuickRe)
        assertTrue(HomepageTestSupport.idleUntil { Backend.received("hitch.im.quickList").size == 2 })
        assertFalse(HomepageTestSupport.idleUntil(1_000) { HomepageTestSupport.texts(quick).count { it.startsWith("我预计") } > 1 })
        assertEquals(1, HomepageTestSupport.texts(quick).count { it.startsWith("我预计") })
    }

    /** A driver's chat opened as his trip page opens it: 打电话 dials the passenger. */
    @Test
    fun aDriversCallDialsThePassenger() {
        val me = HomepageTestSupport.backend(signedIn = true)!!
        val passenger = Backend.store.userByMobile("13900000008")
        driversTrip("pax-call", passenger, me)
        val entity = HitchImDataEntity().apply { targetUserId = passenger.guid; orderId = "pax-call"; userRole = 2 }
        HelloRouter.build(app, "/chat/detail").putExtra(HitchChatActivity.KEY_IM_DATA, entity).start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val chat = Robolectric.buildActivity(HitchChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(HomepageTestSupport.idleUntil { chat.findViewById<View>(R.id.llTopOrderCard).isShown })

        chat.findViewById<View>(R.id.ivPhone).performClick()
        assertEquals("tel:" + passenger.mobile, shadowOf(app).nextStartedActivity?.data?.toString())
    }

    /** A text the driver sends while the chat is open shows in it at once, on the IM the app's start connected for the signed-in user. */
    @Test
    fun aTextTheDriverSendsShowsInTheOpenChat() {
        HomepageTestSupport.backend(signedIn = true)
        (HelloRouter.getService(IModule::class.java, HitchHomeModule::class.java.name) as HitchHomeModule).initialize(app, Bundle())
        assertTrue(HomepageTestSupport.idleUntil { ImManager.getUserId().isNotEmpty() })
        val (driver, chat) = openChatWithTheDriver("pax-live", signIn = false)

        deliver(driver.guid, 1, "live-1", """{"content":"我到路口了"}""")
        val list = chat.findViewById<RecyclerView>(R.id.rvConversation)
        assertTrue(HomepageTestSupport.idleUntil { HomepageTestSupport.texts(list).contains("我到路口了") })
    }

    /** The passenger agrees to the driver's proposed departure time: the card says so and no card is added; the answer goes to the server naming the card. */
    @Test
    fun agreeingToAProposedTimeAnswersItsCard() {
        val (driver, chat) = openChatWithTheDriver("pax-time")
        assertTrue(HomepageTestSupport.idleUntil { chat.findViewById<View>(R.id.llOrder).isShown })  // the trip is known
        deliver(driver.guid, 10, "time-1", """{"arriveTime":"1893456000000","paxOrderId":"pax-time"}""")
        val list = chat.findViewById<RecyclerView>(R.id.rvConversation)
        assertTrue(HomepageTestSupport.idleUntil { list.findViewById<View>(R.id.tvAgree)?.isShown == true })

        list.findViewById<View>(R.id.tvAgree).performClick()
        val sent = Backend.store.table("hitchTrip.im")
        assertTrue(HomepageTestSupport.idleUntil { sent.isNotEmpty() })
        val answer = JsonParser.parseString(JsonParser.parseString(sent.values.single().get("messageJson").asString).asJsonObject.get("data").asString)
        assertEquals("time-1", answer.asJsonObject.get("updateMsgId").asString)
        assertEquals(1, ImData.getMessages(driver.guid).size)
        assertTrue(HomepageTestSupport.idleUntil { HomepageTestSupport.texts(list).contains("你已接受协商时间，请等待接单") })
        assertEquals(1, list.adapter?.itemCount)
    }

    /** A departure time the user proposed, agreed to on the other side: the answer the IM brings marks the user's card (对方已接受协商时间) and adds no card. */
    @Test
    fun theAnswerToAProposedTimeMarksItsCard() {
        val (other, chat) = openChatWithTheDriver("pax-answer")
        // the user's card, as the IM brings it to its sender too, then the other side's answer to it
        deliver(ImManager.getUserId(), 10, "time-2", """{"arriveTime":"1893456000000","paxOrderId":"pax-answer"}""", to = other.guid)
        deliver(other.guid, 10, "answer-2", """{"arriveTime":"1893456000000","paxOrderId":"pax-answer","msgStatus":1,"updateMsgId":"time-2"}""")
        val list = chat.findViewById<RecyclerView>(R.id.rvConversation)
        assertTrue(HomepageTestSupport.idleUntil { HomepageTestSupport.texts(list).contains("对方已接受协商时间，请前往接单") })
        assertEquals(1, list.adapter?.itemCount)
    }

    /** A driver's trip card the other side sends (message type 22, as the IM delivers it) is a compact card; a tap opens his trip. */
    @Test
    fun theDriversTripCardIsACompactCardThatOpensTheTripAndATimeCardOffersItsAnswer() {
        val (driver, chat) = openChatWithTheDriver("pax-card")
        val journey = JsonObject().apply {
            addProperty("driverJourneyGuid", "77"); addProperty("planStartTime", 1893456000000L)
            add("startPosition", JsonObject().apply { addProperty("shortAddr", "人民广场") })
            add("endPosition", JsonObject().apply { addProperty("shortAddr", "外滩") })
        }
        ImMessageReceiver().onReceived(Message().apply {
            senderUserId = driver.guid
            content = JsonObject().apply { addProperty("type", 22); addProperty("bizType", 1); addProperty("msgId", "card-1"); addProperty("data", journey.toString()) }.toString()
        }, 0)

        val list = chat.findViewById<RecyclerView>(R.id.rvConversation)
        assertTrue("items ${list.adapter?.itemCount}", HomepageTestSupport.idleUntil { list.findViewById<View>(R.id.clJourneyInfo)?.isShown == true })
        val card = list.findViewById<View>(R.id.clJourneyInfo)
        assertTrue("card ${card.height}px, row ${list.getChildAt(0).height}px", card.height > 100 && list.getChildAt(0).height < 700)
        assertEquals("查看详情", list.findViewById<TextView>(R.id.detailButton).text.toString())
        // the driver's proposed departure time: the card's 同意 is labelled
        ImMessageReceiver().onReceived(Message().apply {
            senderUserId = driver.guid
            content = JsonObject().apply { addProperty("type", 10); addProperty("bizType", 1); addProperty("msgId", "time-1"); addProperty("data", """{"arriveTime":"1893456000000"}""") }.toString()
        }, 0)
        assertTrue(HomepageTestSupport.idleUntil { list.findViewById<TextView>(R.id.tvAgree)?.text?.toString() == "同意" })
        card.performClick()
        assertTrue(HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == HitchMatchDriverActivity::class.java.name })
    }

    /** The carpool messages page, opened by its link "/puhui/my/message". */
    private fun openMessages(): HitchConversationListActivity {
        AppState.getInstance().setTopActivity(PortalActivity::class.java.name)
        val link = SchemeConfig.getSchemeUrl("/puhui/my/message")
        Robolectric.buildActivity(HitchSchemeActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup()
        assertTrue(HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null })
        return Robolectric.buildActivity(HitchConversationListActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** A message of type [type] from [from] to [to] (the signed-in user when not given), as the IM delivers it. */
    private fun deliver(from: String, type: Int, msgId: String, data: String, to: String? = null, trip: String? = null) {
        ImMessageReceiver().onReceived(Message().apply {
            senderUserId = from
            content = JsonObject().apply {
                addProperty("type", type); addProperty("bizType", 1); addProperty("msgId", msgId); addProperty("data", data)
                addProperty("fromUserGuid", from); to?.let { addProperty("toUserGuid", it) }
                trip?.let { addProperty("passengerOrderGuid", it) }
            }.toString()
        }, 0)
    }

    /** Messages given to the chat's list anew are told to it, which keeps the chat at its end. */
    @Test
    fun refreshedMessagesAreToldToTheList() {
        val adapter = HitchChatAdapter(arrayListOf())
        var changed = 0
        adapter.setOnContentChangedListener { changed++ }
        adapter.refreshData(listOf(HitchChatItemEntity(HitchChatItemEntity.TYPE_SEND_TEXT)))
        assertEquals(1, adapter.itemCount)
        assertEquals(1, changed)
    }

    /** The chat's error prompt is rebuilt with its title and button when its page is, e.g. after the app was killed. */
    @Test
    fun theErrorPromptIsRebuiltWithItsTexts() {
        val (_, chat) = openChatWithTheDriver("pax-err")
        chat.showIMErrorDialog(1, 0, null, null)
        shadowOf(Looper.getMainLooper()).idle()

        val state = Bundle()
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(chat, state)
        val again = Robolectric.buildActivity(HitchChatActivity::class.java, chat.intent).setup(state).get()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = again.supportFragmentManager.fragments.single { it.javaClass.simpleName == "IMErrorDialog" }
        assertEquals(app.getString(R.string.hitch_im_error_and_call), dialog.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals(app.getString(R.string.hitch_im_call), dialog.requireView().findViewById<TextView>(R.id.tvConfirm).text.toString())
    }

    /** After a photo taken in the chat, a gallery image whose Uri names no file is the one previewed, not that photo. */
    @Test
    fun aPickedImageIsPreviewedAfterAPhoto() {
        val chat = openChatWithTheDriver("pax-pick").second
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
        val previewed = {
            generateSequence { shadowOf(app).nextStartedActivity }
                .lastOrNull { it.component?.className == HitchChatImgPreviewActivity::class.java.name }?.getStringExtra("image_path")
        }
        chat.findViewById<View>(R.id.llCamera).performClick()
        // the camera answers with the photo's Uri
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://media/external/images/media/6")))
        val photo = previewed()
        assertTrue(!photo.isNullOrEmpty())

        val picked = Uri.parse("content://media/external/images/media/7")
        shadowOf(app.contentResolver).registerInputStream(picked, ByteArrayInputStream(byteArrayOf(1, 2, 3)))
        chat.findViewById<View>(R.id.llGallery).performClick()
        shadowOf(chat).receiveResult(shadowOf(chat).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(picked))
        val image = previewed()
        assertTrue(image != photo)
        assertTrue(File(image!!).readBytes().contentEquals(byteArrayOf(1, 2, 3)))
    }

    /** [passenger]'s trip [order] that [driver] has taken and the passenger confirmed (30). */
    private fun driversTrip(order: String, passenger: Store.User, driver: Store.User) {
        Backend.store.table("hitchTrip.pax")[order] = JsonObject().apply {
            addProperty("orderGuid", order); addProperty("status", 30); addProperty("journeyType", 1); addProperty("userGuid", passenger.guid)
            add("driverInfo", JsonObject().apply { addProperty("driverId", driver.guid); addProperty("mobile", driver.mobile) })
        }
    }

    /**
     * A signed-in passenger's chat with the driver of an order in progress, opened at "/chat/detail"; [signIn] false
     * keeps the signed-in user whose IM the app's start connected.
     */
    private fun openChatWithTheDriver(order: String, signIn: Boolean = true): Pair<Store.User, HitchChatActivity> {
        if (signIn) HomepageTestSupport.backend(signedIn = true)
        UserTestSupport.registerRouter()
        val driver = Backend.store.userByMobile("13900000007")
        Backend.store.table("hitchTrip.pax")[order] = JsonObject().apply {
            addProperty("orderGuid", order); addProperty("status", 20); addProperty("journeyType", 1)
        }
        val entity = HitchImDataEntity().apply {
            targetUserId = driver.guid; targetUserName = "王师傅"; orderId = order; userRole = 1
        }
        HelloRouter.build(app, "/chat/detail").putExtra(HitchChatActivity.KEY_IM_DATA, entity).start()
        HomepageTestSupport.idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        val chat = Robolectric.buildActivity(HitchChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(HomepageTestSupport.idleUntil { ImManager.getUserId().isNotEmpty() })  // the chat's IM is connected, as before a user writes
        return driver to chat
    }
}
