/*
 * Shows a dialog that lists coupons. newInstance packs a CouponListEntity's coupon list, count and
 * link into the arguments, and onActivityCreated reads them back to fill the count title, the list
 * and the button actions. initView only sets the list's layout manager and spacing. The adapter
 * and its data are attached later, once requireView can return the inflated view.
 */
package com.cytavel.userbundle.business.vip.refactory.rightdetail

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.model.CouponListEntity
import com.cytavel.userbundle.business.vip.refactory.rightdetail.widget.CardSpaceItemDecoration
import com.cytavel.userbundle.business.vip.refactory.vipcenter.BaseDialogFragment
import com.jingyao.freight.R

class CouponListDialogFragment : BaseDialogFragment() {

    /**
     * Created with the fragment, but it gets data only from the arguments in onActivityCreated.
     */
    private val adapter = CouponAdapter()

    override fun configureDialog(dialog: Dialog?) {
        dialog?.window?.setBackgroundDrawableResource(R.color.color_transparent)
        // Outside taps do not close the dialog, so it closes only through the close icon or the
        // link button.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        rootView.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        rootView.findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(CardSpaceItemDecoration(10))
    }

    override fun getLayoutId(): Int = R.layout.vip_dialog_coupon_list

    override fun onFragmentHidden() {

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            // A missing count defaults to 0, which keeps the list at its layout height and the
            // bottom image hidden.
            val couponCount = it.getInt("couponCount", 0)
            requireView().findViewById<TextView>(R.id.cardCountTv).text = getString(R.string.vip_coupon_equity_title, couponCount)
            // more than three coupons: cap the list height and show the bottom hint
            if (couponCount > 3) {
                requireView().findViewById<AppCompatImageView>(R.id.bottomImage).visibility = View.VISIBLE
                val layoutParams = requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutParams
                // The RecyclerView's own layout params are edited and then assigned back so the
                // 250dp height, converted to pixels for the device, takes effect.
                layoutParams.height = DeviceUtil.dp2px(context, 250f)
                requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutParams = layoutParams
            }
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Copied into a new ArrayList<Any> because the adapter is typed on Any; if no list was
        // stored, nothing is set and the list stays empty.
        arguments?.getParcelableArrayList<CouponEntity>("couponBean")?.let {
            adapter.setNewData(ArrayList<Any>(it))
        }
        requireView().findViewById<AppCompatTextView>(R.id.checkEquityView).setOnClickListener {
            // With no url in the arguments the tap does nothing and the dialog stays open;
            // otherwise the page opens and the dialog is dismissed.
            arguments?.getString("url")?.let {
                WebStarter.with(context).setUrl(it).start()
                dismiss()
            }
        }
        requireView().findViewById<ImageView>(R.id.dismissIv).setOnClickListener { dismiss() }
    }

    companion object {
        /**
         * The keys written here, "couponBean", "couponCount" and "url", must match the ones read
         * in onActivityCreated.
         */
        fun newInstance(couponListEntity: CouponListEntity) =
            CouponListDialogFragment().apply {
                val bundle = Bundle()
                bundle.putParcelableArrayList("couponBean", couponListEntity.couponPackages)
                bundle.putInt("couponCount", couponListEntity.couponCount)
                bundle.putString("url", couponListEntity.url)
                arguments = bundle
            }

    }
}
