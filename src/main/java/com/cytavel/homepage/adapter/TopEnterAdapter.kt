/*
 * Builds the grid of top entry cells on the home page. replaceEntities swaps in a new list, and
 * getItemViewType reads each entity's itemType. onCreateViewHolder then picks a layout, sizes it
 * from the screen width and wraps it in a TopMainViewHolder. The first holder creation converts
 * the dp constants to pixels for the parent's context and caches them with a five-column
 * itemWidth, so later calls reuse those values. Each typed branch divides the real item width by a
 * fixed design width to get a scale that enlarges badges and icon margins, while the default
 * branch fixes the cell to itemWidth.
 */
package com.cytavel.homepage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.adapter.viewholder.TopMainViewHolder
import com.cytavel.homepage.compose.presenter.TopEnterImageCache
import com.cytavel.homepage.model.TopEnterEntity
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.startup.launcher.HBPreViewManager
import com.cytavel.userbundle.business.ThirdAuth.manager.UserThirdAuthManager
import com.jingyao.freight.R

/**
 * viewClick and imageCache are handed to every holder when it is created; userThirdAuthManager is
 * passed on each bind instead.
 */
class TopEnterAdapter(var viewClick: TopMainViewHolder.OnViewClick? = null,
                      var imageCache: TopEnterImageCache?,
                      var userThirdAuthManager: UserThirdAuthManager)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Pixels per dp as an integer. Zero means the dp values below have not been computed yet, and
     * onCreateViewHolder checks for that.
     */
    private var density = 0
    private var dp8 = 0
    private var dp12 = 0
    private var dp16 = 0
    private var dp24 = 0
    private var dp38 = 0

    /**
     * Width of one cell when five share a row. It is used only by MAIN_ENTER and the default type;
     * the other branches declare their own local itemWidth, which hides this field.
     */
    private var itemWidth = 0

    val entities = mutableListOf<TopEnterEntity>()

    /**
     * Copies the list into entities instead of keeping the caller's list, then redraws every row;
     * an empty list empties the grid.
     */
    fun replaceEntities(list: List<TopEnterEntity>) {
        this.entities.clear()
        this.entities.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = entities.size

    override fun getItemViewType(position: Int) = entities[position].itemType

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val entity = entities[position]
        // The entity carries its current adapter position into bindMain. Every branch of
        // onCreateViewHolder returns a TopMainViewHolder, so the safe cast matches.
        entity.position = position
        (holder as? TopMainViewHolder)?.bindMain(entity, userThirdAuthManager)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val resourceView: View
        val inflater = LayoutInflater.from(parent.context)
        // Runs once per adapter, so the pixel values and itemWidth keep the context and top-enter
        // mode seen at the first creation.
        if (density == 0) {
            density = DeviceUtil.dp2px(parent.context, 1f)
            dp8 = DeviceUtil.dp2px(parent.context, 8f)
            dp12 = DeviceUtil.dp2px(parent.context, 12f)
            dp16 = DeviceUtil.dp2px(parent.context, 16f)
            dp24 = DeviceUtil.dp2px(parent.context, 24f)
            dp38 = DeviceUtil.dp2px(parent.context, 38f)
            // With a screen width of 1080 and density 3, top-enter mode gives (1080 − 2×24) / 5 =
            // 206 px per cell; otherwise dp12 is used and (1080 − 72) / 5 = 201.
            itemWidth = (HomeCache.getScreenWidth() - (if(HomeCache.isTopEnter(parent.context)) dp8 else dp12)*2)/5
        }
        return when (viewType) {
            TopEnterEntity.MAIN_ENTER_ONE -> {
                val itemWidth = HomeCache.getScreenWidth() - dp24
                // The scale is the item width in dp divided by 336. At 1080 px and density 3, the
                // width is 1080 − 72 = 1008, and 1008 / (3 × 336) = 1.0, so badges and margins
                // keep their base size; only wider screens give values above 1.
                val defWidth = itemWidth / (density * SIZE_TYPE_2 * 1f)
                // A ready view stored under this key is used when getView returns one; otherwise
                // the layout is inflated without being attached to parent.
                resourceView = HBPreViewManager.getInstance().getView("HomeGirdItem2")
                    ?: inflater.inflate(R.layout.homepage_recycler_item_top_enter_w_subtitle,
                        parent,
                        false)
                resizeBadge(defWidth, density * BADGE_HEIGHT_WIDE, resourceView.findViewById(R.id.badgeRootView))
                resourceView.resizeTopIconMargins(defWidth, MARGIN_SMALL)
                TopMainViewHolder(itemView = resourceView, viewClick = viewClick, imageCache = imageCache)
            }
            TopEnterEntity.MAIN_ENTER_TWO -> {
                val itemWidth = (HomeCache.getScreenWidth() - dp24 - dp8) / 2
                // Two per row: (1080 − 72 − 24) / 2 = 492 px, and 492 / (3 × 164) = 1.0 on the
                // same screen.
                val defWidth = itemWidth / (density * SIZE_TYPE_4 * 1f)
                resourceView = HBPreViewManager.getInstance().getView("HomeGirdItem4")
                    ?: inflater.inflate(R.layout.homepage_recycler_item_top_enter_w_subtitle,
                        parent,
                        false)
                resizeBadge(defWidth, density * BADGE_HEIGHT_WIDE, resourceView.findViewById(R.id.badgeRootView))
                resourceView.resizeTopIconMargins(defWidth, MARGIN_SMALL)
                TopMainViewHolder(itemView = resourceView, viewClick = viewClick, imageCache = imageCache)
            }
            TopEnterEntity.MAIN_ENTER_THREE -> {
                val itemWidth = (HomeCache.getScreenWidth() - dp24 - dp8) / 3
                // Three per row: (1080 − 96) / 3 = 328, and 328 / (3 × 109) ≈ 1.003. The value is
                // just above 1, so this type scales slightly even at that width.
                val defWidth = itemWidth / (density * SIZE_TYPE_8 * 1f)
                resourceView = HBPreViewManager.getInstance().getView("HomeGirdItem8")
                    ?: inflater.inflate(R.layout.homepage_recycler_item_top_enter_title,
                        parent,
                        false)
                resizeBadge(defWidth, density * BADGE_HEIGHT_TITLE, resourceView.findViewById(R.id.badgeRootView))
                resourceView.resizeTopIconMargins(defWidth, MARGIN_MEDIUM)
                TopMainViewHolder(itemView = resourceView, viewClick = viewClick, imageCache = imageCache)
            }
            TopEnterEntity.MAIN_ENTER -> {
                resourceView = HBPreViewManager.getInstance().getView("HomeGirdItem10")
                    ?: inflater.inflate(R.layout.homepage_recycler_item_top_enter,
                        parent,
                        false)
                // Uses the cached five-column width instead of a per-branch scale and leaves the
                // cell's own layout width unchanged.
                resourceView.bindBadgeWidth(itemWidth)
                TopMainViewHolder(itemView = resourceView, viewClick = viewClick, imageCache = imageCache)
            }
            TopEnterEntity.MAIN_ENTER_BIG -> {
                val itemWidth = (HomeCache.getScreenWidth() - dp24) / 4
                // Four per row: (1080 − 72) / 4 = 252, and 252 / (3 × 84) = 1.0. In this layout
                // the badge is badgeRL, and only the icon's top margin is scaled.
                val defWidth = itemWidth / (density * SIZE_TYPE_15 * 1f)
                resourceView = HBPreViewManager.getInstance().getView("HomeGirdItem15")
                    ?: inflater.inflate(R.layout.homepage_recycler_item_top_enter_big,
                        parent,
                        false)
                resizeBadge(defWidth, density * BADGE_HEIGHT_BIG, resourceView.findViewById(R.id.badgeRL))
                resourceView.resizeTopIconTopMargin(defWidth, MARGIN_SMALL)
                TopMainViewHolder(itemView = resourceView, viewClick = viewClick, imageCache = imageCache)
            }
            else -> {
                // The default type chooses its layout by top-enter mode and is never taken from
                // the stored views.
                val resId = if(HomeCache.isTopEnter(parent.context)) R.layout.homepage_recycler_item_common_enter
                else R.layout.homepage_recycler_item_sub_enter
                resourceView = inflater.inflate(resId, parent, false)
                resourceView.apply {
                    // Inflating against parent gives params of the parent's type. The width is
                    // forced to itemWidth so five cells fill a row, and the params are assigned
                    // back so the view picks up the change.
                    layoutParams.apply {
                        width = itemWidth
                        height = ViewGroup.LayoutParams.WRAP_CONTENT
                        layoutParams = this
                    }
                    bindBadgeWidth(itemWidth)
                }
                TopMainViewHolder(itemView = resourceView, viewClick = viewClick, imageCache = imageCache)
            }
        }
    }

    // Scales the badge width and its left margin when the item is wider than the design size
    private fun resizeBadge(scale: Float, margin: Int, badge: View?) {
        // The badge starts at 38×16 dp. When the scale exceeds 1, only the width and margin grow.
        // For example, with scale 1.2, density 3 and margin 3×52 = 156, the width goes from 114 to
        // 136 px, the margin becomes 187, and the left margin is 93 px.
        var width = dp38
        val height = dp16
        var horizontalMargin = margin
        if (scale > 1f) {
            width = (width * scale).toInt()
            horizontalMargin = (scale * horizontalMargin).toInt()
        }
        (badge?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.width = width
            it.height = height
            it.leftMargin = horizontalMargin / 2
            badge.layoutParams = it
        }
    }

    private fun View.resizeTopIconMargins(scale: Float, marginDp: Int) {
        val topIv = this.findViewById<View>(R.id.topIv)
        (topIv?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Margins are given in dp and turned into pixels, growing with the scale above 1: 6 dp
            // at density 3 and scale 1.2 gives 21 px instead of 18. Top and bottom get the same
            // value.
            val transitionMargin = if (scale > 1f) (marginDp * density * scale).toInt() else density * marginDp
            it.topMargin = transitionMargin
            it.bottomMargin = transitionMargin
            topIv.layoutParams = it
        }
    }

    private fun View.resizeTopIconTopMargin(scale: Float, marginDp: Int) {
        val topIv = this.findViewById<View>(R.id.topIv)
        (topIv?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Same rule as resizeTopIconMargins, but the bottom margin is left as the layout
            // defines it.
            it.topMargin = if (scale > 1f) (marginDp * density * scale).toInt() else density * marginDp
            topIv.layoutParams = it
        }
    }

    private fun View.bindBadgeWidth(itemWidth: Int) {
        val badge = this.findViewById<View>(R.id.badgeRL) ?: return
        val llp = badge.layoutParams
        //卡片的宽度
        val cardWidth = itemWidth
        val tmpDp38 = dp38
        val tmpDp16 = dp16
        // In top-enter mode the badge wraps its content but is at least half the card wide.
        // Otherwise its width is the larger of half the card and 38 dp; a 201 px card gives 100 <
        // 114, so the badge is 114 px at density 3.
        if (HomeCache.isTopEnter(this.context)) {
            llp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            llp.height = tmpDp16
            badge.layoutParams = llp
            badge.minimumWidth = cardWidth/2
        } else{
            llp.width = if(cardWidth/2 > tmpDp38) cardWidth/2 else tmpDp38
            llp.height = tmpDp16
            badge.layoutParams = llp
        }
        val topIv = this.findViewById<View>(R.id.topIv)
        (topIv?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            // Only outside top-enter mode is the icon moved down by 8 dp; in top-enter mode the
            // params are assigned back unchanged.
            if (!HomeCache.isTopEnter(this.context)) {
                it.topMargin = dp16 / 2
            }
            topIv.layoutParams = it
        }
    }

    companion object {
        const val SIZE_TYPE_2     = 336
        const val SIZE_TYPE_4     = 164
        const val SIZE_TYPE_8     = 109
        const val SIZE_TYPE_15     = 84

        const val BADGE_HEIGHT_WIDE     = 52
        const val BADGE_HEIGHT_TITLE    = 44
        const val BADGE_HEIGHT_BIG      = 58

        const val MARGIN_SMALL = 6
        const val MARGIN_MEDIUM = 8

        private const val BASE_SCREEN_WIDTH = 360
    }
}
