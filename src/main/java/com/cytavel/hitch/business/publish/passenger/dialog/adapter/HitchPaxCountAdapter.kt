/*
 * Binds passenger-count rows in a list dialog: each row shows a title, an optional subtitle, a
 * count, and add and minus icons whose images change when the count reaches a limit. The list
 * holds items typed as Any, and convert casts each one to PaxPublishChoosePaxCountItemState, so
 * every item must be of that type or null. The add and minus icons are registered as child click
 * targets, which leaves changing the count to the adapter's item-child click listener. The icon
 * images only update when the row is bound again.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.publish.passenger.dialog.ui.state.PaxPublishChoosePaxCountItemState
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.jingyao.freight.R

class HitchPaxCountAdapter : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.hitch_item_pax_count_dialog) {

    override fun convert(helper: BaseViewHolder?, item: Any?) {
        // A null item binds nothing, but a non-null item of any other type throws
        // ClassCastException here.
        bindPaxCountItem(helper, item as PaxPublishChoosePaxCountItemState?)
    }

    protected fun bindPaxCountItem(helper: BaseViewHolder?, item: PaxPublishChoosePaxCountItemState?){
        item?.let { state->
            val titleView = helper?.getView<TextView>(R.id.tvTitle)
            titleView?.text = state.paxStyleString
            val subTitleView = helper?.getView<TextView>(R.id.tvSubTitle)
            if (state.describeString.isNotEmpty()){
                subTitleView?.show()
                subTitleView?.text = state.describeString
            }else{
                // Clearing the text as well as hiding the view keeps a recycled row from showing
                // an earlier row's subtitle.
                subTitleView?.text = ""
                subTitleView?.visibility = View.GONE
            }
            val tvNumber = helper?.getView<TextView>(R.id.tvCount)

            tvNumber?.typeface = TypefacesTools.getTypeface(mContext)
            tvNumber?.text = state.count.toString()
            val addIV = helper?.getView<ImageView>(R.id.ivAdd)
            val minusIV = helper?.getView<ImageView>(R.id.ivMinus)
            // A count of 0 or below gets the _null minus image, 4 or above gets the _null add
            // image, and anything else uses the normal images for both. For example, a count of 2
            // takes the last branch.
            if (state.count <= 0){
                minusIV?.setImageResource(R.drawable.hitch_minus_pax_wait_time_null)
                addIV?.setImageResource(R.drawable.hitch_add_pax_wait_time)
            }else if (state.count >= 4){
                addIV?.setImageResource(R.drawable.hitch_add_pax_wait_time_null)
                minusIV?.setImageResource(R.drawable.hitch_minus_pax_wait_time)
            }else{
                addIV?.setImageResource(R.drawable.hitch_add_pax_wait_time)
                minusIV?.setImageResource(R.drawable.hitch_minus_pax_wait_time)
            }
            // These listeners are added on every bind, even at the limits, so clicks still reach
            // the handler when an icon shows its _null image.
            helper?.addOnClickListener(R.id.ivAdd)
            helper?.addOnClickListener(R.id.ivMinus)
        }
    }
}
