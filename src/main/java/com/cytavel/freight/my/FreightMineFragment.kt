/*
 * Shows the driver's "mine" page: the avatar and name, the balance and behavior-score tiles, the
 * vehicle card and an ad banner. Data comes from FreightMineViewModel in two streams. Each UI
 * state slice is observed with observeProperty and rebinds only its own section, while one-off
 * single events handle navigation, toasts, dialogs and tracking. Most clicks do not act directly
 * but submit actions to the ViewModel, which answers through those events. Views are looked up by
 * id on every bind, so binding only works after onViewCreated has set the fragment's view.
 */
package com.cytavel.freight.my

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.freight.base.FreightBaseFragment
import com.cytavel.freight.my.picture.MyCarPicturePreviewActivity
import com.cytavel.freight.my.setting.SettingActivity
import com.cytavel.freight.my.ui.action.FreightMineUIAction.ClickUIAction
import com.cytavel.freight.my.ui.action.FreightMineUIAction.JumpSettingUIAction
import com.cytavel.freight.my.ui.action.FreightMineUIAction.ShowDialogAction
import com.cytavel.freight.my.ui.action.FreightMineUIAction.UbtUIAction
import com.cytavel.freight.my.ui.event.FreightMineSingleEvent
import com.cytavel.freight.my.ui.state.DataInfoState
import com.cytavel.freight.my.ui.state.DriverInfoState
import com.cytavel.freight.my.ui.state.FreightMineUIState
import com.cytavel.freight.my.ui.state.MyCarInfoState
import com.cytavel.freight.my.ubt.UBT_TYPE_CLICK
import com.cytavel.freight.my.ubt.UBT_TYPE_PAGE
import com.cytavel.freight.my.ubt.UBT_TYPE_PAGE_OUT
import com.cytavel.freight.my.vm.FreightMineViewModel
import com.cytavel.freight.web.FreightWebStarter
import com.cytavel.imageloader.loadImage
import com.cytavel.mvi.ext.observeProperty
import com.cytavel.mvi.ext.withUISingleEvent
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicleplatform.view.dialog.handle.DialogHandle
import com.cytavel.vehicleplatform.view.dialog.handle.Listeners
import com.jingyao.freight.R
import com.makeramen.roundedimageview.RoundedImageView

/**
 *
 * @Description 我的Fragment
 */
class FreightMineFragment : FreightBaseFragment() {

    /**
     * Registers the ViewModel as a lifecycle observer. The loading indicator is tied to the view
     * lifecycle in onViewCreated, so it is bound again each time the view is created.
     */
    private val viewModel by lazy {
        // Lazy, so the ViewModel is created and attached on first access, from whichever lifecycle
        // callback touches it first.
        ViewModelProviders.of(this).get(FreightMineViewModel::class.java).apply {
            lifecycle.addObserver(this)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.freight_me_fragment
    }

    /**
     * When the page is left, the status-bar styling is released and then a page-out tracking
     * action is sent. The try/catch lets the tracking action still go out if destroy throws.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        try {
            ImmersionBar.with(this).destroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        viewModel.submitAction(UbtUIAction(null, UBT_TYPE_PAGE_OUT))
    }

    /**
     * Every time the page becomes visible, the status bar is reapplied against the placeholder
     * view, the page data is requested again and a page-in tracking action is sent.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        ImmersionBar.with(this).statusBarView(R.id.myViewStatusBar).init()
        viewModel.requestMinePageData(false)
        viewModel.submitAction(UbtUIAction(null, UBT_TYPE_PAGE))
    }

    /**
     * Left empty because all wiring happens in onViewCreated.
     */
    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onLoad() {
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null value counts as not loading, since only an explicit true shows the indicator.
        viewModel.loadingUIState.observe(viewLifecycleOwner, Observer { isLoading ->
            if (isLoading == true) {
                showLoading()
            } else {
                hideLoading()
            }
        })
        // The fragment's view is already set at this point, so loadAdView and the findViewById
        // calls below can find their views.
        viewModel.reloadPage(false)
        loadAdView()

        // The click only submits actions. The settings screen itself is opened by the
        // JumpSettingActivity event handled below.
        requireView().findViewById<ImageView>(R.id.ivSettingIcon)!!.setOnClickListener {
            onSettingClick(it)
        }

        // JumpUrl and ShowToast events with a null payload do nothing. A dialog goes on
        // childFragmentManager, so it belongs to this fragment, and its right button only
        // dismisses it.
        withUISingleEvent(viewModel) {
            when (it) {
                is FreightMineSingleEvent.JumpUrl -> context?.let { context -> it.jumpUrl?.let { url -> FreightWebStarter.openUrl(context, url) } }
                is FreightMineSingleEvent.ShowToast -> it.toast?.let { message -> toast(message) }
                is FreightMineSingleEvent.JumpSettingActivity -> startActivity(Intent(mActivity, SettingActivity::class.java))
                is FreightMineSingleEvent.PageViewInUbt -> viewModel.submitAction(UbtUIAction(null, UBT_TYPE_PAGE))
                is FreightMineSingleEvent.ShowDialog -> {
                    // If getDialogHandle returns null, the safe call skips show and no dialog
                    // appears.
                    it.content?.let { dialogUIContent ->
                        DialogHandle(
                                dialogUIContent,
                                com.cytavel.vehicleplatform.view.dialog.handle.factory.ErrorDialogFactory())
                                .getDialogHandle(Listeners(onRightClick = { dialog -> dialog.dismiss() }), "201")
                                ?.show(childFragmentManager)
                    }
                }
            }
        }
        // Each state slice has its own observer, so a change to the car data rebinds only the car
        // card and leaves the profile and menu untouched.
        observeProperty(viewModel, FreightMineUIState::profileState) { driverInfoState ->
            bindDriverState(driverInfoState)
        }
        observeProperty(viewModel, FreightMineUIState::menuState) { dataInfoState ->
            bindMenuState(dataInfoState)
        }
        observeProperty(viewModel, FreightMineUIState::carState) { myCarInfoState ->
            bindCarState(myCarInfoState)
        }
    }

    /**
     * A null avatar URL skips the load, so the image already shown stays in place. The name is set
     * in every case.
     */
    private fun bindDriverState(driverInfoState: DriverInfoState) {
        driverInfoState.avatarUrl?.let {
            Glide.with(context).load(it)
                    .into(view?.findViewById<ImageView>(R.id.ivDriverAvatar))
        }
        view?.findViewById<RichTextView>(R.id.tvDriverName)!!.setRichText(driverInfoState.name)
    }

    /**
     * Click listeners are attached again on every bind, so each click uses the jump URL and toast
     * from the latest state rather than an older one.
     */
    private fun bindMenuState(dataInfoState: DataInfoState) {
        view?.findViewById<RichTextView>(R.id.tvSurplusTitle)!!.setRichText(dataInfoState.balance.title)
        view?.findViewById<RichTextView>(R.id.tvSurplusSubTitle)!!.setRichText(dataInfoState.balance.subTitle)
        view?.findViewById<LinearLayout>(R.id.llSurplus)!!.setOnClickListener {
            onBalanceClick(dataInfoState, it)
        }
        view?.findViewById<RichTextView>(R.id.tvBehaviorScoreTitle)!!.setRichText(dataInfoState.behaviorScore.title)
        view?.findViewById<RichTextView>(R.id.tvBehaviorScoreSubTitle)!!.setRichText(dataInfoState.behaviorScore.subTitle)
        view?.findViewById<LinearLayout>(R.id.llBehaviorScore)!!.setOnClickListener {
            onBehaviorScoreClick(dataInfoState, it)
        }
    }

    /**
     * Fills the vehicle card. Its layout switches between an authentication prompt and the car
     * details, depending on certification.
     */
    private fun bindCarState(myCarInfoState: MyCarInfoState) {
        view?.findViewById<RichTextView>(R.id.tvMyCarTitle)!!.setRichText(myCarInfoState.title)
        view?.findViewById<ImageView>(R.id.ivMyCar)!!.loadImage(myCarInfoState.carImgUrl)
        view?.findViewById<RoundedImageView>(R.id.ivMyCar)!!.setOnClickListener {
            onCarImageClick(myCarInfoState, it)
        }
        view?.findViewById<RichTextView>(R.id.tvNumberPlate)!!.setRichText(myCarInfoState.numberPlate)
        view?.findViewById<RichTextView>(R.id.tvCarType)!!.setRichText(myCarInfoState.vehicleType)
        view?.findViewById<RichTextView>(R.id.tvCarModelDesc)!!.setRichText(myCarInfoState.vehicleModelDesc)
        view?.findViewById<RichTextView>(R.id.tvCarSizeDesc)!!.setRichText(myCarInfoState.vehicleSizeDesc)
        view?.findViewById<RichTextView>(R.id.tvGotoAuth)!!.setRichText(myCarInfoState.certification)
        // Tapping the change-car text sends the alert content to the ViewModel. The dialog appears
        // only when the ShowDialog event comes back.
        view?.findViewById<RichTextView>(R.id.tvChangeCar)!!.setRichText(myCarInfoState.changeCarText, null) { _, _ ->
            viewModel.submitAction(ShowDialogAction(myCarInfoState.changeCarAlert))
        }

        // Optional rows are hidden whenever their text is null, so a car with no size description
        // shows no empty line.
        setViewVisible(view?.findViewById(R.id.llCarType), myCarInfoState.vehicleType != null)
        setViewVisible(view?.findViewById(R.id.tvCarModelDesc), myCarInfoState.vehicleModelDesc != null)
        setViewVisible(view?.findViewById(R.id.tvCarSizeDesc), myCarInfoState.vehicleSizeDesc != null)

        // Certification picks the mode. For example, with certification set, llGotoAuth is shown
        // while llChangeCar and rlMyCarInfo are hidden. With it null, the reverse holds.
        setViewVisible(view?.findViewById(R.id.llGotoAuth), myCarInfoState.certification != null)
        setViewVisible(view?.findViewById(R.id.llChangeCar), myCarInfoState.certification == null)
        setViewVisible(view?.findViewById(R.id.rlMyCarInfo), myCarInfoState.certification == null)

        view?.findViewById<LinearLayout>(R.id.llGotoAuth)!!.setOnClickListener {
            onAuthClick(myCarInfoState, it)
        }
    }

    /**
     * A null view is ignored instead of throwing.
     */
    private fun setViewVisible(view: View?, isVisible: Boolean) {
        if (isVisible) {
            view?.show()
        } else {
            view?.hide()
        }
    }

    /**
     * Assumes the host context is an Activity. Nothing opens when the car has no image URL.
     */
    private fun onCarImageClick(myCarInfoState: MyCarInfoState, it: View) {
        context?.let { context ->
            myCarInfoState.carImgUrl?.let { url ->
                MyCarPicturePreviewActivity.start(context as Activity, imageUrl = url)
            }
        }
    }

    /**
     * A null jumpUrl is passed on as an empty string.
     */
    private fun onAuthClick(myCarInfoState: MyCarInfoState, it: View) {
        context?.let { context ->
            FreightWebStarter.openUrl(context, myCarInfoState.jumpUrl
                    ?: "")
        }
    }

    /**
     * Sends the navigation action first and the click-tracking action second.
     */
    private fun onSettingClick(it: View) {
        viewModel.submitAction(JumpSettingUIAction)
        viewModel.submitAction(UbtUIAction("freight_driv_profile_set", UBT_TYPE_CLICK))
    }

    /**
     * Both the tile's URL and its toast go to the ViewModel. Any result comes back as a JumpUrl or
     * ShowToast event.
     */
    private fun onBalanceClick(dataInfoState: DataInfoState, it: View) {
        viewModel.submitAction(ClickUIAction(dataInfoState.balance.jumpUrl, dataInfoState.balance.toast))
        viewModel.submitAction(UbtUIAction("freight_driv_profile_wallet", 0))
    }

    private fun onBehaviorScoreClick(dataInfoState: DataInfoState, it: View) {
        viewModel.submitAction(ClickUIAction(dataInfoState.behaviorScore.jumpUrl, dataInfoState.behaviorScore.toast))
        viewModel.submitAction(UbtUIAction("freight_driv_profile_scale", 0))
    }

    /**
     * If the layout has no ad view, nothing loads. Otherwise the banner is hidden when loading
     * fails and shown once it loads. Each callback looks the view up again, so it does nothing
     * after the fragment's view is gone.
     */
    private fun loadAdView() {
        view?.findViewById<HBContainerAdView>(R.id.freightMineAdView)?.apply {
            setOnAdEventListener(object : HBContainerAdView.OnHBContainerAdViewEventListener {
                override fun onAdFailedToLoad(errorCode: Int, errorMessage: String?) {
                    view?.findViewById<HBContainerAdView>(R.id.freightMineAdView)?.let {
                        it.hide()
                    }
                }

                override fun onAdLoaded() {
                    view?.findViewById<HBContainerAdView>(R.id.freightMineAdView)?.let {
                        it.show()
                    }
                }
            })?.loadAd()
        }
    }
}
