/*
 * Holds the child views of one row in a list, looked up once when the holder is built. The view
 * type passed to the constructor decides which ids are searched. Type 1 fills the most fields,
 * type 3 a subset, and every other type only the title. Fields that are not looked up stay null,
 * so binding code has to branch on viewType or use safe calls.
 */
package com.cytavel.hitch.business.publish.passenger.ui.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.hitch.business.publish.view.HitchSkuPriceView
import com.jingyao.freight.R

/**
 * viewType is kept as a public property so binding code can tell which of the fields below were
 * filled.
 */
class SkuViewHolder(val viewType: Int, itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Every field starts null. findViewById also returns null when the inflated layout lacks that
     * id, so even a field looked up for this type can be null.
     */
    var title: TextView? = null
    var icon: ImageView? = null
    var skuTitle: TextView? = null
    var subTitle: TextView? = null
    var subTitleLayout: LinearLayout? = null
    var priceView:HitchSkuPriceView ?= null
    var discountText: TextView? = null
    var radioButton: RadioButton? = null
    var rightButton: TextView? = null
    var itemLayout: ConstraintLayout? = null
    var shadowLayout: ImageView? = null
    var cozyPoolLayout: ConstraintLayout?=null
    var triangleIcon: ImageView?=null
    var checkBox: CheckBox?=null
    var cozyPoolDetailText: TextView?=null
    var priceAdd: TextView?=null
    var priceText: TextView?=null
    var priceUnit: TextView?=null
    init {
        // For example, viewType 3 leaves itemLayout, shadowLayout, cozyPoolLayout, triangleIcon,
        // checkBox, cozyPoolDetailText, priceAdd, priceText and priceUnit null.
        when(viewType){
            // Type 1 fills all seventeen fields except title.
            1 -> {
                icon = itemView.findViewById(R.id.skuIcon)
                itemLayout = itemView.findViewById(R.id.itemLayout)
                shadowLayout = itemView.findViewById(R.id.shadowLayout)
                skuTitle = itemView.findViewById(R.id.skuTitle)
                subTitle = itemView.findViewById(R.id.skuSubTitle)
                subTitleLayout = itemView.findViewById(R.id.llSkuSubTitle)
                priceView = itemView.findViewById(R.id.skuPrice)
                discountText = itemView.findViewById(R.id.discountTv)
                radioButton = itemView.findViewById(R.id.skuRb)
                rightButton = itemView.findViewById(R.id.rightButton)
                cozyPoolLayout=itemView.findViewById(R.id.cozyPoolLayout)
                triangleIcon=itemView.findViewById(R.id.triangleIV)
                checkBox=itemView.findViewById(R.id.checkBox)
                cozyPoolDetailText=itemView.findViewById(R.id.cozyPoolDetailTV)
                priceAdd=itemView.findViewById(R.id.priceAdd)
                priceText=itemView.findViewById(R.id.priceText)
                priceUnit=itemView.findViewById(R.id.priceUnit)
            }
            3 -> {
                icon = itemView.findViewById(R.id.skuIcon)
                skuTitle = itemView.findViewById(R.id.skuTitle)
                subTitle = itemView.findViewById(R.id.skuSubTitle)
                subTitleLayout = itemView.findViewById(R.id.llSkuSubTitle)
                priceView = itemView.findViewById(R.id.skuPrice)
                discountText = itemView.findViewById(R.id.discountTv)
                radioButton = itemView.findViewById(R.id.skuRb)
                rightButton = itemView.findViewById(R.id.rightButton)
            }
            else -> {
                title = itemView.findViewById(R.id.tvTitle)
            }
        }

    }
}
