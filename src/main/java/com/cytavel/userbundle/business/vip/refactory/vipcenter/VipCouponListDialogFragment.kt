/*
 * Dialog that lists the coupons of a surprise reward. newInstance packs the prize list, coupon
 * count and url into the arguments. onActivityCreated reads them back, caps the list height when
 * there are more than three coupons, fills the adapter and wires up the two buttons. A tap outside
 * the dialog does not close it.
 */
package com.cytavel.userbundle.business.vip.refactory.vipcenter

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.CardSpaceItemDecoration
import com.cytavel.userbundle.business.vip.refactory.vipcenter.adapter.VipCouponAdapter
import com.cytavel.userbundle.business.vip.refactory.vipcenter.model.SurpriseRewardEntity
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.vip_dialog_coupon_list.*
import kotlinx.android.synthetic.main.vip_dialog_coupon_list.view.*
import java.io.Serializable

/**
 * 券列表弹窗
 */
class VipCouponListDialogFragment : BaseDialogFragment() {
    companion object {
        fun newInstance(surpriseRewardEntity: SurpriseRewardEntity) =
                VipCouponListDialogFragment().apply {
                    arguments = Bundle().apply {
                        // The prize list is cast to Serializable to fit in the Bundle, so
                        // newInstance throws if that cast fails.
                        putSerializable("couponBean", surpriseRewardEntity.prizeList as Serializable)
                        putInt("couponCount", surpriseRewardEntity.couponNum)
                        putString("url", surpriseRewardEntity.url)
                    }
                }
    }

    /**
     * Created along with the fragment, but it receives its data only in onActivityCreated.
     */
    private val adapter = VipCouponAdapter()

    override fun configureDialog(dialog: Dialog?) {
        dialog?.window?.setBackgroundDrawableResource(R.color.color_transparent)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun getLayoutId() = R.layout.vip_dialog_coupon_list

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView.recyclerView.layoutManager = LinearLayoutManager(context)
        rootView.recyclerView.addItemDecoration(CardSpaceItemDecoration(10))
    }

    override fun setupDefaults() {}

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        arguments?.run {
            val couponCount = getInt("couponCount", 0)
            cardCountTv.text = getString(R.string.vip_home_coupon_equity_title)

            // With four or more coupons, the list is fixed at 250dp and the bottom image is shown.
            // With three or fewer, the layout's own height stays.
            if (couponCount > 3) {
                bottomImage.visibility = View.VISIBLE
                val layoutParams = recyclerView.layoutParams
                layoutParams.height = DeviceUtil.dp2px(context, 250f)
                recyclerView.layoutParams = layoutParams
            }
        }
        recyclerView.adapter = adapter

        arguments?.let {
            val couponBean = it.getSerializable("couponBean")
            (couponBean as? ArrayList<*>)?.let { coupons -> adapter.setNewData(coupons) }
        }

        checkEquityView.setOnClickListener {
            val url = arguments?.getString("url")
            // Without a url, the button does nothing and the dialog stays open.
            url?.let {
                WebStarter.with(context).setUrl(url).start()
                dismiss()
            }
        }

        dismissIv.setOnClickListener {
            dismiss()
        }
    }
}
