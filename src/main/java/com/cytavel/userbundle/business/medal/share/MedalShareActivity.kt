/*
 * Shows a full-screen preview of a medal share card, either a dated list of the user's medals or a
 * single medal, and turns it into an image that is saved or handed to a share helper. The
 * serialized user info in the intent picks the layout. Once the card container has been laid out,
 * a posted task scales the card and the QR code view to the container width. The list variant
 * fills its rows from a view model after a request. A share-row click captures the card plus the
 * QR code into one bitmap, only once, hands it to the helper, then saves it or shares it by type
 * code.
 */
package com.cytavel.userbundle.business.medal.share

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.gyf.barlibrary.BarHide
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageRequestStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.utils.DateTimeUtils
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.FileUtils
import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.medal.model.entity.MedalShareListItem
import com.cytavel.userbundle.business.medal.share.model.MedalShareUserInfo
import com.cytavel.userbundle.business.medal.utils.MedalShareBitmapUtils
import com.cytavel.userbundle.business.medal.view.MedalQrCodeView
import com.cytavel.userbundle.business.medal.view.MedalShareListView
import com.cytavel.userbundle.business.medal.view.MedalShareSingleView
import com.cytavel.userbundle.utils.UserUtils
import com.jingyao.freight.R

import java.util.Date

import org.jetbrains.anko.startActivity

class MedalShareActivity : BaseActivity() {

    companion object {

        const val EXTRA_USER_INFO = "userInfo"

        /**
         * Puts the user info in the intent under EXTRA_USER_INFO. initFromIntent reads it back
         * with getSerializableExtra and a safe cast, so a null or mismatched value shows no card.
         * When launched from an Activity, the new screen slides in from the bottom and the caller
         * gets no exit animation.
         */
        fun start(context: Context, userInfo: MedalShareUserInfo?) {
            context.startActivity<MedalShareActivity>(EXTRA_USER_INFO to userInfo)
            if (context is Activity) {
                context.overridePendingTransition(R.anim.user_anim_activity_bottom_in, 0)
            }
        }
    }

    /**
     * Code for saving the picture locally. It is kept far from the 1 to 5 codes of the social
     * targets, so onShareItemClick and reportShareClick can tell it apart from them.
     */
    private val PIC_SHARE_TYPE = 10000
    private var userInfo: MedalShareUserInfo? = null
    /**
     * Compressed card image from captureView. It is assigned only when a capture runs to the end.
     */
    private var shareBitmap: Bitmap? = null
    /**
     * Set when captureView completes. Later captureView calls return early, so every later share
     * reuses the first image.
     */
    private var captured = false
    /**
     * Created through this lazy delegate when onCreate registers it as a lifecycle observer, so it
     * exists before any share click uses it.
     */
    private val shareHelper: MedalShareHelper by lazy { MedalShareHelper(this) }
    private val viewModel: MedalShareViewModel by lazy { MedalShareViewModel() }
    private val inflater: LayoutInflater by lazy { LayoutInflater.from(this) }

    override fun getContentView() = R.layout.user_activity_medal_share

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hides the status bar for the full-screen preview. The matching destroy call is in
        // onDestroy.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init()
        lifecycle.addObserver(shareHelper)

        addShareItems()
        bindCloseButton()
        initFromIntent()
    }

    override fun onDestroy() {
        super.onDestroy()
        ImmersionBar.with(this).destroy()
    }

    private fun addShareItems() {
        // Rows appear in call order. The download row uses PIC_SHARE_TYPE. The other rows use
        // codes 1 to 5, which go unchanged to MedalShareHelper.share and are mapped to tracking
        // names in reportShareClick.
        addShareItem(R.drawable.user_icon_medal_share_download, "下载图片", PIC_SHARE_TYPE)
        addShareItem(R.drawable.user_icon_medal_share_wx_session, "微信", 1)
        addShareItem(R.drawable.user_icon_medal_share_wx_line, "朋友圈", 2)
        addShareItem(R.drawable.user_icon_medal_share_qq_session, "QQ", 3)
        addShareItem(R.drawable.user_icon_medal_share_qq_zone, "QQ空间", 4)
        addShareItem(R.drawable.user_icon_medal_share_sina, "微博", 5)
    }

    private fun addShareItem(iconRes: Int, text: String, shareType: Int) {
        // Inflated with no parent, so the row takes no layout params from its XML root, and
        // addView then gives it the container's default params.
        val itemView = inflater.inflate(R.layout.user_view_medal_share_item, null)
        itemView.findViewById<ImageView>(R.id.ivShareType).setImageResource(iconRes)
        itemView.findViewById<TextView>(R.id.tvShareType).text = text
        itemView.setOnClickListener { view ->
            onShareItemClick(this, shareType, view)
        }
        findViewById<LinearLayout>(R.id.llShareContainer).addView(itemView)
    }

    private fun bindCloseButton() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener { onCloseClick(this, it) }
    }

    // shareType: 0 = medal list, 1 = single medal
    private fun initFromIntent() {
        // The safe cast leaves userInfo null when the extra is missing or of another type. Then
        // neither card is shown, and share clicks find no bitmap to save or share.
        userInfo = intent.getSerializableExtra(EXTRA_USER_INFO) as? MedalShareUserInfo
        userInfo?.also { userInfo ->
            when (userInfo.shareType) {
                // List variant: the observer is registered before the request is made. Scaling is
                // posted to the container so it runs after layout; before measuring, measuredWidth
                // is 0 and the scale division would be meaningless.
                0 -> {
                    findViewById<MedalShareListView>(R.id.medalListView).show()
                    bindListHeader(findViewById(R.id.medalListView), userInfo)
                    viewModel.medalListLD.observe(this) { onMedalListChanged(this, it) }
                    findViewById<CardView>(R.id.cvShareViewContainer).post {
                        scaleListLayout(this)
                    }
                    viewModel.requestMedalList()
                }
                // The single variant needs no remote data, so it binds straight from userInfo and
                // only posts the scaling step. Any other shareType value shows no card.
                1 -> {
                    findViewById<MedalShareSingleView>(R.id.medalSingleView).show()
                    bindSingleView(findViewById(R.id.medalSingleView), userInfo)
                    findViewById<CardView>(R.id.cvShareViewContainer).post {
                        scaleSingleLayout(this)
                    }
                }
            }
        }
    }

    private fun scaleListLayout(activity: MedalShareActivity) {
        activity.findViewById<CardView>(R.id.cvShareViewContainer)?.also { container ->
            val params = container.layoutParams as RelativeLayout.LayoutParams
            // Card width is a fixed fraction of screen width, e.g. a 1080 px screen gives 720 px.
            // Height is a separate fraction of screen height, e.g. 2000 px gives 1289 px.
            val shareWidth = DeviceUtil.getScreenWidth(activity) * 0.6666667f
            params.width = shareWidth.toInt()
            params.height = (DeviceUtil.getScreenHeight(activity) * 0.64467764f).toInt()
            container.layoutParams = params

            val listView = activity.findViewById<MedalShareListView>(R.id.medalListView)
            // Maps the list's natural measured width onto the card width, e.g. a 1080 px list in a
            // 720 px card gives 0.667. The top-left pivot keeps the list anchored to the card's
            // corner. Scaling changes only drawing, not layout size.
            val listScale = shareWidth / listView.measuredWidth
            listView.pivotX = 0.0f
            listView.pivotY = 0.0f
            listView.scaleX = listScale
            listView.scaleY = listScale

            // the QR code is scaled from its bottom-left corner
            val qrCodeView = activity.findViewById<MedalQrCodeView>(R.id.medalQrCodeView)
            // The QR view gets its own scale from its own measured width, so it also spans the
            // full card width.
            val qrCodeScale = shareWidth / qrCodeView.measuredWidth
            qrCodeView.pivotX = 0.0f
            qrCodeView.pivotY = qrCodeView.measuredHeight.toFloat()
            qrCodeView.scaleX = qrCodeScale
            qrCodeView.scaleY = qrCodeScale
        }
    }

    private fun scaleSingleLayout(activity: MedalShareActivity) {
        activity.findViewById<CardView>(R.id.cvShareViewContainer)?.also { container ->
            val params = container.layoutParams as RelativeLayout.LayoutParams
            val shareWidth = DeviceUtil.getScreenWidth(activity) * 0.6666667f
            val singleView = activity.findViewById<MedalShareSingleView>(R.id.medalSingleView)
            val singleScale = shareWidth / singleView.measuredWidth
            params.width = shareWidth.toInt()
            // Here the container height follows the single view's aspect ratio rather than the
            // screen height. A 1080×1500 view in a 720 px card gives a scale of 0.667 and a height
            // of 1000.
            params.height = (singleScale * singleView.measuredHeight).toInt()
            container.layoutParams = params

            singleView.pivotX = 0.0f
            singleView.pivotY = 0.0f
            singleView.scaleX = singleScale
            singleView.scaleY = singleScale

            // the QR code is scaled from its bottom-left corner
            val qrCodeView = activity.findViewById<MedalQrCodeView>(R.id.medalQrCodeView)
            val qrCodeScale = shareWidth / qrCodeView.measuredWidth
            qrCodeView.pivotX = 0.0f
            qrCodeView.pivotY = qrCodeView.measuredHeight.toFloat()
            qrCodeView.scaleX = qrCodeScale
            qrCodeView.scaleY = qrCodeScale
        }
    }

    private fun bindListHeader(headerView: View, userInfo: MedalShareUserInfo) {
        val tvMedalCount = headerView.findViewById<TextView>(R.id.tvMedalCount)   //获得勋章数量
        val tvRanking = headerView.findViewById<TextView>(R.id.tvRanking)   //分享人排名
        val tvCity = headerView.findViewById<TextView>(R.id.tvCity)   //城市名称
        val nickName = headerView.findViewById<TextView>(R.id.tvNickName)   //分享人昵称
        val ivPortrait = headerView.findViewById<ImageView>(R.id.userHeadPortraitView)   //头像

        tvMedalCount.text = userInfo.medalNum.toString()
        // Rank is shown only when non-empty. Values above 999 become the text 999+, so 1200 shows
        // 999+ and 42 shows 42.
        userInfo.rank?.takeIf { it.isNotEmpty() }?.also {
            tvRanking.text = if (it.toInt() > 999) "999+" else userInfo.rank
        }
        // The city line is filled only when the location manager has a city name. Otherwise the
        // layout's own text stays.
        val cityName = LocationManager.getInstance().getCityName()
        if (!TextUtils.isEmpty(cityName)) {
            tvCity.text = getString(R.string.user_str_medal_count_share_ranking, cityName)
        }
        nickName.text = userInfo.nickName
        // The portrait loads only when a URL is present. It is cropped to a circle and uses a
        // sex-based default head image as both placeholder and error image.
        userInfo.headImageUrl?.also {
            val headResId = UserUtils.getDefaultHeadRes(userInfo.sex)
            val headUrlStrategy = ImageRequestStrategy.Builder(it)
                    .scale(Config.SCALE.CIRCLE_CORP)
                    .placeholder(headResId).error(headResId).build()
            ImageLoaderManager.load(headUrlStrategy, ivPortrait)
        }
    }

    private fun bindSingleView(singleView: View, userInfo: MedalShareUserInfo) {

        val tvNickname = singleView.findViewById<TextView>(R.id.tvNickName)
        val tvRanking = singleView.findViewById<TextView>(R.id.tvRanking)
        val ivPortrait = singleView.findViewById<ImageView>(R.id.userHeadPortraitView)
        val ivMedal = singleView.findViewById<ImageView>(R.id.ivMedalIcon)

        tvNickname.text = userInfo.nickName
        userInfo.headImageUrl?.also {
            val headResId = UserUtils.getDefaultHeadRes(userInfo.sex)
            val headUrlStrategy = ImageRequestStrategy.Builder(it)
                    .scale(Config.SCALE.CIRCLE_CORP)
                    .placeholder(headResId).error(headResId).build()
            ImageLoaderManager.load(headUrlStrategy, ivPortrait)
        }
        userInfo.medalUrl?.also {
            ImageLoaderManager.load(it, ivMedal)
        }
        // Formats singleRank and medalName into a string resource. Unlike the list header, this
        // rank is not capped at 999.
        tvRanking.text = resources.getString(R.string.user_str_medal_share_single_desc, userInfo.singleRank, userInfo.medalName)
    }

    /**
     * Appends one row per item to whatever the container already holds. A null list adds nothing.
     */
    private fun bindMedalList(list: ArrayList<MedalShareListItem>?) {
        list?.also {
            val listContainer = findViewById<MedalShareListView>(R.id.medalListView)
                    .findViewById<LinearLayout>(R.id.llMedalListContainer)
            for ((index, item) in list.withIndex()) {
                val itemView = inflater.inflate(R.layout.user_view_medal_list_item, null)
                // The top view of the first row and the bottom view of the last row are made
                // invisible, which keeps their space. A one-item list hides both.
                if (index == 0) {
                    itemView.findViewById<View>(R.id.vTop).visibility = View.INVISIBLE
                }
                if (index == it.size - 1) {
                    itemView.findViewById<View>(R.id.vBottom).visibility = View.INVISIBLE
                }
                // medalDate is converted with toLong and read as milliseconds since the epoch. The
                // year and the month-day go into separate views.
                itemView.findViewById<TextView>(R.id.tvMedalYear).text = DateTimeUtils.formatDate(Date(item.medalDate.toLong()), "yyyy年")
                itemView.findViewById<TextView>(R.id.tvMedalMonth).text = DateTimeUtils.formatDate(Date(item.medalDate.toLong()), "MM月dd日")
                Glide.with(this)
                        .load(item.medalIcon)
                        .into(itemView.findViewById<ImageView>(R.id.ivMedalIcon))
                itemView.findViewById<TextView>(R.id.tvMedalName).text = item.medalName
                itemView.findViewById<TextView>(R.id.tvMedalRanking).text =
                    getString(R.string.user_str_medal_share_item_ranking, item.medalRank)
                itemView.findViewById<TextView>(R.id.tvMedalDesc).text = item.shareDesc
                listContainer.addView(itemView)
            }
        }
    }

    // type: 0 = medal list (QR code drawn below the view), 1 = single medal (QR code drawn over the view's bottom)
    private fun captureView(view: View, type: Int) {
        // Returns at once after a successful capture, so the shared image always reflects the
        // first capture.
        if (captured) {
            return
        }
        try {
            // The QR view's drawing cache supplies its pixels as a bitmap. The cache is destroyed
            // and disabled again after it has been drawn.
            findViewById<MedalQrCodeView>(R.id.medalQrCodeView).isDrawingCacheEnabled = true
            val qrCodeBitmap = findViewById<MedalQrCodeView>(R.id.medalQrCodeView).drawingCache

            val deviceSize = DeviceUtil.getScreenSize(this as Context)
            // Bitmap width is the screen width, and height depends on type. Type 0 with a 1800 px
            // view and a 300 px QR bitmap gives 2100.
            val width = deviceSize.x
            val height = when (type) {
                0 -> {
                    view.height + qrCodeBitmap.height
                }
                1 -> {
                    view.height
                }
                else -> {
                    0
                }
            }
            // ARGB_8888 uses 4 bytes per pixel, so 1080×2100 takes about 9 MB before compression.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            if (type == 0) {
                // Only the list variant gets a solid background first, which fills any area the
                // view does not paint.
                canvas.drawColor(ContextCompat.getColor(this, R.color.user_color_0c1723))
            }
            view.draw(canvas)
            // Type 0 places the QR code directly under the view. Type 1 places it inside the
            // view's bottom, so a 1500 px view with a 300 px QR view gives a top of 1200, using
            // the QR view's on-screen height.
            val paddingTop = when (type) {
                0 -> {
                    view.height.toFloat()
                }
                1 -> {
                    (view.height - findViewById<MedalQrCodeView>(R.id.medalQrCodeView).height).toFloat()
                }
                else -> {
                    0.0f
                }
            }
            canvas.drawBitmap(qrCodeBitmap, 0.0f, paddingTop, null)
            findViewById<MedalQrCodeView>(R.id.medalQrCodeView).destroyDrawingCache()
            findViewById<MedalQrCodeView>(R.id.medalQrCodeView).isDrawingCacheEnabled = false
            // The compressed copy is the one kept and passed to the helper's prepareShare.
            // captured is set only after that step.
            shareBitmap = FileUtils.compressBitmap(500.0, bitmap)
            shareBitmap?.also { shareHelper.prepareShare(it) }
            captured = true
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onShareItemClick(activity: MedalShareActivity, shareType: Int, view: View) {
        // Clicks within 1000 ms of each other are throttled. Tracking and finish run first, then
        // the card is captured synchronously, then the image is saved or shared.
        throttleClick(1000L) {
            reportShareClick(shareType)
            finish()
            userInfo?.also { userInfo ->
                when (userInfo.shareType) {
                    0 -> {
                        captureView(findViewById<MedalShareListView>(R.id.medalListView), 0)
                    }
                    1 -> {
                        captureView(findViewById<MedalShareSingleView>(R.id.medalSingleView), 1)
                    }
                }
            }
            shareBitmap?.takeIf { captured }?.also {
                // The download code saves through MedalShareBitmapUtils and shows a toast in its
                // callback. Every other code goes to the share helper.
                if (shareType == PIC_SHARE_TYPE) {
                    MedalShareBitmapUtils.saveBitmap(activity, shareBitmap) {
                        HMUIToast.toast(activity, activity.getString(R.string.user_str_medal_share_save_image))
                    }
                } else {
                    shareBitmap?.also { shareHelper.share(it, shareType) }
                }
            }
        }
    }

    fun onReady(){}

    private fun onCloseClick(activity: MedalShareActivity, view: View) {
        activity.finish()
    }


    private fun onMedalListChanged(activity: MedalShareActivity, list: ArrayList<MedalShareListItem>?) {
        activity.bindMedalList(list)
    }

    /**
     * 埋点
     */
    private fun reportShareClick(shareType: Int) {
        // An unknown code reports an empty button name. The event always carries the same two
        // fixed labels plus the mapped name.
        val buttonName = when (shareType) {
            PIC_SHARE_TYPE -> "medal_share_Pic"
            1 -> "medal_share_wx"
            2 -> "medal_share_pyq"
            3 -> "medal_share_qq"
            4 -> "medal_share_qqkj"
            5 -> "medal_share_wb"
            else -> ""
        }
        HiUBT.getInstance().track(ClickButtonEvent("platform", "APP_my_medal", buttonName))
    }

}
