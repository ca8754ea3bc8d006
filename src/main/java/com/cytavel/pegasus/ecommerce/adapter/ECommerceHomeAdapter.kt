/*
 * Shows a feed of commerce entities in a RecyclerView under a header-aware base adapter, picking
 * per item between factory-built holders and an inflated product card. setEntities and
 * appendEntities first run distributeCardType, which rewrites section cardType strings into
 * per-bannerId numeric view types registered with the item holder factory and splits live activity
 * lists into two columns. getListViewType parses cardType back to an int, onCreateListViewHolder
 * asks the factory for a holder and falls back to the product card, and onBindListViewHolder sends
 * product cards to bindItem and everything else to the factory. The senseKey setter feeds the
 * factory and the tracking ids used by exposure and click events, so it should be set before items
 * are bound.
 */
package com.cytavel.pegasus.ecommerce.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.widget.HeaderBaseAdapter
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.pegasus.ecommerce.adapter.items.ECommerceBannerHolder
import com.cytavel.pegasus.ecommerce.adapter.items.ECommerceItemHolderFactory
import com.cytavel.pegasus.ecommerce.adapter.items.ECommerceLiveHolder
import com.cytavel.pegasus.ecommerce.adapter.items.ECommerceSectionHolder
import com.cytavel.pegasus.ecommerce.common.senseKeyChannel
import com.cytavel.pegasus.ecommerce.common.senseKeyItemName
import com.cytavel.pegasus.ecommerce.common.senseKeyPageId
import com.cytavel.pegasus.ecommerce.common.senseKeyPageName
import com.cytavel.pegasus.ecommerce.exts.dpToPx
import com.cytavel.pegasus.ecommerce.exts.loadCornerImage
import com.cytavel.pegasus.ecommerce.model.entity.ECommerceEntity
import com.cytavel.pegasus.ecommerce.ubt.ECommerceHomeUbt
import com.cytavel.pegasus.ecommerce.utils.ECommerceCornerTransform
import com.cytavel.pegasus.ecommerce.utils.ECommerceTextUtils
import com.cytavel.pegasus.ecommerce.utils.ECommerceUrlUtils
import com.cytavel.pegasus.ecommerce.utils.priceStringToInt
import com.cytavel.pegasus.ecommerce.view.RoundBackgroundColorSpan
import com.cytavel.publicbundle.logger.Logger
import com.jingyao.freight.R

/**
 * parent is kept as parentView and is the view every factory-built holder is created against;
 * context is passed to ECommerceTextUtils.buildPriceLabel.
 */
class ECommerceHomeAdapter(parent: ViewGroup?, context: Context?) : HeaderBaseAdapter<RecyclerView.ViewHolder>() {

    companion object {
        const val LABEL_STYLE_PLAIN = 1
        const val LABEL_STYLE_ACTIVE = 2
        const val LABEL_STYLE_WARNING = 3

        /**
         * View type ids stored as strings in ECommerceEntity.cardType; an entity with a null
         * cardType maps to VIEW_TYPE_NORMAL, the inflated product card.
         */
        const val VIEW_TYPE_BANNER = 1
        const val VIEW_TYPE_SECTION = 2
        const val VIEW_TYPE_GRID = 3
        const val VIEW_TYPE_LIVE = 5
        const val VIEW_TYPE_NORMAL = 0
        /**
         * Section cards with a bannerId get ids from 10 upward; any id above MAX_CARD_TYPE is
         * replaced by VIEW_TYPE_SECTION, so at most 80 distinct banners get their own type.
         */
        const val FIRST_DYNAMIC_CARD_TYPE = 10
        const val MAX_CARD_TYPE = 89
    }

    var parentView: ViewGroup? = parent
    var context: Context? = context
    private var entities: MutableList<ECommerceEntity> = mutableListOf()
    private var cityCode: String? = LocationManager.getInstance().getCurrentCityCode()
    /**
     * Maps bannerId to its assigned view type. It is never cleared, so a banner keeps the same
     * type across setEntities, appendEntities and clearEntities.
     */
    private val cardTypeIds = mutableMapOf<String, Int>()
    /**
     * Incremented once per newly seen bannerId, including ids that end up past MAX_CARD_TYPE.
     */
    private var nextCardTypeId = FIRST_DYNAMIC_CARD_TYPE
    /**
     * Tracking defaults, used until senseKey is assigned; ubtPageId starts empty.
     */
    private var ubtPageId = ""
    private var ubtPageName = "hellomall_apphome_waterfall"
    private var ubtItemName = "hellomall_item"

    var senseKey: String = ""
        set(value) {
            // The factory is updated before the tracking ids, and reading itemHolderFactory here
            // creates it if it does not exist yet.
            field = value
            itemHolderFactory.updateSenseKey(value)
            ubtPageId = senseKeyPageId(value)
            ubtPageName = senseKeyPageName(value)
            ubtItemName = senseKeyItemName(value)
        }

    /**
     * Built on first access; banner and live holders are registered only if parentView is non-null
     * at that moment, and they are built against parentView rather than the parent given to
     * onCreateListViewHolder.
     */
    private val itemHolderFactory by lazy {
        val factory = ECommerceItemHolderFactory()
        parentView?.let {
            factory.register(VIEW_TYPE_BANNER) { ECommerceBannerHolder(it) }
            factory.register(VIEW_TYPE_LIVE) { ECommerceLiveHolder(it) }
        }
        factory
    }

    /**
     * 获取数值
     */
    private fun formatPrice(price: Double?): String {
        // Whole numbers lose their ".0" through priceStringToInt, e.g. 12.0 is passed as "12.0",
        // while 12.5 stays "12.5"; a null price gives "0".
        return when {
            (price?.toString()?.endsWith(".0") == true) -> priceStringToInt(price.toString()).toString()
            else -> price?.toString() ?: "0"
        }
    }

    /**
     * Marker type for the inflated product card; onBindListViewHolder checks for it to route
     * binding to bindItem.
     */
    inner class ECommerceHomeNormalItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 处理卡片展示
     */
    private fun bindItem(holder: RecyclerView.ViewHolder, position: Int, entity: ECommerceEntity) {
        /**
         * hasExposed lives on the entity, so rebinding the same object while scrolling logs
         * exposure only once; entities passed in again as new objects are logged again.
         */
        if (!entity.hasExposed) {
            entity.hasExposed = true
            Logger.debug("电商", "电商瀑布流bind_item的曝光滑动${entity.itemName}")
            ECommerceHomeUbt.eCommerceHomeExposeItem(position, senseKeyChannel(senseKey), entity, ubtPageId, ubtPageName, ubtItemName)
        }

        //处理活动角标
        var labelName: String? = entity.activityInfo?.activityDTO?.activitySceneConfigDTO?.sceneTag
        /**
         * The activity scene tag wins; only when it is null or empty does the first item label's
         * name become the title prefix.
         */
        if (labelName.isNullOrEmpty() && ((entity.itemLabels?.size ?: 0) > 0)) {
            labelName = entity.itemLabels?.get(0)?.labelName
        }

        //处理优惠券
        bindCouponDesc(holder, entity)

        //处理金额并且转换金额类型
        bindPrice(holder, entity)

        //标题标签
        bindTitle(holder, labelName, entity.itemName)

        //设置图片
        holder.itemView.findViewById<ImageView>(R.id.e_commerce_item_pic).loadCornerImage(entity.listItemUrl, ECommerceCornerTransform.CornerType.TOP, 8.dpToPx)

        //跳转
        holder.itemView.setOnClickListener {
            // position is captured at bind time; every data change here calls
            // notifyDataSetChanged, which rebinds and refreshes it.
            ECommerceHomeUbt.eCommerceHomeClickItem(position, senseKeyChannel(senseKey), entity,
                ubtPageId, ubtPageName, ubtItemName)
            // The channel and page id are derived from senseKey when the click happens, so they
            // follow the latest senseKey value.
            WebStarter.with(holder.itemView.context)
                .setUrl(ECommerceUrlUtils.buildItemUrl(entity.skuId, entity.itemId, senseKeyChannel(senseKey), senseKeyPageId(senseKey), entity.traceId))
                .start()
        }
    }

    /**
     * 处理价格
     */
    private fun bindPrice(holder: RecyclerView.ViewHolder, entity: ECommerceEntity) {
        val priceType = holder.itemView.findViewById<TextView>(R.id.e_commerce_preferential_price)
        val originPrice = holder.itemView.findViewById<TextView>(R.id.e_commerce_origin_price)
        val price = holder.itemView.findViewById<TextView>(R.id.hotel_item_price)
        // With no price type label, the original price is shown struck through when present; with
        // a label, the label replaces the original price. The final price is always written.
        if (entity.priceTypeLabel.isNullOrBlank()) {
            priceType.visibility = View.GONE
            if (entity.originalPrice != null) {
                originPrice.visibility = View.VISIBLE
                originPrice.paint.isAntiAlias = true
                // The strike-through flag is OR-ed in so the view's other paint flags are kept.
                originPrice.paintFlags = originPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                originPrice.visibility = View.VISIBLE
                // e.g. an original price of 99.0 goes through priceStringToInt, 99.5 is shown as
                // "¥99.5".
                originPrice.text = "¥${if (entity.originalPrice?.toString()?.endsWith(".0") == true) priceStringToInt(entity.originalPrice.toString()) else entity.originalPrice ?: 0}"
            } else {
                originPrice.visibility = View.GONE
            }
        } else {
            originPrice.visibility = View.GONE
            priceType.visibility = View.VISIBLE
            priceType.text = entity.priceTypeLabel ?: ""
        }
        price.text = formatPrice(entity.finalPrice)
    }

    /**
     * 处理标题
     */
    private fun bindTitle(holder: RecyclerView.ViewHolder, labelName: String?, itemName: String?) {
        // Without a label the plain item name is shown; a null itemName clears the title.
        if (labelName.isNullOrEmpty()) {
            holder.itemView.findViewById<TextView>(R.id.e_commerce_item_title).text = itemName
        } else {
            // The label is prefixed to the name, and both spans cover only [0, labelName.length);
            // e.g. label "Hot" styles only the first three characters with the rounded background
            // and the 0.7857 relative size.
            val labelSpannableStringBuilder = SpannableString(labelName + (itemName ?: ""))
            labelSpannableStringBuilder.setSpan(RoundBackgroundColorSpan(
                Color.parseColor("#ff8066"), Color.parseColor("#ffffff")), 0, labelName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            labelSpannableStringBuilder.setSpan(RelativeSizeSpan(0.7857F), 0, labelName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            holder.itemView.findViewById<TextView>(R.id.e_commerce_item_title).text = labelSpannableStringBuilder
        }
    }

    /**
     * 添加优惠券
     */
    private fun bindCoupons(holder: RecyclerView.ViewHolder, couponDesc: MutableList<String>?) {
        // Returns quietly when the card layout has no coupon container.
        val context = holder.itemView.context ?: return
        val couponLayout = holder.itemView.findViewById<LinearLayout>(R.id.e_commerce_item_coupon_linear) ?: return
        if (couponDesc.isNullOrEmpty()) {
            couponLayout.visibility = View.GONE
            return
        }
        couponLayout.visibility = View.VISIBLE
        // Recycled holders still contain the previous entity's coupons, so old views are removed
        // before new ones are added; without this, coupons would pile up.
        couponLayout.removeAllViews()
        couponDesc.forEach { couponLayout.addView(createCouponView(context, it)) }
    }

    /**
     * 要添加的优惠券
     */
    private fun createCouponView(context: Context, contentStr: String): View {
        // Each coupon becomes a single-line chip, 16dp tall with a 4dp end margin and 6dp
        // horizontal padding, ellipsized at the end, 11sp text.
        val content = TextView(context)
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 16.dpToPx)
        params.marginEnd = 4.dpToPx
        content.layoutParams = params
        content.text = contentStr
        content.gravity = Gravity.CENTER
        content.setBackgroundResource(R.drawable.ec_shape_radius_2_fff3f3)
        content.setPadding(6.dpToPx, 0, 6.dpToPx, 0)
        content.ellipsize = TextUtils.TruncateAt.END
        content.setMaxLines(1)
        content.setTextColor(ContextCompat.getColor(context, R.color.hotel_text_color_ff4848))
        content.textSize = 11.0f
        return content
    }

    /**
     * 有活动价或优惠价时展示该价格，否则展示售价和原价
     */
    private fun bindSalePrice(holder: RecyclerView.ViewHolder, entity: ECommerceEntity, priceType: String?, hasActivity: Boolean) {
        // The price view is made visible first because bindOriginalPrice may have left it
        // INVISIBLE on a recycled holder.
        holder.itemView.findViewById<TextView>(R.id.hotel_item_price).visibility = View.VISIBLE
        if (hasActivity) {
            // With an activity but no activity sale price, the card shows the normal sale and
            // original prices instead.
            if (entity.activityInfo?.salePrice == null) {
                bindOriginalPrice(holder, entity)
            } else {
                holder.itemView.findViewById<TextView>(R.id.e_commerce_preferential_price).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.e_commerce_preferential_price).text =
                    ECommerceTextUtils.buildPriceLabel(hasActivity, priceType, context)
                holder.itemView.findViewById<TextView>(R.id.e_commerce_origin_price).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.hotel_item_price).text =
                    formatPrice(if (hasActivity) entity.activityInfo?.salePrice else entity.preferentialPrice)
            }
        } else {
            // Without an activity, a non-null preferential price takes the label path; otherwise
            // the card shows the normal sale and original prices.
            if (entity.preferentialPrice != null) {
                holder.itemView.findViewById<TextView>(R.id.e_commerce_preferential_price).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.e_commerce_preferential_price).text =
                    ECommerceTextUtils.buildPriceLabel(hasActivity, priceType, context)
                holder.itemView.findViewById<TextView>(R.id.e_commerce_origin_price).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.hotel_item_price).text =
                    formatPrice(if (hasActivity) entity.activityInfo?.salePrice else entity.preferentialPrice)
            } else {
                bindOriginalPrice(holder, entity)
            }
        }
    }

    /**
     * Hides the price type label, then shows the sale price only if it is above zero; otherwise
     * the price view becomes INVISIBLE and keeps its layout space.
     */
    private fun bindOriginalPrice(holder: RecyclerView.ViewHolder, entity: ECommerceEntity) {
        holder.itemView.findViewById<TextView>(R.id.e_commerce_preferential_price).visibility = View.GONE
        if ((entity.salePrice ?: 0.0) > 0) {
            holder.itemView.findViewById<TextView>(R.id.hotel_item_price).text = formatPrice(entity.salePrice)
        } else {
            holder.itemView.findViewById<TextView>(R.id.hotel_item_price).visibility = View.INVISIBLE
        }
        // A null or non-positive original price hides the original price view.
        if ((entity.originalPrice ?: 0.0) > 0) {
            holder.itemView.findViewById<TextView>(R.id.e_commerce_origin_price).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.e_commerce_origin_price).paint.isAntiAlias = true
            holder.itemView.findViewById<TextView>(R.id.e_commerce_origin_price).paintFlags = Paint.STRIKE_THRU_TEXT_FLAG
            holder.itemView.findViewById<TextView>(R.id.e_commerce_origin_price).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.e_commerce_origin_price).text =
                "¥${if (entity.originalPrice.toString().contains(".0")) priceStringToInt(entity.originalPrice.toString()) else entity.originalPrice ?: 0}"
        } else {
            holder.itemView.findViewById<TextView>(R.id.e_commerce_origin_price).visibility = View.GONE
        }
    }

    /**
     * 处理优惠券
     */
    private fun bindCouponDesc(holder: RecyclerView.ViewHolder, entity: ECommerceEntity) {
        bindCoupons(holder, entity.couponDesc)
    }


    /**
     * Mutates the given entities in place before they are stored, and does nothing when parentView
     * is null.
     */
    private fun distributeCardType(items: List<ECommerceEntity>) {
        if (items.size > 0) {
            val factory = itemHolderFactory
            parentView?.let { parent ->
                items.forEach { item ->
                    when (item.cardType) {
                        VIEW_TYPE_SECTION.toString() -> {
                            // Section entities get their banner's view type and a factory builder
                            // registered under it; an id that is already registered is registered
                            // again on every call.
                            val typeId = allocateCardType(item.bannerId) ?: VIEW_TYPE_SECTION
                            item.cardType = typeId.toString()
                            factory.register(typeId) { ECommerceSectionHolder(parent) }
                        }

                        VIEW_TYPE_LIVE.toString() -> {
                            // A live entity with no activity list is skipped; return@forEach
                            // continues with the next item.
                            val activities = item.liveActivityList ?: return@forEach
                            item.leftLiveActivityList = ArrayList()
                            item.rightLiveActivityList = ArrayList()
                            // Splits by index parity, e.g. activities [a, b, c] give left [a, c]
                            // and right [b]; both lists are replaced on each call.
                            for (i in activities.indices) {
                                if (i % 2 == 0) {
                                    item.leftLiveActivityList?.add(activities[i])
                                } else {
                                    item.rightLiveActivityList?.add(activities[i])
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 为每个bannerId分配独立的卡片类型，超出上限时退回默认类型
     */
    private fun allocateCardType(bannerId: String?): Int? {
        // An entity with no bannerId shares the plain section type.
        if (bannerId.isNullOrEmpty()) return VIEW_TYPE_SECTION
        if (!cardTypeIds.containsKey(bannerId)) {
            // e.g. the first new bannerId gets 10 and the next 11; the 81st distinct bannerId gets
            // 90, which is over the limit and falls back to VIEW_TYPE_SECTION.
            cardTypeIds[bannerId] = nextCardTypeId++
        }
        return cardTypeIds[bannerId].let {
            when {
                (it ?: MAX_CARD_TYPE) > MAX_CARD_TYPE -> VIEW_TYPE_SECTION
                else -> it
            }
        }
    }

    /**
     * this is body type
     */
    override fun getListViewType(position: Int): Int {
        // cardType must be numeric or toInt throws; distributeCardType has already turned section
        // types into their allocated ids.
        return entities[position].cardType?.toInt() ?: VIEW_TYPE_NORMAL
    }

    /**
     * 面向不同的type holder 投放不同的数据
     */
    override fun onBindListViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity = entities[position]
        if (holder is ECommerceHomeNormalItemHolder) {
            bindItem(holder, position, entity)
        } else {
            // Banner, live and section holders are filled by the factory using the entity.
            itemHolderFactory.bind(holder, entity)
        }
    }

    /**
     * 初始化相关view
     */
    override fun onCreateListViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The factory returns null for any type with no registered builder, such as
        // VIEW_TYPE_NORMAL or the banner and live types when parentView was null, and these fall
        // back to the product card.
        val typedViewHolder = itemHolderFactory.createHolder(viewType)
        return typedViewHolder ?: ECommerceHomeNormalItemHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.ec_home_item_layout, parent, false)
        )
    }

    override fun getListItemCount() = entities.size

    /**
     * Uses the same mapping as getListViewType, for callers outside the adapter.
     */
    fun getCardTypeAt(position: Int) = entities[position].cardType?.toInt() ?: VIEW_TYPE_NORMAL

    /**
     * 打开列表周边页
     */
    fun openMore(context: Context, source: String) {
        // Logs the click before opening the page built for source.
        ECommerceHomeUbt.eCommerceHomeClickMore()
        WebStarter.with(context)
            .setUrl(ECommerceUrlUtils.buildMoreUrl(source))
            .start()
    }

    /**
     * 设置列表数据
     */
    fun setEntities(list: List<ECommerceEntity>) {
        // Card types are rewritten before the list is stored, so getListViewType reads the
        // allocated ids; the whole list is replaced and rebound.
        distributeCardType(list)
        this.entities.clear()
        this.entities.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * 清空列表数据
     */
    fun clearEntities() {
        // Clears only the items; the banner-to-type map and the next id are kept.
        this.entities.clear()
        notifyDataSetChanged()
    }

    fun appendEntities(list: List<ECommerceEntity>) {
        // An empty page is ignored without a notify; a non-empty one rebinds every row, not just
        // the added range.
        if (list.size > 0) {
            distributeCardType(list)
            this.entities.addAll(list)
            notifyDataSetChanged()
        }
    }

}
