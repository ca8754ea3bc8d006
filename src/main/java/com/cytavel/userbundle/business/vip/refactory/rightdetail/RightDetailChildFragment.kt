/*
 * Shows one detail page: a three-column grid of levels, the description text, a lock message and a
 * gift button, all filled by its presenter through showProperty. The presenter is built lazily
 * from the fragment's arguments. It starts loading in onActivityCreated and reloads when the page
 * is shown again after being hidden. Tapping the gift button logs an event and asks the presenter
 * to claim the gift. showGiftResult then opens a web page for a card result, and for a coupon
 * result it disables the button and opens CouponListDialogFragment.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponListEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.GiftEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.RightDetailFragmentPresenter
import com.cytavel.userbundle.business.vip.refactory.rightdetail.presenter.RightDetailFragmentPresenterImp
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.GridSpaceItemDecoration
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.PropertyEntity
import com.cytavel.userbundle.business.vip.refactory.vipcenter.utils.HtmlUtils
import com.jingyao.freight.R

class RightDetailChildFragment : BaseFragment(), RightDetailFragmentPresenter.View {

    private var giftButton: TextView? = null
    /**
     * Set to true when the page is hidden and cleared after the reload in onFragmentShow, so a
     * first show before any hide triggers no reload.
     */
    private var needRefresh = false
    private val presenterLazy: Lazy<RightDetailFragmentPresenterImp> =
        lazy { RightDetailFragmentPresenterImp(requireContext(), this@RightDetailChildFragment, arguments) }
    private val rangeAdapter: RightRangeAdapter = RightRangeAdapter()

    private val fragmentPresenter: RightDetailFragmentPresenterImp
        get() = presenterLazy.value

    override fun getContentViewId(): Int = R.layout.vip_fragment_right_detail

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        // Stays null if rootView is null, and every later use goes through safe calls.
        giftButton = rootView?.findViewById(R.id.button)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The grid has three columns with 10-unit spacing; the adapter is set before loading
        // starts, so the data has a place to land.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 3)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(GridSpaceItemDecoration(10))
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = rangeAdapter
        fragmentPresenter.loadData()
        setPresenter(fragmentPresenter)
    }

    fun onNoData() {
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        needRefresh = true
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        // reload only when coming back after having been hidden
        if (needRefresh) {
            fragmentPresenter.refreshData()
            needRefresh = false
        }
    }

    private fun showCouponDialog(couponListEntity: CouponListEntity) {
        fragmentManager?.let {
            CouponListDialogFragment.newInstance(couponListEntity).show(it, "CouponListDialogFragment")
        }
    }

    override fun showProperty(properties: PropertyEntity) {
        // The body runs only while the fragment is attached and its view contains lockMsgView;
        // otherwise the delivered properties are dropped.
        if (!isDetached) {
            view?.findViewById<View>(R.id.lockMsgView)?.let {
                it.setVisible(properties.isLock)
                rangeAdapter.setNewData(properties.applyLevels)
                requireView().findViewById<TextView>(R.id.contentTv).text = HtmlUtils.fromHtml(properties.propDesc)
                if (properties.hasGift()) {
                    giftButton?.show()
                    // The label depends on whether the gift is taken, and a taken gift also leaves
                    // the button disabled.
                    giftButton?.text = if (properties.isGiftTaken) {
                        properties.giftReceivedBtnTitle
                    } else {
                        properties.giftCanReceiveBtnTitle
                    }
                    giftButton?.isEnabled = !properties.isGiftTaken
                } else {
                    giftButton?.hide()
                }
                // Set even when the button is hidden, and replaced on each call, so a tap always
                // uses the latest properties.
                giftButton?.setOnClickListener { onGetGiftClick(this@RightDetailChildFragment, properties, it) }
            }
        }
    }

    override fun showGiftResult(giftEntity: GiftEntity, properties: PropertyEntity?) {
        // A result may carry a card, a coupon, both or neither, and each present part is handled
        // on its own.
        giftEntity.card?.let {
            WebStarter.with(context).setUrl(it.targetUrl).start()
        }
        giftEntity.coupon?.let {
            giftButton?.isEnabled = false
            // If properties is null, the button text is set to null.
            giftButton?.text = properties?.giftReceivedBtnTitle
            showCouponDialog(it)
        }
    }

    companion object {

        private fun onGetGiftClick(fragment: RightDetailChildFragment, properties: PropertyEntity, view: View) {
            // The event carries the property name as extra business info and uses the same root
            // string that the activity holds in EVENT_ROOT_STRING.
            HiUBT.getInstance().track(ClickButtonEvent("平台", "APP_我的_会员中心新_权益介绍页", "APP_我的_会员中心新_权益介绍页_立即领取")
                    .apply {
                        putBusinessInfo("权益名称", properties.propName)
                    })
            // Claims through the same lazily built presenter that loaded this page.
            fragment.fragmentPresenter.receiveGift()
        }

    }
}
