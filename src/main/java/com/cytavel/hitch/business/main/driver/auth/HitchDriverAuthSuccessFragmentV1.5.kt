package com.cytavel.hitch.business.main.driver.auth

import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.view.HitchNewHomeNoticeView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hiubt.utils.NetworkUtil
import com.cytavel.magiccube.utils.hasText
import com.jingyao.freight.R
import kotlinx.coroutines.launch

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(),
        HitchDriverSuccessPresenterNew.View {

    private var isAnimRunning = false
    private val presenterLazy: Lazy<HitchDriverSuccessPresenterImplV1> = AttachLazy {
        // The random path line is set before the presenter is first returned.
        HitchDriverSuccessPresenterImplV1(hitchAMapLifecycleOwner, this@HitchDriverAuthSuccessFragmentV1).apply {
            setRandomPathLine(randomPathLine)
        }
    }
    private var filterVisible = false
    private val hitchLocationLazy = attach {
        HitchLocation()
    }
    private var acrossViewMediator = HitchDriverAcrossViewMediator()
    private val matchOrderDataHolder = attach {
        HitchMatchOrderDataCenter()
    }
    private val advertBannerTaskChain = attach {
        AdvertTaskChain(this)
    }
    private var creditTipShown = false
    private var noticeView: View? = null
    private var topAnimView: HitchNewHomeTopAnimView? = null
    private var emptyView: View? = null
    private var backView: View? = null
    private var bottomView: View? = null
    private var switchHeaderView: HitchNewSwitchHeaderView? = null
    private var switchSearchView: HitchNewSwitchSearchView? = null

    private var areaFilterActive = false
    private var acrossFilterOn = false
    private var areaFilterSelected = false
    private var hasOrderInProgress = false
    private fun bindFilterViews() {
        acrossViewMediator.bindFilterView(view!!.findViewById(R.id.sllFilter))
        acrossViewMediator.bindQuickFilterView(view!!.findViewById(R.id.sllQuickFilter))
        acrossViewMediator.addQuickFilterView(view!!.findViewById(R.id.cbQuickOne))
        acrossViewMediator.addQuickFilterView(view!!.findViewById(R.id.cbQuickTwo))
        acrossViewMediator.addQuickFilterView(view!!.findViewById(R.id.cbQuickThree))
        acrossViewMediator.addQuickFilterView(view!!.findViewById(R.id.cbQuickFour))
        acrossViewMediator.addQuickFilterView(view!!.findViewById(R.id.cbQuickOneCross))
        acrossViewMediator.addQuickFilterView(view!!.findViewById(R.id.cbQuickTwoCross))
        acrossViewMediator.addQuickFilterView(view!!.findViewById(R.id.cbQuickThreeCross))
        acrossViewMediator.addQuickFilterView(view!!.findViewById(R.id.cbQuickFourCross))
        // The mediator goes to the top view only after all filter views are bound to it.
        topAnimView?.setPaxBannerMediator(acrossViewMediator)
    }

    private fun updateSnackView() {
        if (areaFilterActive) {
            // The snack view is swapped for the refresh button only when the area filter is active
            // and the bottom view is not visible.
            if (!isVisible(view!!.findViewById(R.id.bottomView))) {
                hide(view!!.findViewById(R.id.flSnackViewNew))
                show(view!!.findViewById(R.id.btnRefresh))
                this.updatePublishGuide()
            }
        }
    }

    private fun hideTransientViews() {
        if (isVisible(view!!.findViewById(R.id.flSnackViewNew))) {
            hide(view!!.findViewById(R.id.flSnackViewNew))
        }
        if (isVisible(view!!.findViewById(R.id.btnRefresh))) {
            hide(view!!.findViewById(R.id.btnRefresh))
        }
        if (isVisible(view!!.findViewById(R.id.llPublishGuide))) {
            hide(view!!.findViewById(R.id.llPublishGuide))
        }
    }

    private fun updatePublishGuide() {
        // The guide stays hidden during the animation or while the search view is in use. An
        // exposure event is logged every time it is shown.
        if (isAnimRunning || isUseSearchView()) {
            hide(view!!.findViewById(R.id.llPublishGuide))
        } else {
            show(view!!.findViewById(R.id.llPublishGuide))
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_DRIV_HOME_PAGE_PUBLISH_GUIDE, this.buildTrackParams())
        }
    }

    private fun hideAllFilterView() {
        // The block runs only while the fragment is at least resumed; if it is not, it waits and
        // runs on the next resume, so the view changes below never land on a paused screen.
        lifecycleScope.launchWhenResumed {
            hide(view!!.findViewById(R.id.sortView))
            hide(view!!.findViewById(R.id.sortAcrossView))
            hide(view!!.findViewById(R.id.nearPaxDestinationView))
            hide(view!!.findViewById(R.id.acrossPaxDestinationView))
            hide(view!!.findViewById(R.id.acrossPaxZoneView))
            hide(view!!.findViewById(R.id.noOrderView))
            hide(view!!.findViewById(R.id.acrossCityView))
            hide(view!!.findViewById(R.id.acrossCityAreaView))

            // The minimum distance hint is only shown while the new user guide is hidden
            if (isAcrossCity && isFilterEnabled() && !isVisible(view!!.findViewById(R.id.newUserGuide))) {
                view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.let { show(it) }
                view?.findViewById<TextView>(R.id.tvMinDistance)?.let { show(it) }
                getPresenter().loadMinDistance()
            } else {
                view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.let { hide(it) }
                view?.findViewById<TextView>(R.id.tvMinDistance)?.let { hide(it) }
            }

            val sortView = view?.findViewById<HitchDriverMainSortView>(R.id.sortView)
            // Intelligent sort is forced on only when the first tab is current, filtering is
            // enabled and the filter panel is not showing.
            if (sortView?.currentTab == 0 && isFilterEnabled() && !isFilterVisible) {
                setQuickFilterOn(true)
                val rb = view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.findViewById<RadioButton>(R.id.rbIntelligent)
                rb?.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.findViewById<RadioGroup>(R.id.rgSort)?.check(R.id.rbIntelligent)
            }

            // These run after every panel is hidden, so across filtering, order state and the top
            // area are always restored together.
            applyAcrossFilter(true)
            setOrderState(true)
            setTopVisible(true)
        }
    }

    private fun showNoticeView() {
        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.let {
            show(it)
        }
    }

    private fun hideNoticeView() {
        // Only hide while no notice has been displayed yet
        if (noticeView == null) {
            view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.let {
                hide(it)
            }
        }
    }

    private fun initMarketingTop(imageScale: Float, imageUrl: String?, linkUrl: String?, extraPair: Pair<String, String>?) {
        // Nothing is loaded while the fragment has no context, and nothing is loaded for a null or
        // blank image URL.
        val context = this.context ?: return
        if (hasText(imageUrl)) {
            Glide.with(context)
                    .load(imageUrl)
                    .asBitmap()
                    .into(object : SimpleTarget<Bitmap>() {
                        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                            if (resource != null) {
                                // The bitmap is applied in a lifecycle-bound coroutine, so a load
                                // that finishes after the fragment is destroyed is dropped. A null
                                // bitmap is ignored.
                                lifecycleScope.launch {
                                    applyMarketingBitmap(resource, extraPair, linkUrl, imageScale)
                                }
                            }
                        }
                    })
        }
    }

    private fun showMarketAnnouncement(action: Int, list: List<MainMarketAnnounceItem>?) {
        // Any one of being logged out, a null or empty list, or no network hides the notice. The
        // network check uses the activity when no context is attached.
        if (!isLogin() || list.isNullOrEmpty() || !NetworkUtil.isNetworkConnected(context?.applicationContext
                        ?: mActivity)) {
            this.hideNoticeView()
            return
        }
        // Prefer a push announcement, otherwise fall back to the first one
        val data = list.find { it.announceType == "push" } ?: list[0]
        showNoticeView()
        // Storing the shown view makes later hideNoticeView calls leave the notice on screen.
        noticeView = view?.findViewById<View>(R.id.flNoticeNew)

        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.apply {
            // A push announcement always gets action 3, whatever action the caller passed; other
            // types keep the caller's action.
            val actionValue = if (data.announceType == "push") 3 else action
            showNotice(actionValue, data)
        }
    }

}
