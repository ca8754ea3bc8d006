/*
 * Shows at most one reminder banner, picked from three sources: a fixed network-error entity while
 * useMarketRemind is set, the server-supplied remindData while a user token exists, or a fixed
 * no-login entity otherwise. onDataRefresh and setUseMarketRemind both run refreshRemind, which
 * stores the chosen entity in currentEntity, sets visible, emits a visibility event and records
 * exposure. Binding then paints currentEntity into one lazily inflated view shared by every
 * holder. Action events switch between two spacing styles. Closing a server reminder saves its
 * guid so later refreshes keep it hidden.
 */
package com.cytavel.homepage.card

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.model.RemindEntity
import com.cytavel.homepage.utils.isClosedRemindModule
import com.cytavel.homepage.utils.setClosedRemindModule
import com.cytavel.homepage.widget.IconView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.ActionEvent
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.ui.util.NoDoubleClickListener
import com.jingyao.freight.R

class RemindCard : SimpleCard(), Observer<Any?> {

    /**
     * style is the requested style and appliedStyle the last one laid out. appliedStyle starts at
     * 0, which matches neither constant, so the first applyStyle call always lays out.
     */
    private var style = styleMarket
    private var appliedStyle = 0
    private val paddingLeftRight by lazy { DeviceUtil.dp2px(context, 12f) }

    private var useMarketRemind = false
    private var remindData: RemindEntity? = null
    private var currentEntity: RemindEntity? = null
    /**
     * Drives getItemCount: 1 while a reminder is shown, 0 otherwise.
     */
    var visible = false

    /**
     * The last event sent by sendAction. It starts empty, so the first visibility result always
     * sends an event.
     */
    private var lastAction = ""

    /**
     * Inflated once and returned by every onCreateViewHolder call, so bindEntity and applyStyle
     * write to this view directly instead of going through the holder.
     */
    val view: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.homepage_view_remind, null)
    }

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE)

    override fun getItemCount(): Int = if (visible) 1 else 0

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        return SimpleViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        bindEntity(currentEntity)
        applyStyle()
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        trackExpose()
    }

    fun refresh2() {
        refreshRemind()
    }

    private fun bindEntity(remind: RemindEntity?) {
        remind ?: return
        val v = this@RemindCard.view

        v.findViewById<TextView>(R.id.hintTv).text = remind.content

        val colorBlack = Color.parseColor("#242729")
        v.findViewById<TextView>(R.id.hintTv).setTextColor(colorBlack)

        val colorApp = parseColorOrDefault(remind.colorValue)
        v.findViewById<IconView>(R.id.actionHintTv).setTextColor(colorApp)
        v.findViewById<IconView>(R.id.arrowIv).setTextColor(colorApp)
        v.findViewById<IconView>(R.id.actionHintTv).text = remind.buttonText
        applyBackground(v, remind, colorApp)

        // The close button appears only when notServiceData() is false. Tapping it saves the guid
        // so isRemindVisible filters this reminder out later, then hides the card and sends the
        // hidden event.
        v.findViewById<ImageView>(R.id.closeView).setVisible(!remind.notServiceData())
        v.findViewById<ImageView>(R.id.closeView).setOnClickListener {
            it.context.setClosedRemindModule(remind.guid)
            updateVisibility(false)
            trackClose(remind)
        }

        v.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                trackClick(remind)
                WebStarter.with(v?.context).setUrl(remind.deepLink).start()
            }
        })
    }

    /**
     * Falls back to the fixed green when colorValue is null or is a string Color.parseColor
     * rejects, because parseColor throws on unknown input.
     */
    private fun parseColorOrDefault(colorValue: String?): Int {
        return try {
            Color.parseColor(colorValue ?: "#08BB5C")
        } catch (e: Exception) {
            Color.parseColor("#08BB5C")
        }
    }

    private fun applyBackground(v: View, remind: RemindEntity, colorApp: Int) {
        val backgroundColor = buildBackgroundColor(remind, colorApp)
        v.findViewById<ConstraintLayout>(R.id.actionLayout).setBackgroundColor(backgroundColor)
    }

    /**
     * Tints the action area with the accent colour at a low alpha out of 255: 15 for the two fixed
     * reminder types and 20 for all others. For example, accent 0xFF08BB5C becomes argb(20, 8,
     * 187, 92).
     */
    private fun buildBackgroundColor(remind: RemindEntity, colorApp: Int): Int {
        val isCompleted = remind.type == RemindEntity.NET_ERROR_REMIND || remind.type == RemindEntity.NO_LOGIN_REMIND
        val backgroundAlpha = if (isCompleted) 15 else 20
        return Color.argb(backgroundAlpha, Color.red(colorApp), Color.green(colorApp), Color.blue(colorApp))
    }

    private fun trackClose(remind: RemindEntity) {
        val trackParams = buildTrackParams(remind).apply { this["reminder_close"] = "提醒条点击关闭" }
        UbtUtil.addClickBtn("app_home_new", "home_remind", "platform", trackParams)
    }

    /**
     * Sets the flag, emits the visibility event and calls show(), so getItemCount is read again
     * with the new value.
     */
    private fun updateVisibility(isVisible: Boolean) {
        visible = isVisible
        sendAction(isVisible)
        show()
    }

    private fun trackClick(remind: RemindEntity) {
        UbtUtil.addClickBtn("app_home_new", "home_remind", "platform", buildTrackParams(remind))
    }

    /**
     * Repeated refreshes with unchanged visibility send nothing, so only changes reach sendEvent.
     */
    private fun sendAction(isVisible: Boolean) {
        val action = if (isVisible) "REMIND_ACTION" else "NO_REMIND_ACTION"
        if (lastAction != action) {
            sendEvent(action)
            lastAction = action
        }
    }

    /**
     * reminder_status is "1" for the no-login type, "0" for the network-error type, bizType for
     * server-config entries and empty otherwise. reminder_day is added only when lastDays is set.
     */
    private fun buildTrackParams(remind: RemindEntity): HashMap<String, String> {
        return hashMapOf(
            "reminder_status" to when (remind.type) {
                RemindEntity.NO_LOGIN_REMIND -> "1"
                RemindEntity.NET_ERROR_REMIND -> "0"
                RemindEntity.SERVICE_CONFIG -> "${remind.bizType}"
                else -> ""
            },
            "reminder_type" to (remind.cardBizType ?: ""),
            "reminder_text" to (remind.content ?: ""),
            "remind_key" to (remind.key ?: ""),
        ).apply {
            if (remind.lastDays != null) {
                this["reminder_day"] = "${remind.lastDays}"
            }
        }
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        // moduleData arrives untyped, so it is round-tripped through JSON with gs to get a
        // RemindEntity. A failed conversion leaves remindData null, which hides the banner while a
        // token is present.
        remindData = try {
            moduleData?.let { gs.fromJson<RemindEntity>(gs.toJson(it), object : TypeToken<RemindEntity>() {}.type) }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        refreshRemind()
    }

    fun setUseMarketRemind(enable: Boolean) {
        useMarketRemind = enable
        refreshRemind()
    }

    /**
     * Any exception during selection, visibility update or tracking is only printed, so callers
     * never see it.
     */
    private fun refreshRemind() {
        try {
            val remind = fetchRemind()
            val show = isRemindVisible(remind)
            visible = show
            currentEntity = remind
            updateVisibility(show)
            if (show && remind != null) {
                trackExpose()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun fetchRemind(): RemindEntity? {
        // Order matters: the market flag wins over a logged-in user, so with both set the
        // network-error entity is shown instead of remindData.
        return when {
            useMarketRemind -> RemindEntity.getRemind(RemindEntity.NET_ERROR_REMIND)
            hasCachedRemind() -> remindData
            else -> RemindEntity.getRemind(RemindEntity.NO_LOGIN_REMIND)
        }
    }

    // Types -95 and -90 are always shown; others only while not closed by the user
    private fun isRemindVisible(remind: RemindEntity?): Boolean {
        return remind != null &&
                (RemindEntity.NET_ERROR_REMIND == remind.type
                        || RemindEntity.NO_LOGIN_REMIND == remind.type
                        || !context.isClosedRemindModule(remind.guid))
    }

    /**
     * A non-empty stored token counts as logged in.
     */
    protected fun hasCachedRemind() = !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getToken())

    override fun onChanged(t: Any?) {
        onActionEvent(t as ActionEvent?)
    }

    private fun applyStyle() {
        if (appliedStyle == style) return
        appliedStyle = style
        context?.resources ?: return
        view.setPadding(paddingLeftRight, 0, paddingLeftRight, 0)
        view.findViewById<CardView>(R.id.cardV).layoutParams = (RelativeLayout.LayoutParams(-1, -2)).apply {
            // The revert style adds a 4dp top margin. The bottom margin is 12dp when
            // HomeCache.isTopEnter is true and 8dp otherwise.
            val top = if (appliedStyle == styleMarketRevert) DeviceUtil.dp2px(view.context, 4f) else 0
            setMargins(0, top, 0, DeviceUtil.dp2px(view.context, if (HomeCache.isTopEnter(view.context)) 12f else 8f))
        }
        view.findViewById<RelativeLayout>(R.id.container).setPadding(DeviceUtil.dp2px(view.context, 20f), 0, DeviceUtil.dp2px(view.context, 20f), 0)
    }

    private fun trackExpose() {
        // Exposure uses currentEntity, so it reports the remind that is displayed.
        val remind = currentEntity ?: return

        UbtUtil.addModelExposeEvent("platform", "app_home_new", "home_remind", "home_remind", buildTrackParams(remind))
    }

    fun onActionEvent(actionEvent: ActionEvent?) {
        // Unknown actions keep the current style, and applyStyle then does nothing unless style
        // differs from the last applied one.
        when (actionEvent?.action) {
            "MARKET_REVERT_ACTION" -> style = styleMarketRevert
            "MARKET_ACTION" -> style = styleMarket
        }
        applyStyle()
    }

    companion object {
        const val styleMarket = 1000
        const val styleMarketRevert = 1001
    }
}
