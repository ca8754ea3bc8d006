/*
 * Shows a dismissible reminder bar on the home page in one of three cases: a network-error
 * reminder, a not-logged-in reminder, or a reminder parsed from module data. onDataRefresh runs
 * showView, which builds the entity, sets visibility and emits REMIND_ACTION or NO_REMIND_ACTION
 * through onEvent only when that state changes. A visible reminder then gets its texts, colors,
 * click handlers and exposure tracking. ActionEvents switch viewStyle between corner and
 * no-corner, and reLayoutView applies the matching margins only when the style differs from the
 * last one applied. setIsNetError and updateLoginStatus force a refresh after outside state
 * changes.
 */
package com.cytavel.homepage.compose

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.reflect.TypeToken
import com.cytavel.adapter.compose.ActionEvent
import com.cytavel.adapter.compose.async.BaseAsyncView
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.model.RemindEntity
import com.cytavel.homepage.utils.isClosedRemindModule
import com.cytavel.homepage.utils.setClosedRemindModule
import com.cytavel.homepage.widget.IconView
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.ui.util.NoDoubleClickListener
import com.jingyao.freight.R
import java.util.HashMap

/**
 * Open so subclasses can override isUserLogin.
 */
open class RemindComposeView : BaseAsyncView() {

    /**
     * Starts empty, so the first showModuleView call always emits an action.
     */
    private var lastRemindAction: String = ""
    var view: View? = null
    private var remindEntity: RemindEntity? = null
    /**
     * viewStyle is the requested style and lastViewStyle the last one applied; 0 matches neither
     * constant, so the first reLayoutView call gets past its equality check.
     */
    private var viewStyle: Int = NO_CORNER_VIEW_STYLE
    private var lastViewStyle = 0

    //网络请求错误
    private var netError = false

    /**
     * Lazy, so it is converted from dp on first use, when a context is available.
     */
    private val paddingLeftRight by lazy {
        DeviceUtil.dp2px(context, 12F)
    }

    override fun onDataRefresh() {
        show {
            super.onDataRefresh()
            showView()
        }
    }

    /**
     * 显示，展示3个场景逻辑
     * 1、网络请求错误，=-95
     * 2、展示未登录，=-90
     * 3、已登录，展示模块数据
     */
    private fun showView() {
        try {
            val remindEntity = getData()
            // Error and not-logged-in reminders count as available even if closed; a server
            // reminder is available only while its guid is not marked closed.
            val available = available(remindEntity)
            showModuleView(available)
            // Hidden reminders stop before population and exposure tracking.
            if (!available || remindEntity == null) {
                return
            }
            populateView(remindEntity)
            trackExpose()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun available(remindEntity: RemindEntity?): Boolean {
        return remindEntity != null && (remindEntity.type == RemindEntity.NET_ERROR_REMIND || remindEntity.type == RemindEntity.NO_LOGIN_REMIND || !context.isClosedRemindModule(
            remindEntity.guid
        ))
    }

    private fun getData(): RemindEntity? {
        // A network error takes priority over login state, and both skip parsing. Every branch
        // stores its result in the remindEntity field, which exposure tracking reads.
        if (netError) {
            remindEntity = RemindEntity.CREATOR.getRemind(RemindEntity.NET_ERROR_REMIND)
            return remindEntity
        }
        if (!isUserLogin()) {
            remindEntity = RemindEntity.CREATOR.getRemind(RemindEntity.NO_LOGIN_REMIND)
            return remindEntity
        }
        //模块数据经Gson转换为实体
        val moduleData = _ModuleData
        remindEntity = if (moduleData != null) {
            try {
                gs.fromJson<RemindEntity>(gs.toJson(moduleData), object : TypeToken<RemindEntity>() {}.type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
        return remindEntity
    }

    private fun sendRemindAction(remind: Boolean) { //状态没变不发送
        val action = if (remind) "REMIND_ACTION" else "NO_REMIND_ACTION"
        // Example: two refreshes in a row that both show the bar emit REMIND_ACTION once; a later
        // close emits NO_REMIND_ACTION once.
        if (lastRemindAction != action) {
            onEvent(action)
            lastRemindAction = action
        }
    }

    /**
     * 设置view样式
     */
    private fun showModuleView(remind: Boolean) {
        simpleAdapter.setShowView(remind)
        sendRemindAction(remind)
        if (remind) {
            // Margins are only reapplied while the bar is shown.
            reLayoutView()
        }
    }

    private fun reLayoutView() {
        if (lastViewStyle == viewStyle) {
            return
        }
        // The style is recorded before the context and view checks below.
        lastViewStyle = viewStyle
        context?.resources ?: return
        val view = this.view ?: return
        //设置位置
        view.setPadding(paddingLeftRight, 0, paddingLeftRight, 0)
        //设置卡片外边距
        val cardView = view.findViewById<CardView>(R.id.cardV)
        val lParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // Corner style gets a 4dp top margin, otherwise 0; the bottom margin is 12dp when
        // HomeCache.isTopEnter is true and 8dp otherwise.
        val top = if (lastViewStyle == CORNER_VIEW_STYLE) DeviceUtil.dp2px(
            view.context,
            4F
        ) else 0
        lParams.setMargins(
            0,
            top,
            0,
            DeviceUtil.dp2px(view.context, if (HomeCache.isTopEnter(view.context)) 12F else 8F)
        )
        cardView.layoutParams = lParams
        //设置内部内容离左右的间距
        val margin20 = DeviceUtil.dp2px(view.context, 20F)
        view.findViewById<RelativeLayout>(R.id.container).setPadding(margin20, 0, margin20, 0)
    }

    private fun populateView(remindEntity: RemindEntity) {
        view?.let { contentView ->
            contentView.findViewById<TextView>(R.id.hintTv).text = remindEntity.content
            contentView.findViewById<TextView>(R.id.hintTv)
                .setTextColor(Color.parseColor("#242729"))
            // A null colorValue uses the default color, and an unparsable one also falls back to
            // it inside getColor.
            val color = getColor(remindEntity.colorValue ?: "#08BB5C")
            contentView.findViewById<IconView>(R.id.actionHintTv)
                .setTextColor(color)
            contentView.findViewById<IconView>(R.id.arrowIv)
                .setTextColor(color)
            contentView.findViewById<IconView>(R.id.actionHintTv).text = remindEntity.buttonText
            populateBackground(contentView, remindEntity, color)
            val close = contentView.findViewById<ImageView>(R.id.closeView)
            // The close button is hidden when notServiceData() returns true.
            close.setVisible(!remindEntity.notServiceData())
            close.setOnClickListener {
                // Saving the guid makes available() reject this reminder on later refreshes; the
                // bar hides at once and NO_REMIND_ACTION is emitted.
                it.context.setClosedRemindModule(remindEntity.guid)
                showModuleView(false)
                trackClickClose(remindEntity)
            }
            contentView.setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View?) {
                    trackClickItem(remindEntity)
                    // Tapping the bar records the click first, then opens deepLink through
                    // WebStarter.
                    WebStarter.with(
                        v?.context
                    ).setUrl(remindEntity.deepLink).start()
                }

            })
        }
    }

    private fun populateBackground(contentView: View, remindEntity: RemindEntity, color: Int) {
        val layout = contentView.findViewById<ConstraintLayout>(R.id.actionLayout)
        layout.setBackgroundColor(getBgColor(remindEntity, color))
    }

    private fun getBgColor(remindEntity: RemindEntity, color: Int): Int {
        // Keeps the button color's RGB but sets alpha to 15 of 255 for error and not-logged-in
        // reminders and 20 for others, giving a faint tint of the same hue.
        return Color.argb(
            when (remindEntity.type) {
                RemindEntity.NET_ERROR_REMIND, RemindEntity.NO_LOGIN_REMIND -> {
                    15
                }
                else -> {
                    20
                }
            },
            Color.red(color),
            Color.green(color),
            Color.blue(color)
        )
    }

    private fun getColor(string: String): Int {
        // An invalid color string falls back to the default instead of throwing.
        return try {
            Color.parseColor(string)
        } catch (e: Exception) {
            Color.parseColor("#08BB5C")
        }
    }

    protected open fun isUserLogin(): Boolean {
        // A user counts as logged in when the stored user guid is non-empty.
        return !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getUserGuid())
    }

    override fun getLayoutId(): Int {
        return R.layout.homepage_view_remind
    }

    override fun onViewCreate(view: View) {
        this.view = view
    }

    private fun trackExpose() {
        // Reads the field set by getData; onViewAttach also calls this, so one entity can be
        // reported on both refresh and attach.
        remindEntity?.let {
            UbtUtil.addModelExposeEvent(
                "platform",
                "app_home_new",
                "home_remind",
                "home_remind",
                createTrackBusiness(it)
            )
        }
    }

    override fun onViewAttach() {
        super.onViewAttach()
        //曝光上报
        trackExpose()
    }

    private fun trackClickItem(remindEntity: RemindEntity) {
        UbtUtil.addClickBtn("app_home_new", "home_remind", "platform", createTrackBusiness(remindEntity))
    }

    private fun trackClickClose(remindEntity: RemindEntity) {
        val business = createTrackBusiness(remindEntity)
        // The close click reuses the shared fields and adds this extra key to mark a close.
        business["reminder_close"] = "提醒条点击关闭"
        UbtUtil.addClickBtn("app_home_new", "home_remind", "platform", business)
    }

    private fun createTrackBusiness(remindEntity: RemindEntity): HashMap<String, String> {
        return hashMapOf<String, String>().also {
            // Example: a network-error reminder sends "0", not logged in "1", a service config
            // reminder its bizType, and any other type an empty string.
            it["reminder_status"] = when (remindEntity.type) {
                RemindEntity.NET_ERROR_REMIND -> "0"
                RemindEntity.NO_LOGIN_REMIND -> "1"
                RemindEntity.SERVICE_CONFIG -> remindEntity.bizType.toString()
                else -> ""
            }
            it["reminder_type"] = remindEntity.cardBizType ?: ""
            it["reminder_text"] = remindEntity.content ?: ""
            it["remind_key"] = remindEntity.key ?: ""
            // reminder_day is only added when lastDays is non-null.
            remindEntity.lastDays?.let { lastDays ->
                it["reminder_day"] = lastDays
            }
        }
    }

    override fun onChanged(t: ActionEvent?) {
        doAfterInflate {
            super.onChanged(t)
            //市场活动发送
            when (t?.action) {
                "MARKET_REVERT_ACTION" -> {
                    viewStyle = CORNER_VIEW_STYLE
                }
                "MARKET_ACTION" -> {
                    viewStyle = NO_CORNER_VIEW_STYLE
                }
            }
            reLayoutView()
        }
    }

    fun setIsNetError(isNetError: Boolean) {
        // The flag is set before refreshing so that getData takes the error branch at once.
        netError = isNetError
        onDataRefresh()
    }

    fun updateLoginStatus() {
        onDataRefresh()
    }

    companion object {
        const val CORNER_VIEW_STYLE = 1001
        const val NO_CORNER_VIEW_STYLE = 1000
    }
}
