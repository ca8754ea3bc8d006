/*
 * Binds an express-order info card in the host activity to a shared ExpressInfoViewModel. It
 * observes three LiveData sources (sender/receiver data, the pickup time window and a plan-time
 * string) and writes them into address views, the pickup item and the plan-time text. Clicks on
 * the two address views open info-editing routes with request codes 17 and 18. Clicks on the plan
 * time show a tip bubble, which any touch on the card's scroll layer dismisses. All wiring runs in
 * onCreate, so the referenced views must already exist in the host layout by then.
 */
package com.cytavel.express.business.publish

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.cytavel.express.business.publish.view.AddressView
import com.cytavel.express.business.publish.vm.ExpressInfoViewModel
import com.cytavel.express.business.publish.vm.ExpressInfoViewModelFactory
import com.cytavel.express.business.view.ExpressInfoItemView
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.hitch.business.widget.HitchNestedScrollView
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.bubble.HitchBubbleWindow
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.clicks
import com.jingyao.freight.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import java.text.SimpleDateFormat
import java.util.Locale

class ExpressInfoCard(activity: AppCompatActivity) : AssociateActivity(activity) {

    /**
     * Scoped to the host activity, so other components of the same activity that use this factory
     * get the same instance. Created lazily on first access in onCreate.
     */
    private val viewModel by lazy {
        return@lazy ViewModelProvider(activity, ExpressInfoViewModelFactory(activity)).get(ExpressInfoViewModel::class.java)
    }

    /**
     * Built once and reused for every click. viewOffsetHor is derived as minus arrowOffset, so
     * with a 62dp arrow offset the body shifts 62dp the other way. Because outside touches do not
     * close it, the touch listener on the scroll layer does the dismissing.
     */
    private val bubbleWindow by lazy {
        return@lazy HitchBubbleWindow.Builder().apply {
            this.position = 2
            this.viewOffsetVer = 7.dpToPxInt()
            this.arrowOffset = 62.dpToPxInt()
            this.viewOffsetHor = -this.arrowOffset.toInt()
            this.isOutTouchCloseable = false
            this.text = getContext().getString(R.string.express_last_get_goods_time_new)
        }.build()
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        viewModel.senderReceiverData.observe(this, Observer {
            if (it != null) {
                // City names are prefixed only when the two city codes differ, giving "City ·
                // shortAddr". When both codes are null they compare equal, so only short addresses
                // are shown.
                if (it.sendAddressInfo?.cityCode != it.receiveAddressInfo?.cityCode) {
                    getHostActivity().findViewById<AddressView>(R.id.avSend).setAddress(it.sendAddressInfo?.cityName + " · " + it.sendAddressInfo?.shortAddr)
                    getHostActivity().findViewById<AddressView>(R.id.avReceive).setAddress(it.receiveAddressInfo?.cityName + " · " + it.receiveAddressInfo?.shortAddr)
                } else {
                    getHostActivity().findViewById<AddressView>(R.id.avSend).setAddress(it.sendAddressInfo?.shortAddr)
                    getHostActivity().findViewById<AddressView>(R.id.avReceive).setAddress(it.receiveAddressInfo?.shortAddr)
                }

                // Name and phone must both be non-null, otherwise a completion warning replaces
                // them. Empty strings still pass this check.
                if (it.sendName == null || it.senderPhone == null) {
                    getHostActivity().findViewById<AddressView>(R.id.avSend).setWarning("请完善发件人信息")
                } else {
                    getHostActivity().findViewById<AddressView>(R.id.avSend).setNameAndPhone(it.sendName, it.senderPhone)
                }
                if (it.receiveName == null || it.receiverPhone == null) {
                    getHostActivity().findViewById<AddressView>(R.id.avReceive).setWarning("请完善收件人信息")
                } else {
                    getHostActivity().findViewById<AddressView>(R.id.avReceive).setNameAndPhone(it.receiveName, it.receiverPhone)
                }
            }
        }
        )

        //设置发件时间
        viewModel.goodsTimeData.observe(this, Observer {
            // A null value passes nulls through, which updateGetProductTime treats as not-now with
            // no range, so the item content becomes empty.
            updateGetProductTime(it?.isNow, it?.earliest, it?.last)
        })

        //设置计划时间
        viewModel.summaryText.observe(this, Observer {
            //yyyy-MM-dd HH:mm:ss
            try {
                // A null or badly formatted string throws here, and the catch then clears and
                // hides the plan time. A value falling tomorrow at 09:30 renders as "明天 09:30".
                // Later days fall back to month and day without leading zeros.
                val addTime = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss").parseDateTime(it)
                val time = HitchDateUtils.formatTime(addTime.millis, "HH:mm")
                val day = formatRelativeDate(HitchDateUtils, addTime.millis)
                        ?: (addTime.monthOfYear().get().toString() + "月" + addTime.dayOfMonth().get() + "日")
                this.updatePlanTime(day + " " + time)
            } catch (e: Throwable) {
                this.updatePlanTime("")
            }
        })

        //添加个人信息
        getHostActivity().findViewById<AddressView>(R.id.avSend).clicks().map {
            // Sender-role users go to the sender route and everyone else goes to the shared
            // user-info route. Values are read from the LiveData at click time, so they reflect
            // the latest observed data.
            HelloRouter.build(getContext(), if (ConfigRepo.isSender()) "/express/sender/info" else "/express/user/info")
                    .putExtra("param_sender_name", viewModel.senderReceiverData.value?.sendName)
                    .putExtra("param_sender_phone", viewModel.senderReceiverData.value?.senderPhone)
                    .putExtra("param_sender_address", viewModel.senderReceiverData.value?.sendAddressInfo)
                    .activityRequestCode(17)
                    .start()
        }.launchIn(lifecycleScope)

        // Also carries the sender fields plus param_type 2. Request code 18, versus 17 above,
        // tells the two launches apart when results come back.
        getHostActivity().findViewById<AddressView>(R.id.avReceive).clicks().map {
            HelloRouter.build(getContext(), if (ConfigRepo.isSender()) "/express/receiver/info" else "/express/user/info")
                    .putExtra("param_sender_name", viewModel.senderReceiverData.value?.sendName)
                    .putExtra("param_sender_phone", viewModel.senderReceiverData.value?.senderPhone)
                    .putExtra("param_sender_address", viewModel.senderReceiverData.value?.sendAddressInfo)
                    .putExtra("param_receiver_name", viewModel.senderReceiverData.value?.receiveName)
                    .putExtra("param_receiver_phone", viewModel.senderReceiverData.value?.receiverPhone)
                    .putExtra("param_receiver_address", viewModel.senderReceiverData.value?.receiveAddressInfo)
                    .putExtra("param_type", 2)
                    .activityRequestCode(18)
                    .start()
        }.launchIn(lifecycleScope)

        // Both the text and the icon open the bubble, always anchored to the icon.
        arrayOf<View>(getHostActivity().findViewById<TextView>(R.id.tvPlanTime), getHostActivity().findViewById<ImageView>(R.id.ivPlanTimeIcon)).forEach {
            it.clicks().map {
                bubbleWindow.show(getContext(), getHostActivity().findViewById<ImageView>(R.id.ivPlanTimeIcon))
            }.launchIn(lifecycleScope)
        }

        // Every touch dismisses the bubble. Returning false leaves the touch unconsumed, so the
        // scroll view still handles it.
        getHostActivity().findViewById<HitchNestedScrollView>(R.id.nsvCardLayer).setOnTouchListener({ _, _ ->
            bubbleWindow.dismiss()
            return@setOnTouchListener false
        })

    }

    /**
     * Returns a today/tomorrow label or null. The caller substitutes an explicit month/day string
     * on null.
     */
    private fun formatRelativeDate(utils: HitchDateUtils, time: Long): String? {
        // Compared at day precision.
        when {
            utils.isToday(DateTime(time)) ->
                return "今天"
            utils.isSameDay(time, DateTime().plusDays(1).millis) ->
                return "明天"
        }

        return null
    }

    /**
     * With now true, both the item and the bottom label read "立即取件" and the method returns early.
     * Otherwise the label gets the resource string and the window is formatted. Days are matched
     * by day-of-year value, with the year not compared.
     */
    private fun updateGetProductTime(now: Boolean?, from: DateTime?, to: DateTime?) {
        if (now == true) {
            getHostActivity().findViewById<ExpressInfoItemView>(R.id.getProductTimeItemView).setContent("立即取件")
            getHostActivity().findViewById<TextView>(R.id.tvPreOrder).setText("立即取件")
            return
        } else {
            getHostActivity().findViewById<TextView>(R.id.tvPreOrder).setText(getContext().getString(R.string.express_get_product))
        }
        // Three shapes are produced. Identical minute gives a single time, e.g. "今天 09:00". Same
        // day gives a start with an end hour, e.g. "今天 09:00-11:00". Different days label both
        // ends, e.g. "今天 22:00-明天 08:00". A missing bound yields an empty string.
        val str = if (from != null && to != null) {
            if (from.dayOfYear() == to.dayOfYear()
                    && from.hourOfDay() == to.hourOfDay()
                    && from.minuteOfHour() == to.minuteOfHour()) {
                when (from.dayOfYear()) {
                    DateTime().dayOfYear() -> from.toString("今天 HH:mm")
                    DateTime().plusDays(1).dayOfYear() -> from.toString("明天 HH:mm")
                    else -> from.toString("M月d日 HH:mm")
                }
            } else if (from.dayOfYear() == to.dayOfYear()) {
                when (from.dayOfYear()) {
                    DateTime().dayOfYear() -> from.toString("今天 HH:mm")
                    DateTime().plusDays(1).dayOfYear() -> from.toString("明天 HH:mm")
                    else -> from.toString("M月d日 HH:mm")
                } + "-" + to.toString("HH:mm")
            } else {
                when (from.dayOfYear()) {
                    DateTime().dayOfYear() -> from.toString("今天 HH:mm")
                    DateTime().plusDays(1).dayOfYear() -> from.toString("明天 HH:mm")
                    else -> from.toString("M月d日 HH:mm")
                } + "-" + when (to.dayOfYear()) {
                    DateTime().dayOfYear() -> to.toString("今天 HH:mm")
                    DateTime().plusDays(1).dayOfYear() -> to.toString("明天 HH:mm")
                    else -> to.toString("M月d日 HH:mm")
                }
            }
        } else {
            ""
        }
        getHostActivity().findViewById<ExpressInfoItemView>(R.id.getProductTimeItemView).setContent(str)
    }

    /**
     * An empty or null text hides both the time and its icon and shows the tips view instead. A
     * non-empty text reverses all three, so exactly one of the time text and the tips view is
     * visible.
     */
    private fun updatePlanTime(planText: String?) {
        if (planText.isNullOrEmpty()) {
            getHostActivity().findViewById<TextView>(R.id.tvPlanTime).text = ""
            getHostActivity().findViewById<TextView>(R.id.tvPlanTime).hide()
            getHostActivity().findViewById<TextView>(R.id.tvPlanTimeTips).show()
            getHostActivity().findViewById<ImageView>(R.id.ivPlanTimeIcon).hide()
        } else {
            getHostActivity().findViewById<TextView>(R.id.tvPlanTime).text = planText
            getHostActivity().findViewById<TextView>(R.id.tvPlanTime).show()
            getHostActivity().findViewById<TextView>(R.id.tvPlanTimeTips).hide()
            getHostActivity().findViewById<ImageView>(R.id.ivPlanTimeIcon).show()
        }
    }
}
