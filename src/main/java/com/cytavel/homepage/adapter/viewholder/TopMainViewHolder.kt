/*
 * Binds one TopEnterEntity into a home page grid row: the title text, the subtitle, an icon image
 * or Lottie animation, a corner badge, and the margins for label-style rows. bindMain is the entry
 * point. It runs the bind helpers and installs a click listener. On a click the listener reports
 * the click, clears any dynamic icon or corner mark and rebinds, notifies OnViewClick, then either
 * starts third-party auth or opens the deep link. Image load failures are passed to the optional
 * TopEnterImageCache, and rows with no URL fall back to a local or placeholder drawable.
 */
package com.cytavel.homepage.adapter.viewholder

import android.app.Activity
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glideMock.Glide
import com.bumptech.glideMock.load.DataSource
import com.bumptech.glideMock.load.engine.DiskCacheStrategy
import com.bumptech.glideMock.load.engine.GlideException
import com.bumptech.glideMock.request.RequestListener
import com.bumptech.glideMock.request.RequestOptions
import com.bumptech.glideMock.request.target.Target
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.permission.OnPermissionListener
import com.cytavel.bundlelibrary.permission.PermissionHelper
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.homepage.HomeCache
import com.cytavel.homepage.TopEnterNoDoubleClickListener
import com.cytavel.homepage.compose.presenter.TopEnterImageCache
import com.cytavel.homepage.loadLottieUrl
import com.cytavel.homepage.model.TopEnterEntity
import com.cytavel.homepage.presenter.TopEnterCardPresenter
import com.cytavel.homepage.utils.addClickedCornerMark
import com.cytavel.homepage.widget.SafeCacheImageView
import com.cytavel.homepage.widget.SafeRatioLottieView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadImage
import com.cytavel.imageloader.loadImageRes
import com.cytavel.imageloader.constant.Config
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.invisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.userbundle.business.ThirdAuth.manager.UserThirdAuthManager
import com.jingyao.freight.R

/**
 * 首页顶部Item ViewHolder
 */
open class TopMainViewHolder(itemView: View, var viewClick: OnViewClick? = null, var imageCache: TopEnterImageCache? = null) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Compared with entity.itemType in bindLayoutMargins; a match shows the arrow and gives the
     * title a 30dp end margin.
     */
    companion object {
        /**
         * 有标签样式
         */
        const val ITEM_VIEW_TYPE_LABEL = 2

    }

    /**
     * Called from the click listener after any badge has been cleared and before navigation or
     * auth, and only when the clicked view has a context.
     */
    interface OnViewClick {
        fun onClick(item: TopEnterEntity?)
    }

    /**
     * These lookups are nullable, so layouts without the views simply skip the matching binding.
     */
    private val titleRootView: ViewGroup? = itemView.findViewById(R.id.titleRootView)
    private val subTitleView: TextView? = itemView.findViewById(R.id.subTitleTv)
    var arrowView: ImageView? = itemView.findViewById(R.id.arrowIv)

    private val topImageView: SafeCacheImageView? = itemView.findViewById(R.id.topIv)

    /**
     * Requests every permission in list, using the location and storage title and message strings.
     * granted runs on grant and refuse, if given, runs on denial. With a null context nothing is
     * requested and neither callback runs.
     */
    private fun checkPermission(
        context: Context?,
        list: Array<String>,
        granted: (() -> Unit),
        refuse: (() -> Unit)?
    ) {

        context ?: return
        PermissionHelper.requestPermissions(context,
            context.getString(R.string.homepage_permission_name_location_and_storage_title),
            context.getString(R.string.homepage_permission_name_location_and_storage_message),
            object : OnPermissionListener {
                override fun onGranted() {
                    granted()
                }

                override fun onDenied() {
                    refuse?.invoke()
                }
            },
            *list
        )
    }

    open fun bindMain(
        entity: TopEnterEntity?,
        thirdAuthManager: UserThirdAuthManager?,
    ) {
        // With a null entity no view is bound, and the listener below returns at once because the
        // deep link is empty.
        entity?.also {
            itemView.tag = entity.guid
            bindGridName(itemView, it)
            bindEntity(it)
            bindSubTitle(it)
            bindLayoutMargins(it)
        }
        itemView.setOnClickListener(object : TopEnterNoDoubleClickListener() {
            override fun onNoDoubleClick(view: View?) {
                // An entry without a deep link ignores clicks completely: no tracking, no badge
                // clearing, no callback and no auth.
                if (TextUtils.isEmpty(entity?.deepLink)) {
                    return
                }
                reportClick(entity)
                view?.context?.let { context1 ->
                    entity?.also { entity1 ->
                        if (entity1.withCornerMarkOrDynamicIcon()) {
                            entity1.disappearDynamicIconOrCornerMark()
                            context1.addClickedCornerMark(entity1.cornerGuid)
                            bindEntity(entity1)
                        }
                    }
                    viewClick?.onClick(entity)
                }
                // A businessClassify of 1 starts third-party auth instead of opening the link. For
                // example, a businessType of "3" calls startThirdAuth(3), while null or "0" does
                // nothing. A non-numeric value such as "abc" throws NumberFormatException, which
                // is swallowed.
                if (entity?.businessClassify == 1) {
                    try {
                        val businessType = entity.businessType?.toInt() ?: 0
                        if (businessType != 0) {
                            thirdAuthManager?.startThirdAuth(businessType)
                        }
                    } catch (ex: Exception) {
                        // A malformed business type is ignored
                    }
                } else {
                    navigateToDeepLink(view, entity)
                }
            }
        })
    }

    /**
     * For MAIN_ENTER_THREE rows, a name of exactly 4 characters gets 12sp text and any other
     * length gets 13sp. A 5-character all-Chinese name is split after its third character with the
     * line separator, so "ABCDE" becomes "ABC", a newline, then "DE". A null name becomes an empty
     * label.
     */
    private fun bindGridName(view: View, data: TopEnterEntity) {
        var gridName = data.gridName ?: ""
        if (data.itemType == TopEnterEntity.MAIN_ENTER_THREE) {
            val length = gridName.length
            view.findViewById<TextView>(R.id.topTv).textSize =
                if (length == 4) 12f else 13f
            if (length == 5 && gridName.isChineseOnly()) {
                val firstPart = gridName.substring(0, 3)
                val separator = getLineSeparator()
                val lastPart = gridName.substring(3, gridName.length)
                gridName = firstPart + separator + lastPart
            }
        }
        view.findViewById<TextView>(R.id.topTv).text = gridName
    }

    /**
     * True only when the string is non-empty and every character lies in the CJK Unified
     * Ideographs range U+4E00 to U+9FEF, so a single Latin letter or digit makes it false.
     */
    private fun String.isChineseOnly(): Boolean {
        var value: Char
        if (this.isNullOrEmpty()) return false
        for (i in indices) {
            value = this[i]
            if (value !in '\u4e00'..'\u9fef') {
                return false
            }
        }
        return true
    }

    private fun navigateToDeepLink(view: View?, entity: TopEnterEntity?) {
        WebStarter.with(view?.context).setUrl(entity?.deepLink).start()
    }

    /**
     * bindCornerMark runs last, so its decision about badgeRootView overrides the hide done in
     * bindDynamicIcon.
     */
    private fun bindEntity(entity: TopEnterEntity) {
        bindDynamicIcon(entity)
        loadTopIv(entity)
        bindCornerMark(entity)
    }

    /**
     * The animation plays only when the entity has a dynamic icon and badgeStatus is BADGE_SHOW.
     * The static image is made invisible rather than gone, so it keeps its space, and the badge
     * root is hidden. Cancelling first stops whatever the recycled view was playing before
     * cornerMarkUrl is loaded.
     */
    private fun bindDynamicIcon(entity: TopEnterEntity) {
        if (entity.withDynamicIcon() && entity.badgeStatus == TopEnterEntity.BADGE_SHOW) {
            itemView.findViewById<SafeRatioLottieView>(R.id.topLottieView).show()
            topImageView?.invisible()
            itemView.findViewById<FrameLayout>(R.id.badgeRootView).hide()
            itemView.findViewById<SafeRatioLottieView>(R.id.topLottieView).cancelAnimation()
            itemView.findViewById<SafeRatioLottieView>(R.id.topLottieView).loadLottieUrl(entity.cornerMarkUrl)
        } else {
            topImageView?.show()
            itemView.findViewById<SafeRatioLottieView>(R.id.topLottieView).hide()
        }
    }

    /**
     * Returns without loading anything when there is no image view or context, or when the hosting
     * Activity is finishing or destroyed.
     */
    private fun loadTopIv(entity: TopEnterEntity) {
        topImageView ?: return
        topImageView.apply {
            context ?: return
            if (context is Activity) {
                if ((context as? Activity)?.isDestroyed == true || (context as? Activity)?.isFinishing == true) {
                    return
                }
            }
            // Uses appGridImg when HomeCache.isTopEnter is true, otherwise entity.getImgUrl().
            val imgUrl = if (HomeCache.isTopEnter(context)) entity.appGridImg else entity.getImgUrl()
            // The view reports its own first and second load failures through this callback, and
            // each kind goes to its own TopEnterImageCache tracker.
            loadErrorCallback = { first, failUrl ->
                if (first) {
                    imageCache?.trackFirstGridImageLoadError(failUrl)
                } else {
                    imageCache?.trackSecondGridImageLoadError(failUrl)
                }
            }
            if (TextUtils.isEmpty(imgUrl)) {
                // With no URL, a non-zero localImg wins; otherwise the placeholder for the item
                // type is shown.
                loadImageRes(if (entity.localImg != 0) entity.localImg else getPlaceholderRes(entity))
            } else {
                //加载远程图片
                try {
                    // The Activity check is repeated just before the Glide request is built.
                    if ((context as? Activity)?.isFinishing == true || (context as? Activity)?.isDestroyed == true) {
                        return
                    }

                    // Loads at the entity's vWidth by vHeight with fitCenter and the type-specific
                    // placeholder. DiskCacheStrategy.DATA caches the fetched source data rather
                    // than the decoded result.
                    Glide.with(context)
                        .load(imgUrl)
                        .apply(RequestOptions().placeholder(getPlaceholderRes(entity)).fitCenter())
                        .override(
                            entity.vWidth,
                            entity.vHeight
                        )
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .addListener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                imageCache?.trackLoadGridImageLoadError(imgUrl)
                                // Returning false leaves Glide's normal failure handling in place
                                // after the error is tracked.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false lets Glide set the drawable on the target as
                                // usual.
                                return false
                            }
                        })
                        .into(this)
                } catch (e: Throwable) {
                    // Any Throwable raised while building or starting the request is logged and
                    // tracked, so binding continues.
                    HiLogger.error("home_error", e.message)
                    HiUBT.getInstance().track(BasePointUbtEvent("loadImage, loadTopIv", "home_error").addProperty("msg", e.message))
                }
            }
        }
    }

    private fun getPlaceholderRes(entity: TopEnterEntity): Int {
        // MAIN_ENTER rows get the main tab loading shape; every other type gets the sub tab shape.
        return if (TopEnterEntity.MAIN_ENTER == entity.itemType) {
            R.drawable.homepage_shape_main_tab_loading
        } else {
            R.drawable.homepage_shape_sub_tab_loading
        }
    }

    private fun getLineSeparator(): String {
        return try {
            // A null property gives an empty string, so the name is joined with no break. If the
            // lookup throws, "\n" is used instead.
            System.getProperty("line.separator") ?: ""
        } catch (ex: Exception) {
            "\n"
        }
    }

    private fun bindCornerMark(entity: TopEnterEntity) {
        // A badge shows only when the entity has a corner mark and badgeStatus is BADGE_SHOW. With
        // a backup corner mark it is a text badge holding cornerName, with a background chosen by
        // HomeCache.isTopEnter. Otherwise it is an image badge loaded from cornerMarkUrl. Each
        // branch hides the other branch's view.
        if (entity.withCornerMark() && entity.badgeStatus == TopEnterEntity.BADGE_SHOW) {
            if (entity.withBackupCornerMark()) {
                itemView.findViewById<TextView>(R.id.badgeTextView).text = entity.cornerName
                itemView.findViewById<FrameLayout>(R.id.badgeRootView).show()
                itemView.findViewById<TextView>(R.id.badgeTextView).show()
                if (HomeCache.isTopEnter(itemView.context)) {
                    itemView.findViewById<TextView>(R.id.badgeTextView)
                        .setBackgroundDrawable(itemView.resources.getDrawable(R.drawable.homepage_top_enter_grid_bage_bg_v3))
                } else {
                    itemView.findViewById<TextView>(R.id.badgeTextView)
                        .setBackgroundDrawable(itemView.resources.getDrawable(R.drawable.homepage_top_enter_grid_bage_bg))
                }
                itemView.findViewById<ImageView>(R.id.badgeIv).hide()
            } else {
                itemView.findViewById<ImageView>(R.id.badgeIv).loadImage(ImageStrategy.Builder().scale(Config.SCALE.FIT_CENTER)
                    .load(entity.cornerMarkUrl))
                itemView.findViewById<FrameLayout>(R.id.badgeRootView).show()
                itemView.findViewById<ImageView>(R.id.badgeIv).show()
                itemView.findViewById<TextView>(R.id.badgeTextView).hide()
            }
        } else {
            itemView.findViewById<FrameLayout>(R.id.badgeRootView).hide()
        }
    }

    private fun bindSubTitle(entity: TopEnterEntity) {
        subTitleView?.apply {
            val subTitle = entity.subTitle
            // The subtitle view is hidden for a null or empty subtitle and shown otherwise.
            isVisible = !subTitle.isNullOrEmpty()
            text = subTitle
        }
    }

    private fun bindLayoutMargins(entity: TopEnterEntity) {
        // The left margin is kept and the top and bottom are forced to 0. The end margin is 30dp
        // for label rows, leaving room for the visible arrow, and 0 for all others. Assigning
        // layoutParams back applies the changed margins.
        if (ITEM_VIEW_TYPE_LABEL == entity.itemType) {
            arrowView?.visibility = View.VISIBLE
            titleRootView
                ?.apply {
                    val lp = layoutParams
                    if (lp is ViewGroup.MarginLayoutParams) {
                        lp.setMargins(lp.leftMargin, 0, DeviceUtil.dp2px(itemView.context, 30f), 0)
                    }
                    layoutParams = lp
                }
        } else {
            arrowView?.visibility = View.GONE
            titleRootView
                ?.apply {
                    val lp = layoutParams
                    if (lp is ViewGroup.MarginLayoutParams) {
                        lp.setMargins(lp.leftMargin, 0, 0, 0)
                    }
                    layoutParams = lp
                }
        }
    }

    private fun reportClick(entity: TopEnterEntity?) {
        // When HomeCache.isTopEnter is true, the click is reported under
        // "platform_home.mainbutton" with createTrackInfoV3 and is also passed to
        // trackCornerClick. Otherwise it goes under "home.mainbutton" with createTrackInfo.
        val isTopEnter = HomeCache.isTopEnter(itemView.context)
        if (isTopEnter) {
            UbtUtil.addClickBtn(
                "app_home_new", "platform_home.mainbutton",
                "platform", entity?.createTrackInfoV3()
            )
            TopEnterCardPresenter.trackCornerClick(entity)
        } else {
            UbtUtil.addClickBtn(
                "app_home_new", "home.mainbutton",
                "platform", entity?.createTrackInfo()
            )
        }
    }

}
