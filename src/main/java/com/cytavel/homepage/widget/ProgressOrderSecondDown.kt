/*
 * Shows a countdown to an unpaid order's close time as a widget registered under the
 * "c-progress-order-time" type name. createView picks one of two paths by bizCode: a plain
 * TextView filled by populate, or an inflated layout filled by populateEVBike. Each path works out
 * the remaining time from the data map, starts a one-second CountDownTimer wrapped in an
 * ICountDownManager, and keeps that manager in managers. onDestroy cancels every kept manager.
 * textTimers lets a later populate on the same TextView cancel the timer it started before.
 */
package com.cytavel.homepage.widget

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cytavel.homepage.utils.formatDate
import com.cytavel.magiccube.model.TypeName
import com.cytavel.magiccube.widget.MagicBoxLayout
import com.cytavel.magiccube.widget.MagicCubeCustomerFactoryTemplate
import com.jingyao.freight.R
import java.lang.ref.WeakReference
import java.text.DecimalFormat
import java.util.Date
import java.util.WeakHashMap
import kotlin.math.abs

@TypeName(name = "c-progress-order-time")
class ProgressOrderSecondDown: MagicCubeCustomerFactoryTemplate {

    companion object {
        private const val EV_BIKE_BIZ = "3"
        /**
         * 600 * 1000 = 600000 ms, or ten minutes; the most the device clock may differ from
         * systemTime before systemTime is used instead.
         */
        private const val TIME_DIFF_MS = 600 * 1000
    }

    interface SecondDownCallback {
        fun onTimerFinish()
    }

    /**
     * Passed to each new manager when it is built, so setting it later does not reach timers that
     * are already running.
     */
    var secondDownCallBack: SecondDownCallback? = null
    private val managers: MutableList<ICountDownManager> = mutableListOf()
    /**
     * A WeakHashMap, so an entry drops once its TextView is no longer reachable elsewhere.
     */
    private val textTimers: MutableMap<TextView, ICountDownManager> = WeakHashMap()

    /**
     * Example: device clock 1_000_000_000, systemTime 1_000_700_000. They differ by 700000, which
     * is over the limit, so the server value is used. An unpaidCloseTime of 1_001_000_000 then
     * gives 300000 ms.
     */
    private fun getDuration(allData: Map<String, Any>): Long {
        val local = System.currentTimeMillis()
        val base = getTimeBaseKey(allData, "systemTime")
        // Uses systemTime only when it passes the validity check and the device clock is more than
        // TIME_DIFF_MS away from it. Otherwise the device clock is used.
        val trustBase = if (invalidPhoneTime(base, local)) base else local
        return getEndTime(allData) - trustBase
    }

    private fun getEndTime(allData: Map<String, Any>): Long {
        return getTimeBaseKey(allData, "unpaidCloseTime")
    }

    /**
     * Returns 0 for a missing key, an empty string or text that does not parse as a Long, such as
     * "abc". A missing end time therefore gives a negative duration, and no timer starts.
     */
    private fun getTimeBaseKey(allData: Map<String, Any>, key: String): Long {
        val valStr = allData[key]?.toString() ?: return 0
        return if (valStr.isNotEmpty()) {
            kotlin
                .runCatching { valStr.toLong() }
                .getOrDefault(0)
        } else 0
    }

    private fun invalidPhoneTime(serviceTime: Long, start: Long): Boolean {
        return isValidServiceTime(serviceTime) && abs(start - serviceTime) > TIME_DIFF_MS
    }

    private fun isValidServiceTime(serviceTime: Long): Boolean {
        // A missing or unparsable systemTime reads as 0, which fails this check, so the device
        // clock is used.
        return serviceTime > 100000
    }

    private fun populate(allData: Map<String, Any>, tv: TextView) {
        // Cancels and forgets any timer this TextView already has before a new one may start, so
        // two timers never write to one view.
        textTimers.remove(tv)?.let { old ->
            old.onDestroy()
            managers.remove(old)
        }
        val duration = getDuration(allData)
        val styleUrl = allData["styleUrl"] as? String
        // No timer starts when time has run out or styleUrl is missing or empty. The view then
        // keeps whatever text it had.
        if (duration > 0 && !styleUrl.isNullOrEmpty()) {
            val timerManager = CountDownManager(tv, this.secondDownCallBack)
            timerManager.show(duration)
            // Kept so onDestroy can cancel it. A later populate on the same TextView also removes it.
            managers.add(timerManager)
            textTimers[tv] = timerManager
        }
    }

    /**
     * Unlike populate, this path does not record its manager in textTimers. Only onDestroy cancels
     * it.
     */
    private fun populateEVBike(allData: Map<String, Any>, view: View) {
        val duration = getDuration(allData)
        val styleUrl = allData["styleUrl"] as? String
        if (duration > 0 && !styleUrl.isNullOrEmpty()) {
            val timerManager = EVBikeCountDownManager(view, getEndTime(allData) ,this.secondDownCallBack)
            timerManager.show(duration)
            managers.add(timerManager)
        }
    }

    private fun TextView.set12SP() {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxLayout.parseValue("24rpx").toFloat())
    }

    /**
     * Holds the TextView and callback through weak references, so a running timer does not keep
     * them alive. When the view is gone, the next tick cancels the timer.
     */
    class CountDownManager(tv: TextView, callBack: SecondDownCallback? = null): ICountDownManager {
        private var timer: CountDownTimer? = null

        private val wTv: WeakReference<TextView> = WeakReference(tv)
        private val wCallback: WeakReference<SecondDownCallback> = WeakReference(callBack)

        private val decimalFormat = DecimalFormat("00")

        override fun onDestroy() {
            timer?.cancel()
        }

        override fun show(duration: Long): ICountDownManager {
            timer = object : CountDownTimer(duration, 1000) {
                override fun onFinish() {
                    cancel()
                    // Runs cancel() first, then notifies the callback if it has not been
                    // collected.
                    wCallback.get()?.onTimerFinish()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // minutes is the total, and seconds is the remainder within that minute.
                    // Example: 3_725_000 ms gives minutes 62 and seconds 5, so the text reads
                    // 剩余62:05.
                    val minutes: Long = millisUntilFinished / (1000 * 60)
                    val seconds: Long = millisUntilFinished / 1000 - (minutes * 60)
                    if (wTv.get() != null) {
                        val builder = StringBuilder()
                            .append("${"剩余"}${decimalFormat.format(minutes)}:${decimalFormat.format(seconds)}")
                        wTv.get()?.text = "$builder"
                    } else {
                        cancel()
                    }
                }
            }
            timer?.start()
            return this@CountDownManager
        }

    }

    /**
     * Looks up its label, time container and hour, minute and second views once in init. On each
     * tick it picks one of three displays by the time left. endTime is used only for the date in
     * the over-24-hour text.
     */
    class EVBikeCountDownManager(
        v: View,
        val endTime: Long,
        callBack: SecondDownCallback? = null
    ): ICountDownManager {

        private var timer: CountDownTimer? = null

        private val preTv: WeakReference<TextView>
        private val timeV: WeakReference<View>
        private val hourTv: WeakReference<TextView>
        private val minTv: WeakReference<TextView>
        private val secondTv: WeakReference<TextView>
        private val wCallback: WeakReference<SecondDownCallback?>

        /**
         * Needs the given view to contain all five ids. The text sizes are set here, once, rather
         * than on each tick.
         */
        init {
            with(v) {
                preTv = WeakReference(findViewById<TextView>(R.id.tvPrizeDesc).also { it.set12SP() })
                timeV = WeakReference(findViewById<View>(R.id.layoutPrizeTime))
                hourTv = WeakReference(findViewById<TextView>(R.id.tvPrizeHour).also { it.set10SP() })
                minTv = WeakReference(findViewById<TextView>(R.id.tvPrizeMinute).also { it.set10SP() })
                secondTv = WeakReference(findViewById<TextView>(R.id.tvPrizeSecond).also { it.set10SP() })
                wCallback = WeakReference(callBack)
            }
        }

        private val decimalFormat = DecimalFormat("00")

        private fun TextView.set10SP() {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxLayout.parseValue("20rpx").toFloat())
        }

        private fun TextView.set12SP() {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, MagicBoxLayout.parseValue("24rpx").toFloat())
        }

        override fun onDestroy() {
            timer?.cancel()
        }

        override fun show(duration: Long): ICountDownManager {
            timer = object : CountDownTimer(duration, 1000) {

                override fun onFinish() {
                    cancel()
                    wCallback.get()?.onTimerFinish()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // 第一层，rang （15min, 24h]   -> 显示 “ 剩余时间 00：00：00 ” 剩余时间颜色 #879099 时间颜色 #242729
                    // 第二层，rang （0,   15min] -> 显示 “ 剩余时间 00：00：00 ”	            剩余时间颜色 #242729
                    // 第三层 rang (24h, infinity) -> 显示 “将于 12_15 12：01：79 结束，请及时支付” 固定文案颜色 #879099 时间颜色 #242729
                    when {
                        // The first branch that matches wins, so exactly 15 minutes shows the
                        // short form. Exactly 24 hours shows the hour form.
                        millisUntilFinished <= 15*60*1000 -> populateLess15Min(millisUntilFinished)
                        millisUntilFinished <= 24*60*60*1000 -> populateLess24Hour(millisUntilFinished)
                        else -> populateMore24Hour()
                    }
                }

                private fun populateLess15Min(millisUntilFinished: Long) {
                    // Cancels the timer once the label view has been collected. The three populate
                    // methods share this check.
                    val pre = preTv.get() ?: kotlin.run { cancel(); return }
                    val minutes: Long = millisUntilFinished / (1000 * 60)
                    val seconds: Long = millisUntilFinished / 1000 - (minutes * 60)
                    val preColor = "#242729"
                    preTv.get()?.apply {
                        text = "剩余时间"
                        setTextColor(Color.parseColor(preColor))
                        visibility = View.VISIBLE
                    }
                    timeV.get()?.visibility =  View.VISIBLE
                    // Hours are always 0 here. Example: 125000 ms gives minutes 2 and seconds 5,
                    // so the views read 00, 02 and 05.
                    hourTv.get()?.text = "00"
                    minTv.get()?.text = decimalFormat.format(minutes % 60)
                    secondTv.get()?.text = decimalFormat.format(seconds)
                }

                private fun populateLess24Hour(millisUntilFinished: Long) {
                    val pre = preTv.get() ?: kotlin.run { cancel(); return }
                    val hours = millisUntilFinished / (3600 * 1000)
                    val minutes: Long = millisUntilFinished / (1000 * 60)
                    val seconds: Long = millisUntilFinished / 1000 - (minutes * 60)
                    val preColor = "#879099"
                    val endColor = "#242729"

                    // Example: 3725000 ms gives hours 1, minutes 62 and seconds 5. This becomes
                    // 01:02:05 after the modulo, shown in the label view while the separate time
                    // views are hidden.
                    val formatStr = "剩余时间  ${decimalFormat.format(hours % 24)}:${decimalFormat.format(minutes % 60)}:${decimalFormat.format(seconds)}"
                    timeV.get()?.visibility = View.GONE
                    preTv.get()?.apply {
                        visibility = View.VISIBLE
                        setTextColor(Color.parseColor(endColor))
                        text = SpannableString(formatStr).also { str ->
                            str.setSpan(ForegroundColorSpan(Color.parseColor(preColor)), 0, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                        }
                    }
                }


                private fun populateMore24Hour() {
                    val pre = preTv.get() ?: kotlin.run { cancel(); return }
                    timeV.get()?.visibility = View.GONE
                    // Hides the label when formatDate returns null or blank text.
                    val endTimeStr = formatDate(Date(endTime), "MM-dd HH:mm:ss")
                    if (endTimeStr.isNullOrBlank()) {
                        preTv.get()?.apply { visibility = View.GONE }
                    } else {
                        preTv.get()?.apply {
                            visibility = View.VISIBLE
                            setTextColor(Color.parseColor("#879099"))
                            text = SpannableString("将于 ${endTimeStr} 结束，请及时支付").apply {
                                setSpan(
                                    ForegroundColorSpan(Color.parseColor("#242729")),
                                    3,
                                    3 + endTimeStr.length,
                                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                                )
                            }
                        }
                    }
                }
            }
            timer?.start()
            return this@EVBikeCountDownManager
        }
    }

    interface ICountDownManager {
        fun onDestroy()
        fun show(duration: Long): ICountDownManager
    }


    override fun createView(
        context: Context,
        typeName: String,
        allData: Map<String, Any>,
        scopeData: Map<String, Any>
    ): View {
        // bizCode is compared as a string, so both a number 3 and the string "3" match.
        val isEVBike = allData["bizCode"]?.toString() == EV_BIKE_BIZ
        val view = if (isEVBike) {
            LayoutInflater
                .from(context)
                .inflate(R.layout.homepage_second_down_time_view, null)
                .also { populateEVBike(allData, it) }
        } else {
            TextView(context).apply {
                setTextColor(Color.parseColor("#616568"))
                set12SP()
                populate(allData, this)
            }
        }
        return view
    }

    /**
     * Cancels every timer this factory started on either path and clears both collections.
     * Managers started before this call are not reached again.
     */
    fun onDestroy() {
        managers.forEach {
            it.onDestroy()
        }
        managers.clear()
        textTimers.clear()
    }

    /**
     * Only TextView views are repopulated. Any exception from populate is caught and ignored.
     */
    override fun updateView(orgView: View, allData: Map<String, Any>, scopeData: Map<String, Any>) {
        if (orgView is TextView) {
            try {
                populate(allData, orgView)
            } catch (e: Exception) {
            }
        }
    }
}
