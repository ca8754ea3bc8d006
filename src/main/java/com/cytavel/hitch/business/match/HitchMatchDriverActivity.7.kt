package com.cytavel.hitch.business.match

import android.animation.ValueAnimator
import android.content.Context
import android.os.Handler
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenterImpl
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.utils.getColorCompat
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class HitchMatchDriverActivity : BaseActivity(), HitchMatchDriverPresenter.View, HitchImMessageListener,
        HitchMatchAddressListView.SelectAddressCallBack, HitchMatchDateView.Callback, HitchMatchOrderView.Callback,
        HitchMatchSortView.SortCallback {

    companion object {
        const val KEY_FROM_TYPE = "key_from_type"
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_JOURNEY_LINE_ID = "key_journey_line_id"
        const val KEY_JOURNEY_DISCOVER_ID = "key_journey_discover_id"
        const val KEY_POOLING_FROM = "key_pooling_from"
        const val KEY_IN_CITY = "key_in_city"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
    }

    private var headerView: View? = null
    private var autoTakingOrder: Boolean = false
    private var hideAnimator: ValueAnimator? = null
    private val presenter: HitchMatchDriverPresenterImpl by lazy { HitchMatchDriverPresenterImpl(this, this) }
    private val fromType: Int by lazy { intent.getIntExtra(KEY_FROM_TYPE, 0) }
    private val handler = Handler()
    private var displayMode = 3
    private var defaultSortText: String = ""

    private fun initNewTypeView(useDefaultSort: Boolean) {
        findViewById<HitchMatchOrderView>(R.id.orderTypeView).setMultiOrderType(presenter.getMultiOrderType())
        val poolingOrder = presenter.isPoolingOrder()
        // Discover-style titles apply only to types 2, 3, 5 and 6 when not pooling; everything
        // else gets the generic searching title.
        if (!poolingOrder && (fromType == 2 || fromType == 3 || fromType == 5 || fromType == 6)) {
            when (fromType) {
                2 -> {
                    updateTitle(getString(R.string.hitch_discover_incity_orders))
                    // Types 2 and 3 keep the sort view's own label when the default sort is in
                    // use; types 5 and 6 always show start-time sorting.
                    if (!useDefaultSort) {
                        findViewById<TextView>(R.id.tvDriverMatchAllSort).text =
                                getString(R.string.hitch_match_sort_start_time)
                    }
                }
                3 -> {
                    updateTitle(getString(R.string.hitch_discover_outcity_orders))
                    if (!useDefaultSort) {
                        findViewById<TextView>(R.id.tvDriverMatchAllSort).text =
                                getString(R.string.hitch_match_sort_start_time)
                    }
                }
                5 -> {
                    updateTitle(getString(R.string.hitch_nearby_order))
                    findViewById<TextView>(R.id.tvDriverMatchAllSort).text =
                            getString(R.string.hitch_match_sort_start_time)
                }
                6 -> {
                    updateTitle(getString(R.string.hitch_back_order))
                    findViewById<TextView>(R.id.tvDriverMatchAllSort).text =
                            getString(R.string.hitch_match_sort_start_time)
                }
            }
            // This branch only sees types 2, 3, 5 and 6, so the publish entry ends up visible for
            // 2 and 3 only.
            findViewById<LinearLayout>(R.id.llDriverPublish)
                    .setVisible(fromType != 5 && fromType != 6 && fromType != 1)
        } else {
            updateTitle(getString(R.string.hitch_looking_for_orders))
        }
        // Checked after the title was set above, so the pooling title always wins and the header
        // and filter spacing are hidden.
        if (presenter.isPoolingOrder()) {
            findViewById<View>(R.id.llMatchHeader).hide()
            // Null-safe calls let a layout without these spaces pass without a crash.
            findViewById<Space>(R.id.spaceFilterTop)?.hide()
            findViewById<Space>(R.id.spaceFilterBottom)?.hide()
            updateTitle(getString(R.string.hitch_driver_pooling_title))
        } else if (fromType == 1 || fromType == 4) {
            updateTitle(getString(R.string.hitch_looking_for_orders))
        }
        // && binds tighter than ||, so this reads (fromType is neither 1 nor 10) or pooling. Only
        // non-pooling pages of type 1 or 10 load the operation views; every other page hides them,
        // and type 4 shows the auto-receive row instead.
        if (fromType != 1 && fromType != 10 || presenter.isPoolingOrder()) {
            if (fromType == 4) {
                findViewById<ConstraintLayout>(R.id.llOperation)?.hide()
                findViewById<TextView>(R.id.tvRightAction).hide()
                findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder).show()
            } else {
                findViewById<ConstraintLayout>(R.id.llOperation)?.hide()
                findViewById<TextView>(R.id.tvRightAction).hide()
                findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder).hide()
            }
        } else {
            // Runs asynchronously; if coroutine is null, nothing is launched and the operation
            // views stay in their layout state.
            coroutine?.launch {
                initOperationViews()
            }
        }
        findViewById<HitchMatchSortView>(R.id.sortView).setFromType(fromType, useDefaultSort)
        when (fromType) {
            1 -> {
                findViewById<AppCompatTextView>(R.id.tvRecommendTitle)
                        .setBackgroundResource(R.color.hitch_color_f5f5f5)
            }
            4 -> {
                // For type 4 the date row and time options appear only outside pooling.
                if (!presenter.isPoolingOrder()) {
                    findViewById<AppCompatTextView>(R.id.tvRecommendTitle)
                            .setBackgroundResource(R.color.hitch_color_ffffff)
                    findViewById<RelativeLayout>(R.id.rlDateTime).show()
                    findViewById<TextView>(R.id.tvDriverMatchDateTime).text = presenter.getLastTimeOptionSelected()
                    findViewById<HitchMatchDateView>(R.id.matchDate).setDefaultStatus(presenter.getTimeOptionSelected())
                }
            }
        }
        // Remembers the sort label currently shown, falling back to the label that fits the page type
        defaultSortText = when (fromType) {
            // With a null label, types 2 and 3 fall back to start-time sorting only when the
            // default sort is off; 5 and 6 always fall back to it.
            2, 3 -> if (!useDefaultSort) {
                findViewById<HitchMatchSortView>(R.id.sortView).findViewById<TextView>(R.id.tvDefault).text?.toString()
                        ?: getString(R.string.hitch_match_sort_start_time)
            } else {
                findViewById<HitchMatchSortView>(R.id.sortView).findViewById<TextView>(R.id.tvDefault).text?.toString()
                        ?: getString(R.string.hitch_match_sort_default)
            }
            5, 6 -> findViewById<HitchMatchSortView>(R.id.sortView).findViewById<TextView>(R.id.tvDefault).text?.toString()
                    ?: getString(R.string.hitch_match_sort_start_time)
            else -> findViewById<HitchMatchSortView>(R.id.sortView).findViewById<TextView>(R.id.tvDefault).text?.toString()
                    ?: getString(R.string.hitch_match_sort_default)
        }
    }

    private fun startAnimation(targetHeight: Int) {
        // A null header counts as height 0, so the animation may still start. A non-null
        // hideAnimator blocks any second start while it is still assigned.
        if ((headerView?.height ?: 0) <= 10 && hideAnimator == null) {
            // Animates from 1 up to targetHeight over 450 ms, e.g. 200 gives values 1 to 200
            // passed to updateBottomHeight.
            hideAnimator = ValueAnimator.ofFloat(1f, targetHeight.toFloat()).apply {
                addUpdateListener {
                    updateBottomHeight(this@HitchMatchDriverActivity, it)
                }
                duration = 450
                start()
            }
        }
    }

    private fun onCheckMoreClick(view: View) {
        // Pages that need an audit show the notice and never reach the presenter.
        if (needsAudit()) {
            showAuditNotice()
            return
        }
        presenter.initCheckMore()
    }

    private fun initView(useDefaultSort: Boolean) {
        val poolingOrder = presenter.isPoolingOrder()
        if (!poolingOrder && (fromType == 2 || fromType == 3 || fromType == 5 || fromType == 6)) {
            when (fromType) {
                2 -> {
                    updateTitle(getString(R.string.hitch_discover_incity_passengers))
                    if (!useDefaultSort) {
                        findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_start_time)
                    }
                }
                3 -> {
                    updateTitle(getString(R.string.hitch_discover_outcity_passengers))
                    if (!useDefaultSort) {
                        findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_start_time)
                    }
                }
                5 -> {
                    updateTitle(getString(R.string.hitch_dest_near_passenger))
                    findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_start_time)
                }
                6 -> {
                    updateTitle(getString(R.string.hitch_dest_back_passenger))
                    findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_start_time)
                }
            }
            // For types 2 and 3 the publish entry also needs the stored flag to equal 1; a missing
            // value reads as -1 and hides it.
            findViewById<LinearLayout>(R.id.llDriverPublish).setVisible(
                    fromType != 5 && fromType != 6 &&
                            HitchSPConfig.getInstance(this).getInt(HitchSPConfig.driverPublishKey, -1) == 1)
            // Type 6 hides the discover header even though it shares this branch.
            setDiscoverHeaderVisible(fromType != 6)
        } else {
            setDiscoverHeaderVisible(false)
            findViewById<LinearLayout>(R.id.llDriverPublish).hide()
            // Non-discover pages start with no selected routes counted.
            updateSelectedRouteCount(0)
        }
        // Runs after the discover branch so that pooling overrides its title and header.
        if (presenter.isPoolingOrder()) {
            findViewById<View>(R.id.llMatchHeader).hide()
            findViewById<Space>(R.id.spaceFilterTop)?.hide()
            findViewById<Space>(R.id.spaceFilterBottom)?.hide()
            updateTitle(getString(R.string.hitch_driver_pooling_title))
        } else if (fromType == 1 || fromType == 4) {
            updateTitle(getString(R.string.hitch_match_driver_searching))
        }
        // Same grouping as initNewTypeView: operation views load only for non-pooling types 1 and
        // 10; the rest hide them, with type 4 keeping the auto-receive row.
        if (fromType != 1 && fromType != 10 || presenter.isPoolingOrder()) {
            if (fromType == 4) {
                findViewById<ConstraintLayout>(R.id.llOperation)?.hide()
                findViewById<TextView>(R.id.tvRightAction).hide()
                findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder).show()
            } else {
                findViewById<ConstraintLayout>(R.id.llOperation)?.hide()
                findViewById<TextView>(R.id.tvRightAction).hide()
                findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder).hide()
            }
        } else {
            coroutine?.launch {
                initOperationViews()
            }
        }
        findViewById<HitchMatchSortView>(R.id.sortView).setFromType(fromType, useDefaultSort)
        when (fromType) {
            1 -> {
                findViewById<AppCompatTextView>(R.id.tvRecommendTitle)
                        .setBackgroundResource(R.color.hitch_color_f5f5f5)
            }
            4 -> {
                findViewById<AppCompatTextView>(R.id.tvRecommendTitle)
                        .setBackgroundResource(R.color.hitch_color_ffffff)
                findViewById<TextView>(R.id.tvTime).show()
                findViewById<TextView>(R.id.tvTime).text = presenter.getLastTimeOptionSelected()
            }
        }
    }

    private fun postDelayedAction(value: Int) {
        // The lambda captures value and runs on the handler's looper about 2000 ms later.
        handler.postDelayed({ onDelayedAction(value) }, 2000L)
    }

    private fun onTemporaryTipClick(view: View) {
        presenter.showTemporaryDialog()
    }

    /**
     * Switches the sort label and its end-side icon together between the blue highlighted look and
     * the gray normal look.
     */
    private fun setSortHighlighted(highlighted: Boolean) {
        val context: Context = this
        val sortView: TextView
        val drawableRes: Int
        if (highlighted) {
            findViewById<TextView>(R.id.tvSort).setTextColor(context.getColorCompat(R.color.hitch_color_0b82f1))
            sortView = findViewById(R.id.tvSort)
            drawableRes = R.drawable.hitch_ic_sort_blue
        } else {
            findViewById<TextView>(R.id.tvSort).setTextColor(context.getColorCompat(R.color.hitch_color_666666))
            sortView = findViewById(R.id.tvSort)
            drawableRes = R.drawable.hitch_ic_sort_gray
        }
        sortView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, drawableRes), null)
    }
}
