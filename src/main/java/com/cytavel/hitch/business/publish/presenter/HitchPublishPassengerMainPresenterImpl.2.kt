package com.cytavel.hitch.business.publish.presenter

import android.content.Context
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver
import com.cytavel.hitch.business.main.common.config.HitchGreyConfigManager
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.phone.PhoneVerification
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.mapbundle.LocationManager
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

open class HitchPublishPassengerMainPresenterImpl(
    context: Context,
    private val view: HitchPublishPassengerMainPresenter.View
) : AbstractMustLoginPresenter(context, view), LoginOrOutReceiver.OnLoginOrOutListener,
    HitchPublishPassengerMainPresenter {

    class MyHandle(looper: Looper) : Handler(looper) {

        var action: (() -> Unit)? = null

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // 521 triggers the pending action
            if (msg.what == 521) {
                try {
                    action?.invoke()
                } catch (e: Exception) {
                }
            }
        }
    }

    private val myHandler: MyHandle by lazy {
        MyHandle(Looper.getMainLooper())
    }

    private val mPhoneVerification: PhoneVerification by lazy {
        PhoneVerification(context)
    }

    private val loginOrOutReceiver: LoginOrOutReceiver by lazy {
        LoginOrOutReceiver(this)
    }

    var peopleCount = 0

    var mCommentTags: ArrayList<String> = arrayListOf()

    private fun configViewsExistHitchRoute(hitchRoute: HitchRoute) {
        hitchRoute.commentTags?.let {
            if (it.isNotEmpty()) {
                // Tags are appended, not replaced, so a second call adds the same tags again.
                mCommentTags.addAll(it)
                handleTripRequire(it)
            }
        }
        isCarpoolState = hitchRoute.isCarpool
        // Four passengers always turns carpool off, whatever the route says.
        if (peopleCount == 4) {
            isCarpoolState = false
        }
        // Integer division drops the remainder, so 1050 becomes 10.
        thanksFee = hitchRoute.thanksFee / 100
        getThanksFeeDialog().thanksFee = thanksFee
        view.updatePeopleCount(thanksFee)
    }

    var isCarpoolState = false // 是否拼车，默认false

    private var mGrayCarpoolComfort: Int = 0 //默认是否在拼车豪华版灰度内，默认否

    private var thanksFee = 0

    private fun createSlotDialogUbtParam(): HashMap<String, String> {
        // Missing addresses are reported as empty strings, so every key is always present.
        return hashMapOf("source" to getPubSoure(),
            "departure_city" to (getStartAddress()?.cityName ?: ""),
            "destination_city" to (getEndAddress()?.cityName ?: ""),
            "departure_long_address" to (getStartAddress()?.longAddress
                ?: ""),
            "destination_long_address" to (getEndAddress()?.longAddress
                ?: ""),
            "type" to slotDialogType.toString(),
            "mode" to "2"
        )
    }

    private var slotDialogType = 0

    /**
     * 感谢费弹框关闭时的埋点
     */
    private fun onThanksFeeDialogDismiss(dialog: DialogInterface) {
        // Reports the thanks fee held when the dialog closes.
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_OUT_PAX_CREATE_JOURNEY_THANKSFEE_FLOAT,
            "source" to getPubSoure(),
            "departure_city" to (getStartAddress()?.cityName ?: ""),
            "destination_city" to (getEndAddress()?.cityName ?: ""),
            "departure_long_address" to (getStartAddress()?.longAddress ?: ""),
            "destination_long_address" to (getEndAddress()?.longAddress ?: ""),
            "hanksfee_amount" to thanksFee.toString(),
            "GPS_city" to LocationManager.getInstance().getCityName()
        )
    }

    private var mGrayCrossCityExclusive: Boolean = false

    private fun formatPrettyTime(dateTime: DateTime): String {
        return when {
            // Today and tomorrow are matched on day of month alone. With today the 5th, any time
            // falling on a 5th is labelled 今天 and any on a 6th 明天.
            dateTime.dayOfMonth() == DateTime().dayOfMonth() -> {
                dateTime.toString("今天(E) HH:mm")
            }
            dateTime.dayOfMonth() == DateTime().plusDays(1).dayOfMonth() -> {
                dateTime.toString("明天(E) HH:mm")
            }
            else -> {
                dateTime.toString("M月d日(E) HH:mm")
            }
        }
    }

    private fun formatDateTime(dateTime: DateTime): String {
        return when {
            dateTime.dayOfMonth() == DateTime().dayOfMonth() -> {
                "今天 "
            }
            dateTime.dayOfMonth() == DateTime().plusDays(1).dayOfMonth() -> {
                "明天 "
            }
            else -> {
                dateTime.toString("M月d日 ")
            }
        }
    }

    private fun formatDayTime(dateTime: DateTime): String {
        return when {
            dateTime.dayOfMonth() == DateTime().dayOfMonth() -> {
                dateTime.toString("今天 HH:mm")
            }
            dateTime.dayOfMonth() == DateTime().plusDays(1).dayOfMonth() -> {
                dateTime.toString("明天 HH:mm")
            }
            else -> {
                dateTime.toString("M月d日 HH:mm")
            }
        }
    }

    private fun formatSimpleTime(date: Any): String {
        // SimpleDateFormat.format takes a Date or a Number of epoch milliseconds; other types
        // throw IllegalArgumentException.
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date)
    }

    private fun getCommentContent(): String {
        val sb = StringBuilder()
        // Tags are joined with commas and no trailing comma; ["a","b"] gives "a,b", and no tags
        // give "".
        for (i in mCommentTags.indices) {
            val s = mCommentTags[i]
            sb.append(s)
            if (i != mCommentTags.size - 1) {
                sb.append(",")
            }
        }
        return sb.toString()
    }

    private fun formatStartTime(startTime: String?): DateTime {
        if (startTime == null) {
            return DateTime.now()
        }
        var startTimeDateTime = DateTime.parse(
            DateTime().toString("yyyy-MM-dd") + " " + startTime, DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss"))
        // The time is combined with today's date; a time already passed rolls to tomorrow. At
        // 18:00, "08:30:00" gives tomorrow 08:30, while "20:00:00" stays today. A null value
        // yields the current moment.
        if (startTimeDateTime.isBeforeNow) {//如果是在当前时间之前则认为是明天
            startTimeDateTime = startTimeDateTime.plusDays(1)
        }
        return startTimeDateTime
    }

    private var comfortGrayCity: List<CommonCityConfigEntity>? = null

    private suspend fun getGrayStatus(greyKey: String, cityCode: String) {
        val result = HitchCommonRepo
            .loadCommonCityConfig(
                greyKey,
                this
            )
            .takeIf { it.isSuccess }
        // A failed load leaves result null, so the flag falls back to 0 here and to false in the
        // other branch. The comfort key alone refreshes the carpool views afterwards.
        if (greyKey == "comfort.pool.city.grey") {
            comfortGrayCity = (result?.data) as List<CommonCityConfigEntity>?
            mGrayCarpoolComfort = if ((result?.data as List<CommonCityConfigEntity>?)?.find { it.key == greyKey }
                    ?.cities?.find { it?.cityCode == cityCode } == null) {
                0
            } else {
                1
            }
            checkCarpoolType()
            checkShowCarpoolComfort()
        } else {
            mGrayCrossCityExclusive =
                ((result?.data) as List<CommonCityConfigEntity>?)?.find { it.key == greyKey }?.cities?.find { it?.cityCode == cityCode } != null
        }
    }

    private fun getPoolPriceConfig() {
        coroutine.launch {
            when {
                // The ab group is checked first, so a user in both groups gets 1. The value stays
                // 0 until this coroutine finishes.
                HitchGreyConfigManager.isInGrey(
                    context,
                    "pool.fixed.price.ab"
                ) as Boolean -> {
                    poolPriceTextType = 1
                }
                HitchGreyConfigManager.isInGrey(
                    context,
                    "pool.fixed.price.bc"
                ) as Boolean -> {
                    poolPriceTextType = 2
                }
                else -> {
                    poolPriceTextType = 3
                }
            }
        }
    }

    /**
     * 1 = AB组 2 = BC组 3 = 其他
     */
    private var poolPriceTextType = 0

}
