/*
 * Shows the passenger-publish product options in a RecyclerView, built from entities whose type
 * picks one of three layouts. Types 1 and 3 are option rows bound from HitchPublishPaxSkuInfo, and
 * every other type is a title row bound from a String. When binding an option row, the code picks
 * either the parent option or its selected child option to supply the price, discount and click
 * behaviour. It then rewires ConstraintLayout constraints to match whichever of price and discount
 * ended up visible. Clicks go through companion helpers to callbacks carried on the data objects,
 * so the adapter keeps no selection state of its own.
 */
package com.cytavel.hitch.business.publish.passenger.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glideMock.Glide
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxSkuInfo
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.security.widget.getDp
import com.jingyao.freight.R

class SkuAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setItems is first called, and getItemCount reports 0 until then.
     */
    private var items: List<SkuAdapterItemEntity>? = null

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    override fun getItemViewType(position: Int): Int {
        // Needs setItems to have run and the position to be in range, otherwise one of the two !!
        // operators throws.
        return items!!.getOrNull(position)!!.type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder is made by createSkuViewHolder.
        bindItem(holder as SkuViewHolder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createSkuViewHolder(parent, viewType)
    }

    /**
     * Swaps the list without any notify call, so rows only rebind after the caller notifies the
     * RecyclerView.
     */
    fun setItems(items: List<SkuAdapterItemEntity>) {
        this.items = items
    }

    /**
     * Returns an empty list, not null, before setItems has been called.
     */
    fun getItems(): List<SkuAdapterItemEntity> {
        return items ?: emptyList()
    }

    /**
     * Type 1 inflates the main option layout and type 3 the other option layout. Every other
     * value, such as 0 or 2, falls back to the title layout.
     */
    fun createSkuViewHolder(parent: ViewGroup, viewType: Int): SkuViewHolder {
        return when (viewType) {
            1 -> {
                val layout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.hitch_item_pax_publish_sku, parent, false)
                SkuViewHolder(viewType, layout)
            }
            3 -> {
                val layout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.hitch_item_pax_publish_sku_other, parent, false)
                SkuViewHolder(viewType, layout)
            }
            else -> {
                val layout = LayoutInflater.from(parent.context)
                    .inflate(R.layout.hitch_item_pax_publish_sku_title, parent, false)
                SkuViewHolder(viewType, layout)
            }
        }
    }

    fun bindItem(holder: SkuViewHolder, position: Int) {
        // The value is read as HitchPublishPaxSkuInfo for option rows and as String for title
        // rows.
        val item = items!!.getOrNull(position)?.value
        when (holder.viewType) {
            3,
            1 -> {
                (item as? HitchPublishPaxSkuInfo)?.run {
                    // Clears a listener left from an earlier binding of this recycled view,
                    // because later only skuItemType 0 and 1 attach a new one to itemView.
                    holder.itemView.setOnClickListener(null)
                    holder.skuTitle?.text = skuTitle
                    holder.subTitle?.text = skuSubTitle
                    holder.itemView.isSelected = selected
                    holder.radioButton?.isEnabled = enabled
                    // The radio is checked only when the option is both selected and enabled, so a
                    // selected but disabled option shows unchecked.
                    holder.radioButton?.isChecked = selected && enabled

                    holder.shadowLayout?.setVisible(isShowShadow)

                    holder.icon?.run {
                        Glide.with(this).load(skuIconUrl)
                            .placeholder(defaultSkuIconRes)
                            .error(defaultSkuIconRes)
                            .into(this)
                    }

                    // 当前仅拼一人更舒适进入判断条件是：选中仅拼一人更舒适子商品
                    // 其他商品如果要展示优惠价或者其他信息，按照父商品来就行了
                    val isExperience = childSku?.selected == true
                    // For example, if childSku.selected is true, the child's price, discount,
                    // notEnabledTips and skuItemType drive the row below; otherwise the parent's
                    // do.
                    val displaySku = if (isExperience) childSku else this
                    // 是否展示差价
                    val isShowDiffPrice = childSku?.let {
                        // The difference price shows only for a child that is not selected, is
                        // enabled and has a non-empty diffPrice. For example, selected=false,
                        // enabled=true and diffPrice "5" render "+5元".
                        !it.selected && it.enabled && it.diffPrice.isNullOrEmpty().not()
                    } == true
                    with(holder) {
                        if (isShowDiffPrice) {
                            priceAdd?.show()
                            priceText?.show()
                            priceUnit?.show()
                            priceAdd?.text = "+"
                            priceText?.text = childSku?.diffPrice
                            priceUnit?.text = "元"
                        } else {
                            priceAdd?.hide()
                            priceText?.hide()
                            priceUnit?.hide()
                        }
                        // Reads the parent's enabled flag, not displaySku's, so a disabled parent
                        // hides the price even when a child is shown.
                        priceView?.setVisible(enabled)
                        // Visible when displaySku has discount text or the parent is disabled. In
                        // the disabled case the text comes from notEnabledTips.
                        discountText?.setVisible(
                            displaySku?.discountText != null
                                    || enabled.not()
                        )
                        discountText?.text = if (enabled)
                            displaySku?.discountText
                        else
                            displaySku?.notEnabledTips
                        // The price-detail tap is wired only when priceInfo.first is true and
                        // displaySku is selected. Otherwise it is cleared, so a recycled row does
                        // not keep an old handler.
                        if (displaySku?.priceInfo?.first == true && displaySku.selected) {
                            priceView?.setPriceDetailClick { view: View? ->
                                handlePriceDetailClick(
                                    displaySku,
                                    view
                                )
                            }
                        } else {
                            priceView?.setPriceDetailClick(null)
                        }

                        // With an empty unPoolPrice the two-argument refresh runs; otherwise
                        // unPoolPrice is passed first in the three-argument refresh.
                        if (TextUtils.isEmpty(displaySku?.skuPriceInfo?.unPoolPrice)) {
                            priceView?.refresh(
                                displaySku?.skuPriceInfo?.type ?: "",
                                displaySku?.skuPriceInfo?.price ?: ""
                            )
                        } else {
                            priceView?.refresh(
                                displaySku?.skuPriceInfo?.unPoolPrice ?: "",
                                displaySku?.skuPriceInfo?.type ?: "",
                                displaySku?.skuPriceInfo?.price ?: ""
                            )
                        }
                        // Bottom padding is 24dp with no child and 16dp with a child, whose
                        // cozy-pool section shows below.
                        itemLayout?.let {
                            it.setPadding(
                                it.paddingLeft,
                                it.paddingTop,
                                it.paddingRight,
                                if (childSku == null) 24.getDp() else 16.getDp()
                            )
                        }
                        // displaySku's skuItemType sets the row's behaviour: 2 gives a call
                        // button, 1 a checkbox drawable and 0 a radio drawable. Any other value
                        // leaves the radio, button and background as they were before.
                        when (displaySku?.skuItemType) {
                            2 -> {
                                radioButton?.setVisible(false)
                                // Type 2 clears itemView's background and sets its listener on
                                // rightButton, which is looked up again by id.
                                holder.itemView.background = null
                                rightButton?.text = "去呼叫"
                                rightButton?.setVisible(true)
                                holder.itemView
                                    .findViewById<TextView>(R.id.rightButton)
                                    ?.setOnClickListener { view -> onCallClick(displaySku, view) }
                            }

                            1 -> {
                                radioButton?.setVisible(true)
                                rightButton?.setVisible(false)
                                itemLayout?.setBackgroundResource(
                                    items!!.getOrNull(position)?.backgroundRes ?: 0
                                )
                                radioButton?.setButtonDrawable(R.drawable.hitch_cb_background)
                                holder.itemView.setOnClickListener { view ->
                                    onCheckableItemClick(
                                        displaySku,
                                        view
                                    )
                                }
                            }

                            0 -> {
                                radioButton?.setVisible(true)
                                radioButton?.setButtonDrawable(R.drawable.hitch_rb_background)
                                rightButton?.setVisible(false)
                                itemLayout?.setBackgroundResource(
                                    items!!.getOrNull(position)?.backgroundRes ?: 0
                                )
                                // Passes the parent (this@run), while type 1 passes displaySku,
                                // which may be the child.
                                holder.itemView.setOnClickListener { view ->
                                    onRadioItemClick(
                                        this@run,
                                        view
                                    )
                                }
                            }
                        }
                        // 适配仅拼一人更舒适
                        cozyPoolDetailText?.text = childSku?.skuSubTitle ?: "仅拼一人更舒适"
                        // The cozy-pool section and triangle show only when a child exists. The
                        // checkbox mirrors the child's selected flag and is visible when the child
                        // is enabled or there is no child.
                        cozyPoolLayout?.setVisible(childSku != null)
                        triangleIcon?.setVisible(childSku != null)
                        checkBox?.isChecked = childSku?.selected ?: false
                        checkBox?.setVisible(childSku?.enabled ?: true)

                        // Tapping the section forwards the child through onChildSkuClick. The
                        // listener is set even while the section is hidden.
                        cozyPoolLayout?.setOnClickListener { onChildSkuClick(this@run, it) }
                        // These locals hold the params being edited. Each branch below assigns
                        // them back to the view, because only setting layoutParams makes the view
                        // lay out again.
                        var skuTitleProp: ConstraintLayout.LayoutParams?
                        var priceViewProp: ConstraintLayout.LayoutParams?
                        var skuSubTitleProp: ConstraintLayout.LayoutParams?

                        // 根据价格和优惠文案的可见性调整约束
                        when {
                            (priceView?.isVisible() == true) && (discountText?.isVisible() == true) -> {
                                // Both visible: the discount sits before rightLayout,
                                // bottom-aligned with the subtitle. The price aligns to skuTitle's
                                // bottom, and the subtitle ends at discountTv.
                                discountText?.run {
                                    skuTitleProp = layoutParams as? ConstraintLayout.LayoutParams
                                    skuTitleProp?.endToStart = R.id.rightLayout
                                    skuTitleProp?.topToTop = ConstraintLayout.LayoutParams.UNSET
                                    skuTitleProp?.bottomToBottom = R.id.llSkuSubTitle
                                    skuTitleProp?.startToEnd = R.id.llSkuSubTitle

                                    skuTitleProp?.let { layoutParams = it }
                                }
                                priceView?.run {
                                    priceViewProp = layoutParams as? ConstraintLayout.LayoutParams
                                    priceViewProp?.topToTop = ConstraintLayout.LayoutParams.UNSET
                                    priceViewProp?.bottomToBottom = R.id.skuTitle
                                    priceViewProp?.endToStart = R.id.rightLayout

                                    priceViewProp?.let { layoutParams = it }
                                }
                                subTitleLayout?.run {
                                    skuSubTitleProp =
                                        this.layoutParams as? ConstraintLayout.LayoutParams
                                    skuSubTitleProp?.bottomToBottom = R.id.skuIcon
                                    skuSubTitleProp?.startToEnd = R.id.skuIcon
                                    skuSubTitleProp?.endToStart = R.id.discountTv

                                    skuSubTitleProp?.let { this.layoutParams = it }
                                }
                            }

                            // Price only: the price is centred vertically on rightLayout, and the
                            // subtitle ends at skuPrice.
                            priceView?.isVisible() == true -> {
                                priceView?.run {
                                    priceViewProp = layoutParams as? ConstraintLayout.LayoutParams
                                    priceViewProp?.bottomToBottom = R.id.rightLayout
                                    priceViewProp?.topToTop = R.id.rightLayout
                                    priceViewProp?.endToStart = R.id.rightLayout
                                    priceViewProp?.let { layoutParams = it }
                                }
                                subTitleLayout?.run {
                                    skuSubTitleProp =
                                        this.layoutParams as? ConstraintLayout.LayoutParams
                                    skuSubTitleProp?.bottomToBottom = R.id.skuIcon
                                    skuSubTitleProp?.startToEnd = R.id.skuIcon
                                    skuSubTitleProp?.endToStart = R.id.skuPrice

                                    skuSubTitleProp?.let { this.layoutParams = it }
                                }
                            }

                            // Discount only: the discount is centred vertically on rightLayout,
                            // after the subtitle, which ends at discountTv.
                            discountText?.isVisible() == true -> {
                                discountText?.run {
                                    skuTitleProp = layoutParams as? ConstraintLayout.LayoutParams
                                    skuTitleProp?.bottomToBottom = R.id.rightLayout
                                    skuTitleProp?.topToTop = R.id.rightLayout
                                    skuTitleProp?.endToStart = R.id.rightLayout
                                    skuTitleProp?.startToEnd = R.id.llSkuSubTitle
                                    skuTitleProp?.let { layoutParams = it }
                                }
                                subTitleLayout?.run {
                                    skuSubTitleProp =
                                        this.layoutParams as? ConstraintLayout.LayoutParams
                                    skuSubTitleProp?.bottomToBottom = R.id.skuIcon
                                    skuSubTitleProp?.startToEnd = R.id.skuIcon
                                    skuSubTitleProp?.endToStart = R.id.discountTv
                                    skuSubTitleProp?.let { layoutParams = it }
                                }
                            }
                            else -> {}
                        }
                    }
                }
            }

            else -> {
                // A non-String value returns before assignment, leaving the title text from the
                // view's earlier binding.
                holder.title?.text = (item as? String) ?: return
            }
        }
    }

    companion object {

        /**
         * Forwards priceInfo.second together with skuType, and does nothing when either the detail
         * or the callback is null.
         */
        @JvmStatic
        private fun handlePriceDetailClick(data: HitchPublishPaxSkuInfo, view: View?) {
            data.priceInfo?.second?.let { detailInfo ->
                data.itemPriceDetailInfoClickCallback?.invoke(detailInfo, data.skuType)
            }
        }

        @JvmStatic
        private fun onCallClick(data: HitchPublishPaxSkuInfo?, v: View?) {
            data?.itemClickCallback?.invoke(data)
        }

        @JvmStatic
        private fun onCheckableItemClick(data: HitchPublishPaxSkuInfo?, view: View?) {
            data?.itemClickCallback?.invoke(data)
        }

        @JvmStatic
        private fun onRadioItemClick(data: HitchPublishPaxSkuInfo?, view: View?) {
            data?.itemClickCallback?.invoke(data)
        }

        @JvmStatic
        private fun onChildSkuClick(data: HitchPublishPaxSkuInfo?, view: View?) {
            // Invokes the child's own callback with the child, not the parent's callback.
            data?.childSku?.let { it.itemClickCallback?.invoke(it) }
        }
    }

}
