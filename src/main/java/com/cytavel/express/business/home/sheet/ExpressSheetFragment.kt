package com.cytavel.express.business.home.sheet

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.express.business.home.ExpressHomeActivity
import com.cytavel.express.business.home.sheet.view.ExpressCreateOrderView
import com.cytavel.express.business.home.sheet.view.ExpressHomeTopContainerView
import com.cytavel.express.business.home.sheet.view.ExpressProcessingOrderStatusView
import com.cytavel.express.business.publish.SenderPublishActivity
import com.cytavel.express.business.view.HomeFlipperView
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.hitch.business.model.details.model.entity.ExpressGoodsInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.base.HitchBaseFragment
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.router.HelloRouter
import com.jingyao.freight.R
import kotlinx.coroutines.launch

/**
 * The "send a parcel" sheet: the sender and the pickup place (the current location until the sender picks
 * another), the way to the publish page, the sender's orders in progress and the delivery aids. The pages that
 * host it say which pictures, pages and ads it shows.
 */
abstract class ExpressSheetFragment : HitchBaseFragment() {

    companion object {
        /** Request codes of the pages the sheet opens (the home page hands their results back). */
        const val REQUEST_START_ADDRESS = 2001
        const val REQUEST_FREQUENT_ADDRESS = 2002
    }

    val viewModel: ExpressSheetViewModel by lazy { ViewModelProvider(this).get(ExpressSheetViewModel::class.java) }

    /** The ad dialog on show, if any. */
    var adDialog: Dialog? = null

    open fun getTopPicUrl(): String = ""
    open fun getBannerUrl(): String = ""
    open fun getDeliverPageUrl(): String? = null
    open fun getDiscoverUrl(): String? = null
    open fun isAdEnabled(): Boolean = false
    open fun isBannerEnabled(): Boolean = false
    open fun getNativeUrl(): String = ""
    abstract fun getAppKey(): String
    abstract fun showRedPacket()
    /** The sheet's views are set up. */
    abstract fun onViewReady()

    override fun onPageReady() {
    }

    override fun getContentViewId(): Int = R.layout.express_fragment_sheet

    private val createOrderView get() = requireView().findViewById<ExpressCreateOrderView>(R.id.createOrderView)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val topPicUrl = getTopPicUrl()
        if (topPicUrl.isNotEmpty()) {
            view.findViewById<ExpressHomeTopContainerView>(R.id.topContainer)
                .loadUrl(topPicUrl, true, "", getDeliverPageUrl() ?: "")
        }
        view.findViewById<View>(R.id.bannerLayout).apply { if (isBannerEnabled()) show() else hide() }
        view.findViewById<View>(R.id.discoverLayout).apply { if (isAdEnabled()) show() else hide() }
        getDeliverPageUrl()?.takeIf { it.isNotEmpty() }?.let { url ->
            val action = CheckTopPicAction(this, url)
            view.findViewById<View>(R.id.topContainer).setOnClickListener { action() }
        }

        createOrderView.setStartAddrClick { openSenderPage(REQUEST_START_ADDRESS) }
        createOrderView.setStartFrequentAddrClick { openSenderPage(REQUEST_FREQUENT_ADDRESS) }
        createOrderView.setEndAddrClick { openPublish() }

        viewModel.realName.observe(viewLifecycleOwner, Observer {
            createOrderView.setSenderInfo(it, viewModel.userPhone.value)
        })
        viewModel.userPhone.observe(viewLifecycleOwner, Observer {
            createOrderView.setSenderInfo(viewModel.realName.value, it)
        })
        viewModel.routeAddress.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                createOrderView.setSelectState(ExpressCreateOrderView.State.START_FAIL)
            } else {
                createOrderView.setStartAddress(it)
                createOrderView.setSelectState(ExpressCreateOrderView.State.START_OKAY)
            }
        })
        viewModel.processingList.observe(viewLifecycleOwner, Observer {
            val processingView = requireView().findViewById<ExpressProcessingOrderStatusView>(R.id.processingOrderView)
            if (it.isNullOrEmpty()) processingView.hide() else processingView.setProcessingOrder(it, entrance())
        })

        onViewReady()
        viewLifecycleOwner.lifecycleScope.launch {
            loadTab(1)
            loadTab(2)
            showRedPacket()
        }
    }

    /** Where the sheet is shown (the home page's source), for the order pages it opens. */
    private fun entrance(): Int = arguments?.getInt(ExpressHomeActivity.EXPRESS_FROM_KEY, 0) ?: 0

    /**
     * Loads one part of the sheet: 1 the sender and the pickup place, 2 the orders in progress and the delivery
     * aids.
     */
    suspend fun loadTab(index: Int) {
        when (index) {
            1 -> {
                createOrderView.setSelectState(ExpressCreateOrderView.State.START_LOADING)
                viewModel.getSenderInfo()
                loadCurrentLocation(this)
            }
            2 -> {
                viewModel.getProcessingList()
                val aids = DeliverRepo.fetchAidList().takeIf { it.isSuccess }?.data?.deliverAidList.orEmpty()
                view?.findViewById<HomeFlipperView>(R.id.aidFlipperView)?.apply {
                    if (aids.isEmpty()) hide() else {
                        show()
                        setFlipperStart(aids)
                    }
                }
            }
        }
    }

    private fun openSenderPage(requestCode: Int) {
        HelloRouter.build(activity, "/express/sender/info")
            .putExtra("param_sender_name", createOrderView.startName)
            .putExtra("param_sender_phone", createOrderView.startPhone)
            .putExtra("param_sender_address", createOrderView.senderAddress)
            .activityRequestCode(requestCode)
            .start()
    }

    /** The publish page, from the pickup place and sender shown here. */
    private fun openPublish() {
        val start = createOrderView.senderAddress
        SenderPublishActivity.start(PassengerOrderDetail().apply {
            startPosition = start.takeIf { it.lat.isNotEmpty() }
            goodsInfo = ExpressGoodsInfo(
                senderName = createOrderView.startName,
                senderMobilePhone = createOrderView.startPhone
            )
        }, entrance())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == REQUEST_START_ADDRESS || requestCode == REQUEST_FREQUENT_ADDRESS) {
            (data.getSerializableExtra("key.select.address.data") as? HitchRouteAddr)?.let(viewModel::updateRouteAddress)
            createOrderView.setSenderInfo(data.getStringExtra("param_sender_name"), data.getStringExtra("param_sender_phone"))
        }
    }

    override fun onDestroyView() {
        adDialog?.dismiss()
        adDialog = null
        super.onDestroyView()
    }
}
