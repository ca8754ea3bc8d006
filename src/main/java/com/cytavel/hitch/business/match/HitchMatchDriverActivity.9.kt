package com.cytavel.hitch.business.match

import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Space
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.im.conversation.HitchConversationListActivity
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getColorInt
import com.cytavel.hitch.utils.slideInOrOut
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.publicbundle.utils.SystemUtils
import com.jingyao.freight.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener,
        HitchMatchDriverPresenter.View, HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback,HitchMatchOrderView.Callback,
    HitchMatchSortView.SortCallback {

    companion object {
        const val DATA_SELECTED_KEY = "data_selected"
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"
        const val KEY_POOLING_FROM = "key_pooling_from"
        const val KEY_FROM_PUBLISH = "key_from_publish"
        const val KEY_IN_CITY = "key_in_city"
        const val KEY_TEMPORARY = "key_temporary"
        const val KEY_SELECTED_PAX = "key_selected_pax"
        const val KEY_FROM_DRIVER_PUBLISH = "key_from_driver_publish"
        const val FROM_DRIVER_MAIN_TOP_SEARCH_KEY = "key_is_from_driver_main_top_search_view"
        const val pageSourceKey = "key_page_source"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
    }

    private val presenter by lazy {
        initPresenter(this)
    }

    private val fromType by lazy {
        initFromType(this)
    }

    private val adapter by lazy {
        initAdapter(this)
    }

    private val handler = Handler()

    private val auditStatus by lazy {
        initAuditStatus(this)
    }

    private val delayHandler = Handler()
    private val delayHandler2 = Handler()
    private var autoTakeOrder = false
    private var createTime = System.currentTimeMillis()

    private fun setDateArrow(isArrowUp: Boolean) {
        if (isArrowUp) {
            findViewById<TextView>(R.id.tvDriverMatchDateTime).setTextColor(getColorInt(R.color.hitch_color_0b82f1))
            findViewById<TextView>(R.id.tvDriverMatchDateTime).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(this,R.drawable.hitch_arrow_up_gray),
                null
            )
        }else{
            if (TextUtils.equals(findViewById<TextView>(R.id.tvDriverMatchDateTime).text,presenter.timeOptionDefaultSelected)){
                findViewById<TextView>(R.id.tvDriverMatchDateTime).setTextColor(getColorInt(R.color.hitch_color_333333))
            }
            findViewById<TextView>(R.id.tvDriverMatchDateTime).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(this,R.drawable.hitch_arrow_down_gray),
                null
            )
        }
    }


    private fun setAddressArrow(isArrowUp: Boolean) {
        if (isArrowUp) {
            findViewById<TextView>(R.id.tvDriverMatchAllAddress).setTextColor(getColorInt(R.color.hitch_color_0b82f1))
            findViewById<TextView>(R.id.tvDriverMatchAllAddress).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(this,R.drawable.hitch_arrow_up_gray),
                null
            )
        }else{
            if (TextUtils.equals(findViewById<TextView>(R.id.tvDriverMatchAllAddress).text ,discoveryItem?.text)){
                findViewById<TextView>(R.id.tvDriverMatchAllAddress).setTextColor(getColorInt(R.color.hitch_color_333333))
            }
            findViewById<TextView>(R.id.tvDriverMatchAllAddress).setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
            ContextCompat.getDrawable(this,R.drawable.hitch_arrow_down_gray),
                null
            )
        }
    }

    private var discoveryItem:HitchDiscoveryItem? = null

    private var statusFlag = false
    private var extraStatusFlag = false

    private fun setHeaderSortState(isTextBlack: Boolean) {
        if (isTextBlack) {
            findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getColorInt(R.color.hitch_color_ffffff))
            findViewById<View>(R.id.llMatchHeader).show()
            findViewById<Space>(R.id.spaceFilterTop)?.show()
            findViewById<Space>(R.id.spaceFilterBottom)?.show()
        } else {
            findViewById<View>(R.id.rlHeaderSort).setBackgroundColor(getColorInt(R.color.hitch_color_f5f5f5))
            if (!presenter.isPoolingOrder && (fromType == 1 || fromType == 4)) {
                findViewById<View>(R.id.llMatchHeader).hide()
                findViewById<Space>(R.id.spaceFilterTop)?.hide()
                findViewById<Space>(R.id.spaceFilterBottom)?.hide()
            }
        }
    }

    private fun setMatchHeaderVisible(isVisible: Boolean) {
        if (isVisible) {
            findViewById<View>(R.id.llMatchHeader).show()
            findViewById<Space>(R.id.spaceFilterTop)?.show()
            findViewById<Space>(R.id.spaceFilterBottom)?.show()
        } else {
            if (!presenter.isPoolingOrder && (fromType == 1 || fromType == 4))  {
                findViewById<View>(R.id.llMatchHeader).hide()
                findViewById<Space>(R.id.spaceFilterTop)?.hide()
                findViewById<Space>(R.id.spaceFilterBottom)?.hide()
            }
        }
    }

    private fun updateSortTabs(isDefault: Boolean) {
        if (isDefault) {
            findViewById<TextView>(R.id.tvDriverMatchAllSort)?.text = getString(R.string.hitch_match_sort_default)
            findViewById<TextView>(R.id.tvDriverMatchAllSort)?.setTextColor(getColorInt(R.color.hitch_color_333333))
            findViewById<TextView>(R.id.tvDriverMatchAllSort)?.setCompoundDrawablesWithIntrinsicBounds(
                null,
                null,
                ContextCompat.getDrawable(this, R.drawable.hitch_match_driver_header_sort),
                null
            )
            findViewById<TextView>(R.id.tvSort2)?.apply {
                text = getString(R.string.hitch_match_sort_default)
                typeface = Typeface.DEFAULT
                setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_5A6066))
            }
            findViewById<ImageView>(R.id.ivSortArrow2)?.setImageResource(R.drawable.hitch_icon_driver_match_sort_arrow_down_grey)
            findViewById<HitchMatchSortView>(R.id.sortView)?.clearCheck()
        } else {
            findViewById<TextView>(R.id.tvEarlyTime)?.setTextColor(getColorInt(R.color.hitch_color_333333))
            findViewById<TextView>(R.id.tvEarlyTime2)?.apply {
                typeface = Typeface.DEFAULT
                setTextColor(ContextCompat.getColor(this@HitchMatchDriverActivity, R.color.hitch_color_5A6066))
            }
        }
    }

    private fun onSearchClick(view: View?) {
        val context = this
        if(needsAudit()) {
            // 如果需要审核，则展示审核提示
            showAuditNotice()
        } else {
            HitchPublishDriverActivity.start(context, if (fromType == 3) "" else "")

            val source = getPoolingCode()
            val click = HitchClickUbtLogValues.CLICK_DRIVER_SEEK_LIST_SEARCH
            val orders = getOrderList()
            val value = presenter.getSelectedAddressItem()
            val destinationName = value?.text ?: ""

            HitchUbt.trackClick(click,
                "source" to source,
                "driv_journey_guid" to presenter.getJourneyId(),
                "driv_route_guid" to presenter.getLineId(),
                "time_filter" to presenter.getLastTimeOptionSelected(),
                "pax_journey_num" to orders?.size.toString(),
                "rank_type" to presenter.getUbtRankSort().toString(),
                "destination_label" to destinationName
            )
        }
    }

    /** 展示更多 浮层*/
    private fun onMoreClick(view: View?) {
        findViewById<ImageView>(R.id.ivMore)?.let {
            HitchPopupWindow.showDriverMatchMore(this, it,{
                // 重新发布行程
                HitchPublishDriverActivity.start(this, if (fromType == 3) "" else "")
            }){
                // 取消行程
                presenter.cancelOrder()
            }
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_HITCH_DRIV_SEEK_MORE,
                "driv_journey_guid" to presenter.getJourneyId()
            )
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_SEEK_MORE_REPUBLISH,"driv_journey_guid" to presenter.getJourneyId()
            )
            HitchUbt.trackExpose(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_SEEK_MORE_CANCEL,"driv_journey_guid" to presenter.getJourneyId())
        }
    }

    private fun onImMessageClick(it: View) {
        HitchConversationListActivity.start(this)
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_DRIV_SEEK_IM,
            "driv_journey_guid" to presenter.getJourneyId(),
            "im_unread" to (findViewById<TextView>(R.id.tvUnReadMessage)?.text?.toString()?: "")
        )
    }


    private fun onScrollToTopClick(view: View?) {
        findViewById<RecyclerView>(R.id.orderRecycler).smoothScrollToPosition(0)
    }

    private fun onOpenSettingsClick(view: View?) {
        SystemUtils.openAppSettings(this)
    }

    private fun onNotificationTipClick(view: View?) {
        findViewById<LinearLayout>(R.id.llNotificationTip).slideInOrOut(800L,false)
    }

    private fun onSortTabClick(view: View?) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        if (fromType == 1) {
            findViewById<HitchMatchSortView>(R.id.sortView).show()
            setHeaderSortState(false)
            if (!presenter.isPoolingOrder) {
                findViewById<View>(R.id.llMatchHeader).hide()
                findViewById<Space>(R.id.spaceFilterTop)?.hide()
                findViewById<Space>(R.id.spaceFilterBottom)?.hide()
            }
        }
    }

    private fun onCancelOrderClick(view: View?) {
        presenter.cancelOrder()
    }

}
