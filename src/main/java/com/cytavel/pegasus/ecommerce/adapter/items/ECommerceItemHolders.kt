package com.cytavel.pegasus.ecommerce.adapter.items

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.pegasus.ecommerce.exts.dpToPx
import com.cytavel.pegasus.ecommerce.exts.loadCornerImage
import com.cytavel.pegasus.ecommerce.holders.ECSpecialItemHolder
import com.cytavel.pegasus.ecommerce.model.entity.ECLiveActivity
import com.cytavel.pegasus.ecommerce.model.entity.ECommerceEntity
import com.cytavel.pegasus.ecommerce.utils.ECommerceCornerTransform
import com.jingyao.freight.R

/** A feed row other than a plain goods item. */
abstract class ECommerceItemHolder(itemView: android.view.View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(entity: ECommerceEntity, senseKey: String)
}

/** Makes and binds the holders of the feed's special rows, by view type. */
class ECommerceItemHolderFactory {
    private val creators = HashMap<Int, () -> ECommerceItemHolder>()
    private var senseKey = ""

    fun register(viewType: Int, creator: () -> ECommerceItemHolder) {
        creators[viewType] = creator
    }

    fun updateSenseKey(senseKey: String) {
        this.senseKey = senseKey
    }

    /** Null for a type nothing is registered for. */
    fun createHolder(viewType: Int): RecyclerView.ViewHolder? = creators[viewType]?.invoke()

    fun bind(holder: RecyclerView.ViewHolder, entity: ECommerceEntity) {
        (holder as? ECommerceItemHolder)?.bind(entity, senseKey)
    }
}

/** A banner picture with a link. */
class ECommerceBannerHolder(parent: ViewGroup) : ECommerceItemHolder(
    ImageView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120.dpToPx)
        scaleType = ImageView.ScaleType.CENTER_CROP
    }
) {
    override fun bind(entity: ECommerceEntity, senseKey: String) {
        (itemView as ImageView).loadCornerImage(entity.bannerImageUrl, ECommerceCornerTransform.CornerType.ALL, 8.dpToPx)
        itemView.setOnClickListener {
            entity.bannerLink?.let { WebStarter.with(itemView.context).setUrl(it).start() }
        }
    }
}

/** A brand-sale section (its first brand sale). */
class ECommerceSectionHolder(parent: ViewGroup) : ECommerceItemHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.ec_special_item, parent, false)
) {
    private val special = ECSpecialItemHolder(itemView)

    override fun bind(entity: ECommerceEntity, senseKey: String) {
        special.bindData(entity.brandActList?.firstOrNull(), senseKey)
    }
}

/** Live streams in two columns. */
class ECommerceLiveHolder(parent: ViewGroup) : ECommerceItemHolder(
    LinearLayout(parent.context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
) {
    private val leftColumn = column()
    private val rightColumn = column()

    init {
        (itemView as LinearLayout).apply {
            addView(leftColumn, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(rightColumn, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
    }

    private fun column() = LinearLayout(itemView.context).apply { orientation = LinearLayout.VERTICAL }

    override fun bind(entity: ECommerceEntity, senseKey: String) {
        fill(leftColumn, entity.leftLiveActivityList)
        fill(rightColumn, entity.rightLiveActivityList)
    }

    private fun fill(column: LinearLayout, lives: List<ECLiveActivity>?) {
        column.removeAllViews()
        lives?.forEach { live ->
            column.addView(TextView(column.context).apply {
                text = live.title
                setTextColor(Color.parseColor("#242729"))
                setPadding(8.dpToPx, 8.dpToPx, 8.dpToPx, 8.dpToPx)
                setOnClickListener { live.liveUrl?.let { WebStarter.with(context).setUrl(it).start() } }
            })
        }
    }
}
