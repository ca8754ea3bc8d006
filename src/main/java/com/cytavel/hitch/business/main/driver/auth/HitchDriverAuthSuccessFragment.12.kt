package com.cytavel.hitch.business.main.driver.auth

import android.content.Context
import android.view.View
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenter
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImpl
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.HitchUbtLogValues
import com.cytavel.hitch.utils.getThemeColor
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R
import java.util.ArrayList

class HitchDriverAuthSuccessFragment : HitchMainCommonChildFragment(), HitchDriverSuccessPresenter.View {

    private var isNearSortSelected = false
    private var isAcrossSortSelected = false
    private var isAreaSelected = false
    private var isPublishGuideClosed = false
    private var isMinDistanceSelected = false

    private var adContainer: View? = null
    private var cachedView: View? = null
    private var switchSearchView: HitchNewSwitchSearchView? = null
    private var animationView: LottieAnimationView? = null

    private val presenter: HitchDriverSuccessPresenterImpl by lazy {
        HitchDriverSuccessPresenterImpl(
            this,
            lifecycle,
            defaultUbtMap = getExtraUbtInfo(),
            sceneCode = HitchUbtLogValues.PAGE_DRIV_HOME_PAGE
        )
    }

    // true: same-city list with sortView, false: cross-city list with sortAcrossView
    private var isNearMode = false

    private fun onSortClick(v: View) {
        dismissPopup()
        animationView?.hide()
        if (isNearMode) {
            if (view?.findViewById<View>(R.id.sortView)!!.isVisible()) {
                view?.findViewById<View>(R.id.sortView)!!.hide()
                updateSortArrow(true)
                return
            }
            view?.findViewById<View>(R.id.noOrderView)!!.hide()
            view?.findViewById<View>(R.id.nearPaxDestinationView)!!.hide()
            view?.findViewById<View>(R.id.acrossPaxDestinationView)!!.hide()
            view?.findViewById<View>(R.id.acrossPaxZoneView)!!.hide()
            view?.findViewById<View>(R.id.acrossCityView)!!.hide()
            updateDestinationArrow(true)
            updateAreaArrow(true)
            view?.findViewById<View>(R.id.sortView)!!.show()
        } else {
            if (view?.findViewById<View>(R.id.sortAcrossView)!!.isVisible()) {
                view?.findViewById<View>(R.id.sortAcrossView)!!.hide()
                updateSortArrow(true)
                return
            }
            view?.findViewById<View>(R.id.noOrderView)!!.hide()
            view?.findViewById<View>(R.id.nearPaxDestinationView)!!.hide()
            view?.findViewById<View>(R.id.acrossPaxDestinationView)!!.hide()
            view?.findViewById<View>(R.id.acrossPaxZoneView)!!.hide()
            view?.findViewById<View>(R.id.acrossCityView)!!.hide()
            view?.findViewById<View>(R.id.acrossCityAreaView)!!.hide()
            updateDestinationArrow(true)
            updateAreaArrow(true)
            view?.findViewById<View>(R.id.sortAcrossView)!!.show()
        }
        updateSortArrow(false)
    }

    private fun onQuickFilterCrossThirdChecked(
        quickFilterCrossList: ArrayList<*>,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        runFilterAction {
            presenter.changeQuickFilterCross(isChecked, quickFilterCrossList)
        }
    }

    private fun setDestinationSelectedArrow(isDown: Boolean) {
        val context = context
        if (context != null) {
            view?.findViewById<TextView>(R.id.tvDestination)!!
                .setTextColor(context.getThemeColor(R.color.hitch_color_0b82f1))
            val textView: TextView
            val drawableRes: Int
            if (isDown) {
                textView = view?.findViewById<TextView>(R.id.tvDestination)!!
                drawableRes = R.drawable.hitch_icon_small_arrow_selected_down
            } else {
                textView = view?.findViewById<TextView>(R.id.tvDestination)!!
                drawableRes = R.drawable.hitch_icon_small_arrow_selected_up
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, drawableRes), null)
        }
    }

    private fun onDestinationClearClick(v: View) {
        view?.findViewById<View>(R.id.tvSort)!!.show()
        presenter.resetDestination()
        view?.findViewById<TextView>(R.id.tvDestination)!!.performClick()
    }

    private fun onQuickFilterCrossFourthChecked(
        quickFilterCrossList: ArrayList<*>,
        button: CompoundButton,
        isChecked: Boolean
    ) {
        runFilterAction {
            presenter.changeQuickFilterCross(isChecked, quickFilterCrossList)
        }
    }

    private fun setDestinationNormalArrow(isDown: Boolean) {
        val context = context
        if (context != null) {
            view?.findViewById<TextView>(R.id.tvDestination)!!
                .setTextColor(context.getThemeColor(R.color.hitch_color_242729))
            val textView: TextView
            val drawableRes: Int
            if (isDown) {
                textView = view?.findViewById<TextView>(R.id.tvDestination)!!
                drawableRes = R.drawable.hitch_icon_small_arrow_down
            } else {
                textView = view?.findViewById<TextView>(R.id.tvDestination)!!
                drawableRes = R.drawable.hitch_icon_small_arrow_up
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, drawableRes), null)
        }
    }

    private fun onPublishGuideCloseClick(v: View) {
        view?.findViewById<View>(R.id.llPublishGuide)!!.hide()
        isPublishGuideClosed = true
        HitchUbt.trackClickHash(
            HitchClickUbtLogValues.CLICK_DRIV_HOME_PAGE_PUBLISH_JOURNEY_CLOSE,
            getExtraUbtInfo()
        )
    }

    // isDown: the filter panel is closed, so the bottom view comes back
    private fun updateAreaArrow(isDown: Boolean) {
        if (isDown) {
            setScrollInterceptable(false)
            view?.findViewById<View>(R.id.bottomView)!!.hide()
            onBottomViewHidden()
        } else {
            setScrollInterceptable(true)
            view?.findViewById<View>(R.id.bottomView)!!.show()
            onBottomViewShown()
        }
        val context = context
        if (context != null) {
            val textView: TextView
            val drawableRes: Int
            if (isAreaSelected) {
                view?.findViewById<TextView>(R.id.tvArea)
                    ?.setTextColor(context.getThemeColor(R.color.hitch_color_0b82f1))
                if (isDown) {
                    textView = view?.findViewById(R.id.tvArea) ?: return
                    drawableRes = R.drawable.hitch_icon_small_arrow_selected_down
                } else {
                    textView = view?.findViewById(R.id.tvArea) ?: return
                    drawableRes = R.drawable.hitch_icon_small_arrow_selected_up
                }
            } else {
                view?.findViewById<TextView>(R.id.tvArea)
                    ?.setTextColor(context.getThemeColor(R.color.hitch_color_242729))
                if (isDown) {
                    textView = view?.findViewById(R.id.tvArea) ?: return
                    drawableRes = R.drawable.hitch_icon_small_arrow_down
                } else {
                    textView = view?.findViewById(R.id.tvArea) ?: return
                    drawableRes = R.drawable.hitch_icon_small_arrow_up
                }
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, drawableRes), null)
        }
    }

    private fun onPublishClick(v: View) {
        val context = context
        if (context != null) {
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_DRIV_HOME_PAGE_PUBLISH_JOURNEY,
                getExtraUbtInfo()
            )
            HitchPublishDriverActivity.start(context, if (isNearMode) "" else "")
        }
    }

    private fun updateSortArrow(isDown: Boolean) {
        if (isDown) {
            setScrollInterceptable(false)
            view?.findViewById<View>(R.id.bottomView)!!.hide()
            onBottomViewHidden()
        } else {
            setScrollInterceptable(true)
            view?.findViewById<View>(R.id.bottomView)!!.show()
            onBottomViewShown()
        }
        val context = context
        if (context != null) {
            val textView: TextView
            val drawableRes: Int
            if (if (isNearMode) isNearSortSelected else isAcrossSortSelected) {
                view?.findViewById<TextView>(R.id.tvSort)!!
                    .setTextColor(context.getThemeColor(R.color.hitch_color_0b82f1))
                if (isDown) {
                    textView = view?.findViewById<TextView>(R.id.tvSort)!!
                    drawableRes = R.drawable.hitch_icon_small_arrow_selected_down
                } else {
                    textView = view?.findViewById<TextView>(R.id.tvSort)!!
                    drawableRes = R.drawable.hitch_icon_small_arrow_selected_up
                }
            } else {
                view?.findViewById<TextView>(R.id.tvSort)!!
                    .setTextColor(context.getThemeColor(R.color.hitch_color_242729))
                if (isDown) {
                    textView = view?.findViewById<TextView>(R.id.tvSort)!!
                    drawableRes = R.drawable.hitch_icon_small_arrow_down
                } else {
                    textView = view?.findViewById<TextView>(R.id.tvSort)!!
                    drawableRes = R.drawable.hitch_icon_small_arrow_up
                }
            }
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, drawableRes), null)
        }
    }

    private fun onMinDistanceClick(v: View) {
        if (!isNearMode) {
            view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
            view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
            return
        }
        val context = context
        if (context != null) {
            view?.findViewById<TextView>(R.id.tvMinDistance)
                ?.setTextColor(context.getThemeColor(R.color.hitch_color_0b82f1))
            // sort type 3: nearest distance first
            presenter.changeSort(3, true)
            view?.findViewById<TextView>(R.id.tvSort)
                ?.setTextColor(context.getThemeColor(R.color.hitch_color_242729))
            view?.findViewById<TextView>(R.id.tvSort)?.text = getString(R.string.hitch_match_sort_default)
            if (view?.findViewById<View>(R.id.sortView)!!.isVisible()) {
                view?.findViewById<TextView>(R.id.tvSort)?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(context, R.drawable.hitch_icon_small_arrow_up),
                    null
                )
            } else {
                view?.findViewById<TextView>(R.id.tvSort)?.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(context, R.drawable.hitch_icon_small_arrow_down),
                    null
                )
            }
            view?.findViewById<HitchDriverMainSortView>(R.id.sortView)
                ?.findViewById<RadioGroup>(R.id.rgSort)?.clearCheck()
            if (view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.currentTab == 0) {
                view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.currentTab = 1
            }
            view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.reset()
            isNearSortSelected = false
            isMinDistanceSelected = true
        }
    }
}
