/*
 * Shows a centered award ("red packet") dialog built from a Builder and updates it once the award
 * has been claimed. The Builder holds the award list, page content, title and description text and
 * colours, header drawable and listeners, and create() hands it to newInstance. newInstance stores
 * the builder right after construction, and every override reads it through ?. so it sees null
 * before that. initViews inflates the layout and wires the clicks, and initParams fills the views
 * it finds through rootView. upDateDialogInfo sets isReceived, which switches the buttons to their
 * "after" texts and styles. Each click goes to the builder's dialogClickListener first and then to
 * the listener set by setUserOperationListener.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.dp2px
import com.cytavel.ads.utils.DpUtils
import com.cytavel.ads.widget.SafeLottieAnimationView
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.AdDialogChangedListener
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.NewPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.StyleBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter.ColorUtils
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter.NewRedPacketListAdapter
import com.cytavel.advertbundle.view.AdMaxHeightRecyclerView
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.magiccube.utils.LottieHelper
import com.cytavel.support.kotlin.extensions.getViewString
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R

/**
 * The constructor asks for outside-touch cancelling, but setupDialogConfig turns it off on the
 * dialog it is given.
 */
class NewRedPacketDialog(context: Context) : ActionBaseDialog(
    gravity = Gravity.CENTER,
    canceledOnTouchOutside = true,
    context = context
) {

    companion object {
        @JvmStatic
        fun newInstance(builder: Builder): NewRedPacketDialog {
            return NewRedPacketDialog(builder.context).apply {
                // Assigned after the constructor has returned, so code run from the constructor
                // cannot see the builder.
                this.builder = builder
            }
        }
    }

    /**
     * Copied from the builder in initParams; null until then, and every later lookup of texts,
     * styles and links goes through it.
     */
    var packetPageContentBean: NewPageContentBean? = null
    /**
     * Stays false until upDateDialogInfo receives a non-null list. It decides which texts and
     * styles setBtn uses, and it is passed to the refuse and receive listeners.
     */
    private var isReceived = false
    private var receieveCallBack: ReceieveCallback? = null

    private var builder: Builder? = null

    /**
     * Comes from the builder, so it is null while no builder is set.
     */
    override fun getDialogChangedListener(): AdDialogChangedListener? {
        return builder?.adDialogChangedListener
    }

    /**
     * Order matters: the header and content background come first, then button visibility, then
     * setCover (which can override that visibility), then the recycler adapter.
     */
    override fun initParams() {
        packetPageContentBean = builder?.redPacketPageContentBean
        setDialog()
        // Works only when both a builder drawable and a top image path exist. For example, "x.gif"
        // loads that URL with FIT_CENTER and ignores the drawable, while "x.png" shows the
        // drawable. For "x.json" the drawable is set, but the image view is hidden below in favour
        // of Lottie.
        builder?.drawable?.let { drawable ->
            val btnDrawable = drawable
            rootView?.findViewById<AppCompatImageView>(R.id.imageHeader)?.let { ivHeader ->
                packetPageContentBean?.getTopBgNew()?.getTopImgJson()?.let { path ->
                    if (path.endsWith(".gif")) {
                        ImageLoaderManager.load(
                            ImageStrategy.newBuilder(0).scale(Config.SCALE.FIT_CENTER)
                                .load(packetPageContentBean?.getTopBgNew()?.getTopImgJson()), ivHeader
                        )
                    } else {
                        ivHeader.setImageDrawable(btnDrawable)
                    }
                }
            }
        }
        // The content area is filled with the red packet colour, and every default is
        // ad_color_ff4747. If that style is null, setDrawableFromStyle changes nothing and the
        // layout's own background stays.
        setDrawableFromStyle(packetPageContentBean?.getTopBgNew()?.getRedPacketColor(),
                rootView?.findViewById<LinearLayout>(R.id.layoutContent),
                true,
                R.color.ad_color_ff4747,
                R.color.ad_color_ff4747,
                R.color.ad_color_ff4747)
        //设置动画
        packetPageContentBean?.getTopBgNew()?.getTopImgJson()?.let {
            // A Lottie path swaps the static header for the animation view. If the loaded
            // composition is null, the animation view stays shown but plays nothing.
            if (it.endsWith(".json")) {
                rootView?.findViewById<AppCompatImageView>(R.id.imageHeader)?.hide()
                rootView?.findViewById<SafeLottieAnimationView>(R.id.lottieHeader)?.show()
                LottieHelper.setLottieTaskListener(context, it) {
                    it?.let {
                        rootView?.findViewById<SafeLottieAnimationView>(R.id.lottieHeader)?.apply {
                            // -1 is Lottie's infinite repeat count, so the header animation loops
                            // until the dialog goes away.
                            repeatCount = -1
                            setComposition(it)
                            playAnimation()

                        }
                    }
                }
            }
        }
        //控制按钮布局
        if (builder?.autoSendPrize == true) {
            // With autoSendPrize the button row is shown and the close view is hidden. setCover
            // below hides the row again when there are more than three awards.
            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.show()
            rootView?.findViewById<AppCompatImageView>(R.id.dialogCloseView)?.hide()
        } else {
            // Without autoSendPrize the row starts hidden and setBtn styles the receive and refuse
            // buttons for the current isReceived state.
            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.hide()
            setBtn()
        }
        // Runs after the visibility choices above, so its show and hide calls on layoutBtn win.
        setCover(packetPageContentBean?.getFootBg())
        rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.run {
            layoutManager = LinearLayoutManager(this@NewRedPacketDialog.context)
            // An empty list is used when there is no builder. The adapter gets the report hook,
            // the optional use-button style from the page content and, when present, the builder's
            // click listener.
            adapter = NewRedPacketListAdapter(
                    builder?.awardList ?: arrayListOf(), builder?.autoSendPrize).apply {
                mTopInter = builder?.reportInter
                packetPageContentBean?.getTopBgNew()?.getBtnUseBg()?.let {
                    bindUseBtn(packetPageContentBean?.getTopBgNew()?.getBtnUseBg()!!)
                }
                // 重置适配器的点击事件
                builder?.dialogClickListener?.let { this.setOnClickListener(it) }
            }
        }
    }

    /**
     * Does nothing without a builder. There are three layouts: autoSendPrize with up to three
     * awards, autoSendPrize with more, and everything else. The recycler's layout params are cast
     * to FrameLayout.LayoutParams, so its parent in the layout must be a FrameLayout.
     */
    private fun setCover(style: StyleBean?) {
        builder?.apply {
            if (awardList != null) {
                // Example: autoSendPrize with 2 awards removes the recycler padding and keeps the
                // button row visible.
                if (builder?.autoSendPrize == true && builder!!.awardList.size <= 3) {
                    rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)
                        ?.setPadding(0, 0, 0, 0)
                    rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.show()
                } else if (builder?.autoSendPrize == true) {
                    // Example: autoSendPrize with 5 awards hides the row but shows both buttons,
                    // sets the row to 43dp on couponcover_bg, gives margins of 10/6/10/30dp and a
                    // bottom padding of 8dp.
                    rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.hide()
                    rootView?.findViewById<AppCompatTextView>(R.id.receiveBtn)?.show()
                    rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.show()
                    rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.layoutParams?.height =
                            DpUtils.dp2px(43F)
                    rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.setBackground(
                            ContextCompat.getDrawable(this@NewRedPacketDialog.context, R.drawable.couponcover_bg))
                    (rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.layoutParams as FrameLayout.LayoutParams).setMargins(
                            DpUtils.dp2px(10F), DpUtils.dp2px(6F), DpUtils.dp2px(10F),
                            DpUtils.dp2px(30F)
                    )
                    rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)
                        ?.setPadding(0, 0, 0, DpUtils.dp2px(8F))
                } else {
                    // Without autoSendPrize the row is hidden and set to 60dp on couponbtn_bg.
                    // Three awards or fewer get a 58dp bottom margin and no padding. More get a
                    // 30dp margin plus 28dp padding.
                    rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.hide()
                    rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.layoutParams?.height =
                            DpUtils.dp2px(60F)
                    rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.setBackground(
                            ContextCompat.getDrawable(this@NewRedPacketDialog.context, R.drawable.couponbtn_bg))
                    if (builder!!.awardList.size <= 3) {
                        (rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.layoutParams as FrameLayout.LayoutParams).setMargins(
                                DpUtils.dp2px(10F), DpUtils.dp2px(6F), DpUtils.dp2px(10F),
                                DpUtils.dp2px(58F))
                        rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)
                            ?.setPadding(0, 0, 0, 0)
                    } else {
                        (rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.layoutParams as FrameLayout.LayoutParams).setMargins(
                                DpUtils.dp2px(10F), DpUtils.dp2px(6F), DpUtils.dp2px(10F),
                                DpUtils.dp2px(30F)
                        )
                        rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)
                            ?.setPadding(0, 0, 0, DpUtils.dp2px(28F))
                    }
                }
                // The footer image loads asynchronously as a bitmap, and once ready it replaces
                // whichever row background was set just above.
                if (style?.getBackgroundImage() != null) {
                    Glide.with(this@NewRedPacketDialog.context).load(style.getBackgroundImage()).asBitmap()
                        .into(object : SimpleTarget<Bitmap>() {
                            override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
                                rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.background =
                                        BitmapDrawable(this@NewRedPacketDialog.context.resources, resource)
                            }
                        })
                }
            }
        }
    }

    /**
     * A null list is ignored and isReceived stays as it was.
     */
    fun upDateDialogInfo(list: List<AwardBean>?) {
        if (list == null) return
        isReceived = true
        // isCloseDialog that is null or false keeps the dialog open. The adapter's list is
        // replaced in place and refreshed only when it is an ArrayList, then setBtn switches the
        // buttons to their after-claim texts. Otherwise a success toast is shown and the dialog is
        // dismissed.
        if (packetPageContentBean?.isCloseDialog != true) {
            (rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.adapter as? NewRedPacketListAdapter)?.apply {
                (this.list as? ArrayList<AwardBean>)?.apply {
                    clear()
                    addAll(list)
                    notifyDataSetChanged()
                }
            }
            setBtn()
        } else {
            HMUIToast.toast(context, context.getString(R.string.ad_str_fall_red_packet_receive_success))
            dismiss()
        }
    }

    /** The title and the description the builder is given (the title has its default text). */
    private fun setDialog() {
        rootView?.findViewById<AppCompatTextView>(R.id.dialogTitleView)?.apply {
            // Only a null title falls back to the resource string; an empty title stays empty.
            text = builder?.title ?: getViewString(R.string.ad_str_fall_red_packet_title)
            // ColorUtils turns the colour string into a colour and falls back to the given
            // resource, here color_W for the title and ad_color_fff0d0 for the description.
            setTextColor(ColorUtils.getColorValue(context, builder?.titleColor, R.color.color_W))
        }
        rootView?.findViewById<AppCompatTextView>(R.id.dialogDescView)?.apply {
            text = builder?.desc
            setTextColor(ColorUtils.getColorValue(context, builder?.descColor, R.color.ad_color_fff0d0))
        }
        // The whole description row is hidden when desc is null or empty.
        rootView?.findViewById<LinearLayout>(R.id.layoutDesc)?.setVisible(!builder?.desc.isNullOrEmpty())
    }

    /**
     * First handles the refuse side, then always restyles the receive button. Both depend on
     * isReceived, so calling this again after a claim swaps every text and style to the after
     * variants.
     */
    private fun setBtn() {
        // In this branch the refuse button is hidden, yet it is still given the cancel-button text
        // and style for the current state.
        if (packetPageContentBean?.showTemporary() == true) {
            rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.hide()
            val strText: String?
            val textColor: String?
            val bgStyle: StyleBean?
            if (isReceived) {
                // The !! calls rely on showTemporary() having returned true, which needs a
                // non-null packetPageContentBean.
                strText = packetPageContentBean!!.cancelBtnAfterText
                textColor = packetPageContentBean!!.cancelBtnAfterColor
                bgStyle = packetPageContentBean!!.cancelBtnAfterBg
            } else {
                strText = packetPageContentBean!!.cancelBtnText
                textColor = packetPageContentBean!!.cancelBtnColor
                bgStyle = packetPageContentBean!!.cancelBtnBg
            }
            setRefuseBtn(strText, textColor, bgStyle)
        } else {
            (rootView?.findViewById<AppCompatTextView>(R.id.receiveBtn)?.layoutParams as LinearLayout.LayoutParams).apply {
                marginStart = DpUtils.dp2px(16F)
                marginEnd = DpUtils.dp2px(16F)
            }
            rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.show()
            rootView?.findViewById<AppCompatImageView>(R.id.dialogCloseView)?.hide()
        }

        val strText: String?
        val textColor: String?
        val bgStyle: StyleBean?
        if (isReceived) {
            strText = packetPageContentBean?.getBtnAfterText
            textColor = packetPageContentBean?.getBtnAfterColor
            bgStyle = packetPageContentBean?.getBtnAfterBg
        } else {
            strText = packetPageContentBean?.getBtnText
            textColor = packetPageContentBean?.getBtnColor
            bgStyle = packetPageContentBean?.getBtnBg
        }
        setReceiveBtn(strText, textColor, bgStyle)
    }

    /**
     * A filled background whose gradient defaults run from ad_color_ffffedbe to ad_color_ffffda89.
     * The text colour defaults to ad_color_ec282b, and the text falls back by isReceived.
     */
    private fun setReceiveBtn(strText: String?, textColor: String?, textBgStyle: StyleBean?) {
        rootView?.findViewById<AppCompatTextView>(R.id.receiveBtn)?.apply {
            setDrawableFromStyle(textBgStyle, this,
                    true,
                    R.color.ad_color_ffffedbe,
                    R.color.ad_color_ffffda89,
                    0)
            setTextColor(ColorUtils.getColorValue(context, textColor, R.color.ad_color_ec282b))
            text = strText ?: if (isReceived) getViewString(R.string.ad_str_goto_use) else getViewString(R.string.ad_str_fall_red_packet_receive)
        }
    }

    /**
     * An outlined style with isFill false, so a 1dp stroke in ad_color_ffe3a1 is added. That
     * colour is also the default for a solid fill.
     */
    private fun setRefuseBtn(strText: String?, textColor: String?, textBgStyle: StyleBean?) {
        rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.apply {
            setDrawableFromStyle(textBgStyle, this,
                    false,
                    0,
                    0,
                    R.color.ad_color_ffe3a1)
            setTextColor(ColorUtils.getColorValue(context, textColor, R.color.ad_color_fff0d0))
            text = strText
                    ?: if (isReceived) getViewString(R.string.ad_str_fall_red_packet_refuse_use) else getViewString(R.string.ad_str_fall_red_packet_refuse_receive)
        }
    }

    /**
     * Changes the view's existing background in place, and that background must be a
     * GradientDrawable. Any exception, such as a failed cast, is logged through HiLogger and
     * leaves the view as it was. A null style or view does nothing.
     */
    private fun setDrawableFromStyle(textBgStyle: StyleBean?, view: View?,
                                     isFill: Boolean = true,
                                     defaultStartColor: Int,
                                     defaultEndColor: Int,
                                     defaultColor: Int) {
        textBgStyle?.let { style ->
            view?.run {
                try {
                    (background as GradientDrawable).apply {
                        if (style.isGradient) {
                            // A missing start, end or solid colour string leaves the run block
                            // through return@run before anything is applied, so the stroke is
                            // skipped too.
                            val startColor = ColorUtils.getColorValue(this@NewRedPacketDialog.context, style.backgroundStart ?: return@run,
                                    defaultStartColor)
                            val endColor = ColorUtils.getColorValue(this@NewRedPacketDialog.context, style.backgroundEnd ?: return@run,
                                    defaultEndColor)
                            // isHorizontal picks a LEFT_RIGHT gradient, and otherwise TOP_BOTTOM.
                            orientation = if (style.isHorizontal) GradientDrawable.Orientation.LEFT_RIGHT
                            else GradientDrawable.Orientation.TOP_BOTTOM
                            colors = intArrayOf(startColor, endColor)
                        } else {
                            val pure = ColorUtils.getColorValue(this@NewRedPacketDialog.context, style.backgroundPure ?: return@run,
                                    defaultColor)
                            setColor(pure)
                        }

                        if (!isFill) {
                            // The stroke colour comes from the defaultColor resource, so a caller
                            // passing isFill false must pass a real colour id there.
                            setStroke(1.dp2px, ContextCompat.getColor(this@NewRedPacketDialog.context, defaultColor))
                        }
                    }
                    background = this.background
                } catch (ex: Exception) {
                    HiLogger.e(ex.message)
                }

            }
        }
    }

    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.window?.run {
            val params = attributes
            // The window is 76.8% of the screen width; for example, 1080 px gives (1080 ×
            // 0.768).toInt() = 829 px.
            params.width = (context.resources.displayMetrics.widthPixels * 0.768f).toInt()
            params.windowAnimations = R.style.advertDialogAnim
            attributes = params
        }
        dialog?.setCanceledOnTouchOutside(false)
    }

    /**
     * Inflates with the builder's context and attaches OnLazyClickListener handlers to the two
     * buttons, both header views and the close view.
     */
    override fun initViews(): View {
        val initView: View = View.inflate(builder?.context, R.layout.ad_dialog_new_red_packet, null)
        // Refuse reports the current isReceived to both listeners and then always dismisses.
        initView.findViewById<AppCompatTextView>(R.id.refuseBtn).setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                builder?.dialogClickListener?.onRefuse(isReceived)
                userClickListener?.onRefuse(isReceived)
                dismiss()
            }
        })

        // Receive only reports the claim state, showTemporary() and the after-claim app link to
        // both listeners. It does not dismiss, so closing or updating is left to the listeners or
        // to upDateDialogInfo.
        initView.findViewById<AppCompatTextView>(R.id.receiveBtn).setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                builder?.dialogClickListener?.onReceive(isReceived, packetPageContentBean?.showTemporary(),
                        packetPageContentBean?.getBtnAfterAppLink)
                userClickListener?.onReceive(isReceived, packetPageContentBean?.showTemporary(),
                        packetPageContentBean?.getBtnAfterAppLink)
            }
        })

        // The header image does nothing when judgeClickable rejects the click type or no app URL
        // is set. Otherwise it notifies onDialogOtherClickListener, opens the URL with WebStarter
        // and dismisses.
        initView.findViewById<AppCompatImageView>(R.id.imageHeader).setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                packetPageContentBean?.let {
                    if (!it.judgeClickable(it.getTopBgNew()?.getClickType())) {
                        return
                    } else if (it.getTopBgNew()?.getTargetUrl()?.app != null) {
                        it.getTopBgNew()?.getTargetUrl()!!.app?.let { url ->
                            builder?.onDialogOtherClickListener?.onHeaderImageClick()
                            WebStarter.with(context).setUrl(url).start()
                            dismiss()
                        }
                    }
                }
            }
        })

        // Same handling as the header image, except that onHeaderImageClick is not called.
        initView.findViewById<SafeLottieAnimationView>(R.id.lottieHeader).setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                packetPageContentBean?.let {
                    if (!it.judgeClickable(it.getTopBgNew()?.getClickType())) {
                        return
                    } else if (it.getTopBgNew()?.getTargetUrl()?.app != null) {
                        it.getTopBgNew()?.getTargetUrl()!!.app?.let { url ->
                            WebStarter.with(context).setUrl(url).start()
                            dismiss()
                        }
                    }
                }
            }
        })

        // Close notifies both listeners and then dismisses.
        initView.findViewById<AppCompatImageView>(R.id.dialogCloseView).setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                builder?.dialogClickListener?.onCloseDialog()
                userClickListener?.onCloseDialog()
                dismiss()
            }
        })

        return initView
    }

    /**
     * Fields start empty, null or false. The set* methods return the builder for chaining, while
     * the two bind* methods return Unit and cannot be chained.
     */
    class Builder(context: Context) : AdBuilder(context) {
        /**
         * Handed to the list adapter, and its size (three or more) picks the layout in setCover.
         */
        var awardList: List<AwardBean> = ArrayList()
        var title: String? = null
        var desc: String? = null
        var titleColor: String? = null
        var descColor: String? = null
        var drawable: Drawable? = null
        var redPacketPageContentBean: NewPageContentBean? = null
        var componentKey: String? = null
        var dialogClickListener: FallRedPacketDialogClickListener? = null
        var onDialogOtherClickListener: OnDialogOtherClickListener? = null
        /**
         * Decides whether the button row shows at first and which branch setCover takes.
         */
        var autoSendPrize: Boolean = false
        var reportInter: NewRedPacketListAdapter.ReportInter? = null

        fun setAwardList(list: List<AwardBean>): Builder {
            this.awardList = list
            return this
        }


        fun setPageContent(contentBeanRedPacket: NewPageContentBean): Builder {
            this.redPacketPageContentBean = contentBeanRedPacket
            return this
        }

        fun setDialogTitle(title: String?): Builder {
            this.title = title
            return this
        }

        fun setDialogDesc(desc: String?): Builder {
            this.desc = desc
            return this
        }

        fun setTitleColor(titleColor: String?): Builder {
            this.titleColor = titleColor
            return this
        }

        fun setDescColor(descColor: String?): Builder {
            this.descColor = descColor
            return this
        }

        fun setDrawable(drawable: Drawable?): Builder {
            this.drawable = drawable
            return this
        }

        fun setAutoSendPrize(autoSendPrize: Boolean): Builder {
            this.autoSendPrize = autoSendPrize
            return this
        }

        fun setComponentKey(componentKey: String?): Builder {
            this.componentKey = componentKey
            return this
        }

        fun setFallRedPacketDialogClickListener(dialogClickListener: FallRedPacketDialogClickListener?): Builder {
            this.dialogClickListener = dialogClickListener
            return this
        }

        fun bindReportInter(report: NewRedPacketListAdapter.ReportInter?) {
            this.reportInter = report
        }

        fun bindOnDialogOtherClickListener(listener: OnDialogOtherClickListener?) {
            this.onDialogOtherClickListener = listener
        }

        /**
         * Goes through newInstance so the builder is attached to the new dialog.
         */
        override fun create(): NewRedPacketDialog {
            return newInstance(this@Builder)
        }
    }

    /**
     * Stored by setReceieveCallback and returned by getRecieveCallback.
     */
    interface ReceieveCallback {
        fun onResponse(recieveSuccess: Boolean)
    }

    /**
     * Also a BaseQuickAdapter.OnItemClickListener, so one object can serve both the buttons and
     * the list adapter. hasReuseBtn receives showTemporary() of the page content.
     */
    interface FallRedPacketDialogClickListener : BaseQuickAdapter.OnItemClickListener {
        fun onReceive(isReceived: Boolean, hasReuseBtn: Boolean?, url: String?)
        fun onRefuse(isReceived: Boolean)
        fun onCloseDialog()
    }

    interface OnDialogOtherClickListener {
        fun onHeaderImageClick()
    }

    fun setReceieveCallback(receieveCallBack: ReceieveCallback) {
        this.receieveCallBack = receieveCallBack
    }

    fun getRecieveCallback(): ReceieveCallback? {
        return this.receieveCallBack
    }

    /**
     * Notified after the builder's dialogClickListener in the refuse, receive and close handlers.
     */
    private var userClickListener: FallRedPacketDialogClickListener? = null

    fun setUserOperationListener(listener: FallRedPacketDialogClickListener) {
        this.userClickListener = listener
    }
}
