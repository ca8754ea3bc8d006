package com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.dp2px
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.AdDialogChangedListener
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.AwardBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.RedPacketPageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.model.entity.StyleBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.fallredpacket.view.adapter.FallRedPacketListAdapter
import com.cytavel.advertbundle.view.AdMaxHeightRecyclerView
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.support.kotlin.extensions.getViewString
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.ui.widget.HMUIToast
import com.jingyao.freight.R

/**
 * Outside taps are turned off again in setupDialogConfig, so this dialog closes through the refuse
 * button, the close icon or upDateDialogInfo.
 */
class FallRedPacketDialog(context: Context) : ActionBaseDialog(gravity = Gravity.CENTER, canceledOnTouchOutside = true, context = context) {

    private var isReceived = false
    private var userClickListener: FallRedPacketDialogClickListener? = null
    private var receieveCallBack: ReceieveCallback? = null
    private var builder: Builder? = null
    private var packetPageContentBean: RedPacketPageContentBean? = null

    class Builder(context: Context) : AdBuilder(context = context) {
        var title: String? = null
        var desc: String? = null
        var titleColor: String? = null
        var descColor: String? = null
        var drawable: Drawable? = null
        var awardList: List<AwardBean> = arrayListOf()
        var redPacketPageContentBean: RedPacketPageContentBean? = null
        var autoSendPrize = false
        var componentKey: String? = null

        fun setComponentKey(key: String?) = apply { componentKey = key }
        fun setTitleColor(value: String?): Builder = apply { this.titleColor = value }
        fun setDescColor(value: String?): Builder = apply { this.descColor = value }
        fun setDrawable(value: Drawable?): Builder = apply { this.drawable = value }
        fun setAwardList(list: List<AwardBean>): Builder = apply { this.awardList = list }
        fun setPageContent(contentBeanRedPacket: RedPacketPageContentBean): Builder =
            apply { this.redPacketPageContentBean = contentBeanRedPacket }

        fun setAutoSendPrize(enable: Boolean) = apply { this.autoSendPrize = enable }

        override fun create(): FallRedPacketDialog = newInstance(this)

        var dialogClickListener: FallRedPacketDialogClickListener? = null

        fun setFallRedPacketDialogClickListener(value: FallRedPacketDialogClickListener?): Builder = apply {
            this.dialogClickListener = value
        }

        fun setDialogDesc(value: String?): Builder = apply { this.desc = value }
        fun setDialogTitle(value: String?): Builder = apply { this.title = value }
    }

    companion object {
        @JvmStatic
        fun newInstance(builder: Builder): FallRedPacketDialog {
            return FallRedPacketDialog(builder.context).apply {
                this.builder = builder
            }
        }
    }

    override fun initViews(): View? {
        return View.inflate(builder?.context, R.layout.ad_dialog_fall_red_packet, null).apply {
            //Go away 按钮
            this.findViewById<AppCompatTextView>(R.id.refuseBtn).setOnClickListener(object : OnLazyClickListener {
                override fun onLazyClick(v: View) {
                    // Both the builder's listener and the one set by setUserOperationListener get
                    // every event, builder's first.
                    builder?.dialogClickListener?.onRefuse(isReceived)
                    userClickListener?.onRefuse(isReceived)
                    dismiss()
                }
            })
            this.findViewById<AppCompatTextView>(R.id.receiveBtn).setOnClickListener(object : OnLazyClickListener {
                // Unlike refuse and close, receive leaves the dialog open so upDateDialogInfo can
                // swap in the post-receive buttons or dismiss it.
                override fun onLazyClick(v: View) {
                    builder?.dialogClickListener?.onReceive(isReceived, packetPageContentBean?.showTemporary, packetPageContentBean?.afterAppLink)
                    userClickListener?.onReceive(isReceived, packetPageContentBean?.showTemporary, packetPageContentBean?.afterAppLink)
                }
            })
            this.findViewById<AppCompatImageView>(R.id.dialogCloseView).setOnClickListener(object : OnLazyClickListener {
                override fun onLazyClick(v: View) {
                    builder?.dialogClickListener?.onCloseDialog()
                    userClickListener?.onCloseDialog()
                    dismiss()
                }
            })
        }
    }

    /**
     * @param strRGBA color string in the form rgba(r,g,b,a)
     */
    private fun getColorFromRGBA(strRGBA: String?, defaultColor: Int): Int {
        var result = ContextCompat.getColor(context, defaultColor)
        if (strRGBA.isNullOrEmpty()) return result

        try {
            // Drops the leading "rgba(" and the trailing ")". A string shorter than five
            // characters throws here and the default colour is used.
            val strRGBA = strRGBA.subSequence(5, strRGBA.length - 1)
            val lstRGBOrig = strRGBA.split(",").map { it.trim() }
            // Exactly four parts are required. An "rgb(...)" string also fails here and falls back
            // to the default.
            if (lstRGBOrig.size != 4) return result

            // alpha is given as a fraction between 0 and 1
            val alpha = (lstRGBOrig[3].toFloat() * 255.0f + 0.5f).toInt()
            // Packs the channels as ARGB. For example, "rgba(255,0,0,0.5)" gives 0x80FF0000.
            result = (alpha shl 24 or (lstRGBOrig[0].toInt() shl 16) or (lstRGBOrig[1].toInt() shl 8) or lstRGBOrig[2].toInt())
            return result
        } catch (e: Exception) {
            HiLogger.e(e.message)
        }
        return result
    }

    /**
     * The view's background must already be a GradientDrawable. Otherwise the cast fails, the
     * error is logged and the background is left as is.
     */
    private fun setDrawableFromStyle(
        styleBean: StyleBean?,
        backgroundView: View?,
        gradient: Boolean = true,
        colorStart: Int, colorEnd: Int, colorBackground: Int,
    ) {

        if (styleBean == null || backgroundView == null) return

        try {
            val backgroundDrawable = (backgroundView.background as GradientDrawable).apply {
                if (styleBean.isGradient) {

                    // These returns leave the whole function, so a missing colour leaves the
                    // background untouched rather than half-styled.
                    val backgroundStart = styleBean.backgroundStart ?: return
                    val intStartColor = getColorFromRGBA(backgroundStart, colorStart)
                    val backgroundEnd = styleBean.backgroundEnd ?: return
                    val intEndColor = getColorFromRGBA(backgroundEnd, colorEnd)
                    orientation = if (styleBean.isHorizontal) {
                        GradientDrawable.Orientation.LEFT_RIGHT
                    } else GradientDrawable.Orientation.TOP_BOTTOM
                    colors = intArrayOf(intStartColor, intEndColor)
                } else {
                    val backgroundPure = styleBean.backgroundPure ?: return
                    val intBackgroundPure = getColorFromRGBA(backgroundPure, colorBackground)
                    setColor(intBackgroundPure)
                }
                // Non-gradient callers get a 1dp border in the colorBackground resource.
                // colorBackground must then be a real resource id.
                if (!gradient) {
                    setStroke(1.dp2px, ContextCompat.getColor(context, colorBackground))
                }
            }
            // The drawable was changed in place. Reassigning it keeps the view's background
            // pointing at the styled instance.
            backgroundView.background = backgroundDrawable
        } catch (e: Exception) {
            HiLogger.e(e.message)
        }
    }

    private fun setReceiveBtn(strText: String?, strTextColor: String?, styleBean: StyleBean?) {
        rootView?.findViewById<AppCompatTextView>(R.id.receiveBtn)?.apply {
            setDrawableFromStyle(
                styleBean,
                backgroundView = this,
                true,
                R.color.ad_color_ffffedbe,
                R.color.ad_color_ffffda89,
                0
            )
            setTextColor(getColorFromRGBA(strTextColor, R.color.ad_color_ec282b))
            // The fallback label depends on isReceived, so calling this again after
            // upDateDialogInfo switches to the "go use" text.
            text = strText ?: getViewString(if (isReceived) R.string.ad_str_goto_use else R.string.ad_str_fall_red_packet_receive)
        }
    }

    private fun setRefuseBtn(strText: String?, strTextColor: String?, styleBean: StyleBean?) {
        rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.apply {
            setDrawableFromStyle(
                styleBean,
                backgroundView = this,
                false,
                0, 0, R.color.ad_color_ffe3a1
            )
            setTextColor(getColorFromRGBA(strTextColor, R.color.ad_color_fff0d0))
            text = strText ?: getViewString(if (isReceived) R.string.ad_str_fall_red_packet_refuse_use else R.string.ad_str_fall_red_packet_refuse_receive)
        }
    }


    override fun initParams() {
        // All page-content styling below reads this copy. It must be set before the button helpers
        // and upDateDialogInfo run.
        packetPageContentBean = builder?.redPacketPageContentBean
        //设置标题背景
        builder?.drawable?.let { drawable ->
            rootView?.findViewById<AppCompatImageView>(R.id.imageHeader)?.setImageDrawable(drawable)
        }
        //title
        rootView?.findViewById<AppCompatTextView>(R.id.dialogTitleView)?.apply {
            setTextColor(getColorFromRGBA(builder?.titleColor, R.color.color_W))
            text = builder?.title ?: getViewString(R.string.ad_str_fall_red_packet_title)

        }

        //小标题
        rootView?.findViewById<LinearLayout>(R.id.layoutDesc)?.setVisible(!builder?.desc.isNullOrEmpty())

        //简介
        rootView?.findViewById<AppCompatTextView>(R.id.dialogDescView)?.apply {
            setTextColor(getColorFromRGBA(builder?.descColor, R.color.color_W))
            text = builder?.desc ?: getViewString(R.string.ad_str_fall_red_packet_subtitle)
        }
        val descLength = builder?.desc?.length
        // The side lines appear only for a description of 1 to 9 characters. This code never hides
        // them, so they keep their layout visibility otherwise.
        if (descLength != null && descLength in 1..9) {
            rootView?.findViewById<View>(R.id.leftLineView)?.show()
            rootView?.findViewById<View>(R.id.rightLineView)?.show()
        }

        //背景色
        val styleBean = packetPageContentBean?.popupBgInfo
        rootView?.findViewById<LinearLayout>(R.id.layoutContent)?.apply {
            setDrawableFromStyle(
                styleBean,
                backgroundView = this,
                true,
                R.color.ad_color_ff4747,
                R.color.ad_color_ff4747,
                R.color.ad_color_ff4747
            )
        }

        // With auto-sent prizes there is nothing to press, so the buttons go and the close icon is
        // the way out.
        if (builder?.autoSendPrize == true) {
            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.hide()
            rootView?.findViewById<AppCompatImageView>(R.id.dialogCloseView)?.show()
        } else {
            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.show()
            //按钮背景色
            val operationStyle = packetPageContentBean?.operationStyle
            rootView?.findViewById<LinearLayout>(R.id.layoutBtn)?.apply {
                setDrawableFromStyle(
                    styleBean = operationStyle,
                    backgroundView = this,
                    true,
                    colorStart = R.color.color_transparent,
                    colorEnd = R.color.color_transparent,
                    colorBackground = R.color.color_transparent
                )
            }

            // The refuse button exists only when showTemporary is true. Without it the close icon
            // is shown so the user can still leave.
            if (packetPageContentBean?.showTemporary == true) {
                rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.show()
                setRefuseBtn(
                    packetPageContentBean?.temporaryBtn,
                    packetPageContentBean?.temporaryBtnColor,
                    packetPageContentBean?.temporBtnStyle
                )
            } else {
                rootView?.findViewById<AppCompatTextView>(R.id.refuseBtn)?.hide()
                rootView?.findViewById<AppCompatImageView>(R.id.dialogCloseView)?.show()
            }

            //领取按钮
            setReceiveBtn(
                packetPageContentBean?.receiveBtn,
                packetPageContentBean?.receiveBtnColor,
                packetPageContentBean?.receiveBtnStyle
            )
        }

        rootView?.findViewById<AdMaxHeightRecyclerView>(R.id.recyclerView)?.apply {
            this.layoutManager = LinearLayoutManager(context)
            this.adapter =
                FallRedPacketListAdapter(builder?.awardList ?: arrayListOf(), builder?.autoSendPrize).apply {
                    setOnItemChildClickListener(builder?.dialogClickListener)
                }
        }
    }

    override fun getDialogChangedListener(): AdDialogChangedListener? {
        return builder?.adDialogChangedListener
    }

    /**
     * 设置弹窗外观
     */
    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.window?.apply window@{
            val params = attributes
            //弹窗宽度
            val horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.ad_dimen_fall_red_packet_dialog_width)
            // The dimen is applied on both sides. For example, a 1080 px screen with a 60 px value
            // gives a 960 px wide dialog.
            params.width = context.resources.displayMetrics.widthPixels - 2 * horizontalPadding
            //动画
            params.windowAnimations = R.style.advertDialogAnim
            attributes = params
        }
        // This runs after the constructor's canceledOnTouchOutside = true, so taps outside the
        // dialog do not close it.
        dialog?.setCanceledOnTouchOutside(false)
    }


    /**
     * Call after a successful receive. It marks the prize as received, then either toasts and
     * closes, or restyles the buttons with the after* fields.
     */
    fun upDateDialogInfo() {
        isReceived = true
        if (packetPageContentBean?.isCloseDialog == true) {
            HMUIToast.toast(
                context,
                context.getString(R.string.ad_str_fall_red_packet_receive_success)
            )
            dismiss()
        } else {
            // The refuse button is restyled only when it was shown in the first place.
            if (packetPageContentBean?.showTemporary == true) {
                setRefuseBtn(
                    packetPageContentBean?.afterCloseText,
                    packetPageContentBean?.afterCloseTextColor,
                    packetPageContentBean?.afterCloseBtnBg
                )
            }
            //领取按钮
            setReceiveBtn(
                packetPageContentBean?.afterBtnText,
                packetPageContentBean?.afterBtnColor,
                packetPageContentBean?.afterBtnBg
            )
        }
    }

    /**
     * Extends the list adapter's child-click listener so one object handles both the buttons and
     * the award rows. reuseBtn carries showTemporary and url carries afterAppLink.
     */
    interface FallRedPacketDialogClickListener : BaseQuickAdapter.OnItemChildClickListener {
        fun onReceive(isReceived: Boolean, reuseBtn: Boolean?, url: String?)
        fun onRefuse(isReceived: Boolean)
        fun onCloseDialog()
    }

    /**
     * This class only stores and returns this callback and never calls it itself.
     */
    interface ReceieveCallback {
        fun onResponse(recieveSuccess: Boolean)
    }

    fun setUserOperationListener(listener: FallRedPacketDialogClickListener) {
        this.userClickListener = listener
    }

    fun setReceieveCallback(receieveCallBack: ReceieveCallback) {
        this.receieveCallBack = receieveCallBack
    }

    fun getRecieveCallback(): ReceieveCallback? {
        return this.receieveCallBack
    }
}
