/*
 * Shows coupons from a GetCustomNewEntity in a bottom sheet dialog and forwards coupon taps to the
 * SubCouponClickListener. A received coupon closes the sheet and reports code 1, and any other
 * coupon reports code 2 and keeps the sheet open, with a callback that redraws the list. Taps are
 * dropped if no listener was set before showPopupView.
 */
package com.cytavel.homepage.widget

import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.homepage.adapter.GetCouponDetailAdapter
import com.cytavel.homepage.adapter.viewholder.GetCouponDetailViewHolder
import com.cytavel.homepage.compose.view.GetCustomSubCouponNewStyleWidget.SubCouponClickListener
import com.cytavel.homepage.config.reportException
import com.cytavel.homepage.model.CouponNewEntity
import com.cytavel.homepage.model.GetCustomNewEntity
import com.cytavel.homepage.model.ReceiveNewStatus
import com.jingyao.freight.R

class GetCouponDetailPopupView(context: Context,style:Int) :
    BottomSheetDialog(context,style),
    GetCouponDetailViewHolder.OnCouponViewClick {

    private var adapter: GetCouponDetailAdapter? = null
    private var listener: SubCouponClickListener? = null
    private var getCustomNewEntity: GetCustomNewEntity? = null
    private var clickEntity: CouponNewEntity? = null//点击的是哪张优惠券
    private var clickCloseType: Boolean =
        true //true 没有点击，false 点击了优惠券，true 关闭优惠券，false 领取优惠券

    init {
        setContentView(R.layout.homepage_view_popup_get_coupon_detail)
        // Clears the background of the material bottom sheet container so only the layout's own
        // background shows.
        window?.findViewById<FrameLayout?>(com.google.android.material.R.id.design_bottom_sheet)
            ?.setBackgroundResource(R.color.transparent)
        initView()
        adapter = GetCouponDetailAdapter(context, viewClick = this)
        findViewById<RecyclerView>(R.id.recycler_view_coupon_detail)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recycler_view_coupon_detail)?.adapter = adapter
    }

    private fun dismissDialog() {
        try {
            dismiss()
        } catch (e: Exception) {
            reportException("homepage_get_coupon_new_style_request", e)
        }
    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_close_popup)?.setOnClickListener {
            clickCloseType = true
            clickEntity = null
            dismissDialog()
        }
        //点击内部区域不让Dialog自行消失
        findViewById<LinearLayout>(R.id.linear_coupon_detail)?.setOnClickListener { }
        setCancelable(false)
        setCanceledOnTouchOutside(true)
        // Resets the click record after any dismissal, whether by the close icon, an outside touch
        // or a received coupon.
        setOnDismissListener {
            clickCloseType = true
            clickEntity = null
        }
    }

    override fun onClick(item: CouponNewEntity?) {
        clickCloseType = false
        clickEntity = item
        // A null item or any status other than Received takes the else branch.
        if (item?.status == ReceiveNewStatus.Received.status) {//领取成功
            this.dismissDialog()
            listener?.onClick(
                1,
                getCustomNewEntity,
                item,
                true
            )
        } else {
            clickCloseType = true
            clickEntity = null
            // The sheet stays open; the callback redraws all items so a changed status appears.
            listener?.onClick(2, getCustomNewEntity, item, true) {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    fun setOnCouponPopupViewListener(listener: SubCouponClickListener) {
        this.listener = listener
    }

    fun showPopupView(entity: GetCustomNewEntity?) {
        try {
            // Items are set before the entity is stored and the dialog shown; if either throws,
            // the error is reported and the dialog may stay hidden.
            adapter?.updateItems(entity?.propertyList)
            this.getCustomNewEntity = entity
            this.show()
        } catch (e: Exception) {
            reportException("homepage_get_coupon_new_style_request", e)
        }
    }
}
