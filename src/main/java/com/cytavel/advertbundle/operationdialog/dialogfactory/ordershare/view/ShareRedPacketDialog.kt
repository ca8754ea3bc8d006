/*
 * Shows a centered ad dialog for sharing a red-packet page, configured entirely through the nested
 * Builder. initViews picks one of two layouts from shareEntry and wires its buttons, and
 * initParams then fills the image and title texts. Every share path ends in onShare, which turns
 * PageContentBean into a ShareInfo, tags its URL with shareResource and passes it to
 * ShareCoreHandler. builder is lateinit and is assigned only in newInstance, so instances must
 * come from newInstance or Builder.create; any method reading builder on an instance made another
 * way throws UninitializedPropertyAccessException.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.view

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cheyaoshi.ckshare.ShareInfo
import com.cytavel.ads.utils.EncodeUtils
import com.cytavel.advertbundle.operationdialog.basedialog.ActionBaseDialog
import com.cytavel.advertbundle.operationdialog.basedialog.AdBuilder
import com.cytavel.advertbundle.operationdialog.basedialog.AdDialogChangedListener
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity.PageContentBean
import com.cytavel.advertbundle.utils.AdUbtUtils
import com.cytavel.advertbundle.utils.AdvertH5Helper
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler
import com.cytavel.ui.util.NoDoubleClickListener
import com.jingyao.freight.R
import java.util.HashMap

class ShareRedPacketDialog(context: Context, themeResId: Int) :
    ActionBaseDialog(Gravity.CENTER, true, context, themeResId) {

    companion object {

        /**
         * Builds the dialog with the loadingdialog style and attaches the builder right after
         * construction, before the caller can use the instance.
         */
        @JvmStatic
        fun newInstance(builder: Builder) = ShareRedPacketDialog(
            builder.context,
            R.style.loadingdialog
        ).apply {
            this.builder = builder
        }
    }

    private lateinit var builder: Builder
    /**
     * Assigned by initViews from whichever layout it inflates; it stays null when shareEntry is
     * neither 1 nor 2, and then initParams sets no drawable.
     */
    private var imageView: ImageView? = null

    /**
     * Copies the title, description, thumbnail and URL, then derives the mini-program fields from
     * shareConfig; with no shareConfig, miniProgramUserName is null and miniProgramPath stays
     * unset.
     */
    private fun initShareInfo(pageContentBean: PageContentBean): ShareInfo {
        return ShareInfo().apply {
            title = pageContentBean.shareTitle
            desc = pageContentBean.shareDesc
            imageUrl = pageContentBean.shareThumb
            shareUrl = pageContentBean.shareUrl
            miniProgramUserName = pageContentBean.shareConfig?.shareMiniGramOriginId
            if (pageContentBean.shareUrl != null && pageContentBean.shareConfig?.miniPath != null) {
                // Only set when shareUrl and miniPath are present. The query is joined with "&" if shareUrl
                // already has a "?", else "?" starts it: "a/b?x=1" becomes
                // "a/b?x=1&auth=1&originUrl=1". The whole URL is encoded and appended to miniPath.
                miniProgramPath = pageContentBean.shareConfig?.miniPath + EncodeUtils.urlEncode(
                    pageContentBean.shareUrl +
                            if ((pageContentBean.shareUrl as String).contains("?")) {
                                "&auth=1&originUrl=1"
                            } else {
                                "?auth=1&originUrl=1"
                            }
                )
            }
            // When shareConfig has both miniPath and shareMiniGramOriginId, the image becomes
            // wxMiniImg and replaces shareThumb from above.
            if (pageContentBean.shareConfig != null && pageContentBean.shareConfig?.miniPath != null && pageContentBean.shareConfig?.shareMiniGramOriginId != null) {
                this.imageUrl = pageContentBean.shareConfig?.wxMiniImg
            }
        }
    }

    /**
     * Returns without sharing if no page content was set. Share type 1 appends shareResource=0 to
     * the URL, type 2 appends shareResource=1, and any other type keeps the URL as built.
     */
    private fun onShare(shareType: Int) {
        val pageContentBean = builder.pageContentBean ?: return
        val shareInfo = initShareInfo(pageContentBean)
        shareInfo.shareType = shareType
        when (shareType) {
            1 -> {
                shareInfo.shareUrl =
                    AdvertH5Helper.appendParam(shareInfo.shareUrl, "shareResource", "0")
            }
            2 -> {
                shareInfo.shareUrl =
                    AdvertH5Helper.appendParam(shareInfo.shareUrl, "shareResource", "1")
            }
            else -> {
            }
        }
        // shareInfo is handed to the handler before share is called, so the share call uses this
        // ShareInfo with its tagged URL.
        ShareCoreHandler(context).apply {
            this.shareInfo(shareInfo)
            this.share(shareType, 5)
        }
    }

    /**
     * Opens the generic share sheet. If a tracking map was set, mode_id and page_id are written
     * into that same map object, so they stay on the builder and go with every later event that
     * passes it.
     */
    private fun showShareView(modeId: String) {
        val hashMap = builder.hashMap
        hashMap?.let {
            hashMap["mode_id"] = modeId
            hashMap["page_id"] = builder.pageId
        }
        val shareView = ShareAllView(context)
        // The sheet's dialog is taken before the listener is set so the click handler can dismiss
        // it.
        val dialog = shareView.showAsDialog()
        shareView.apply {
            setShareType(listOf(1, 2))
            // Shares first, then tracks type 1 or 2 and closes only the sheet; this dialog stays
            // open.
            setOnShareClickListener { shareType, _ ->
                onShare(shareType)
                when (shareType) {
                    1 -> {
                        AdUbtUtils.trackEvent(
                            "platform",
                            builder.pageId,
                            "spinviter_share_wechat_app",
                            hashMap
                        )
                    }
                    2 -> {
                        AdUbtUtils.trackEvent(
                            "platform",
                            builder.pageId,
                            "commonsharing_app_wechatmoments",
                            hashMap
                        )
                    }
                }
                dialog.dismiss()
            }
        }
        dialog.show()
        // Logs that the sheet was opened, after show; this overload takes the event name twice.
        AdUbtUtils.trackEvent(
            "platform",
            builder.pageId,
            "commonsharing_app",
            "commonsharing_app",
            hashMap
        )
    }

    /**
     * Chooses the content view from shareEntry: 1 gives a confirm/cancel layout whose confirm
     * button opens the share sheet, 2 gives a layout with one button per share target, and null or
     * any other value yields no view.
     */
    override fun initViews(): View? {
        return when (builder.pageContentBean?.shareEntry) {
            1 -> {
                val contentView = View.inflate(
                    builder.context,
                    R.layout.ad_dialog_share_redpacket_no_channel,
                    null
                )
                imageView = contentView.findViewById(R.id.iconImage)
                // Reports the click to the listener before opening the sheet, with the same id as
                // the sheet's mode_id.
                contentView.findViewById<TextView>(R.id.click_right)
                    .setOnClickListener(object : NoDoubleClickListener() {
                        override fun onNoDoubleClick(view: View) {
                            builder.shareClickListener?.onUbtEvent("spinviter_sharepachetsbutton_app")
                            showShareView("spinviter_sharepachetsbutton_app")
                        }
                    })
                // Cancel reports its event and dismisses the dialog.
                contentView.findViewById<TextView>(R.id.click_left)
                    .setOnClickListener(object : NoDoubleClickListener() {
                        override fun onNoDoubleClick(view: View) {
                            builder.shareClickListener?.onUbtEvent("spinviter_sharepachets_cancelbutton_app")
                            dismiss()
                        }
                    })
                contentView
            }
            2 -> {
                val dialogByChannelView =
                    View.inflate(context, R.layout.ad_dialog_share_redpacket_channel, null)
                imageView = dialogByChannelView.findViewById(R.id.iconImage)
                dialogByChannelView.findViewById<ImageView>(R.id.closeImg)
                    .setOnClickListener(object : NoDoubleClickListener() {
                        override fun onNoDoubleClick(view: View) {
                            builder.shareClickListener?.onUbtEvent("spinviter_share_shutupbutton_app")
                            dismiss()
                        }
                    })
                // These direct share buttons report after sharing and leave the dialog open.
                dialogByChannelView.findViewById<LinearLayout>(R.id.share_wx)
                    .setOnClickListener(object : NoDoubleClickListener() {
                        override fun onNoDoubleClick(view: View) {
                            onShare(1)
                            builder.shareClickListener?.onUbtEvent("spinviter_share_wechat_app")
                        }
                    })
                dialogByChannelView.findViewById<LinearLayout>(R.id.share_line)
                    .setOnClickListener(object : NoDoubleClickListener() {
                        override fun onNoDoubleClick(view: View) {
                            onShare(2)
                            builder.shareClickListener?.onUbtEvent("spinviter_share_wechatmoments_app")
                        }
                    })
                dialogByChannelView
            }
            else -> {
                null
            }
        }
    }

    /**
     * Uses imageView from initViews, so it only has an effect after initViews has run; without
     * page content it does nothing.
     */
    override fun initParams() {
        val pageContentBean = builder.pageContentBean ?: return
        if (builder.drawable != null) imageView?.setImageDrawable(builder.drawable)
        // The three title texts are filled only for shareEntry 1, and the safe calls skip any view
        // that rootView lacks.
        if (pageContentBean.shareEntry == 1) {
            rootView?.findViewById<TextView>(R.id.textViewTitleTextPre)
                ?.text = pageContentBean.dialog2TitleTextPre
            rootView?.findViewById<TextView>(R.id.textViewTitleTextMiddle)
                ?.text = pageContentBean.dialog2TitleTextMiddle
            rootView?.findViewById<TextView>(R.id.textViewTitleTextEnd)
                ?.text = pageContentBean.dialog2TitleTextEnd

        }
    }


    /**
     * Returns null when no page content was set, not false.
     */
    fun getPopupSwitch(): Boolean? {
        return builder.pageContentBean?.popSwitch
    }

    override fun getDialogChangedListener(): AdDialogChangedListener? {
        return builder.adDialogChangedListener
    }

    /**
     * Changes only the window width, to the padding_300 dimension in pixels, and writes the
     * attributes back so the window uses them.
     */
    override fun setupDialogConfig(dialog: Dialog?) {
        dialog?.window?.apply {
            val dialogAttrs = attributes
            dialogAttrs.width =
                context.resources.getDimensionPixelSize(R.dimen.padding_300)
            attributes = dialogAttrs
        }
    }

    class Builder(context: Context) : AdBuilder(context) {

        @set:JvmName("setDrawableChained")
        var drawable: Drawable? = null

        /**
         * Defaults to an empty string and is sent as-is as page_id and with every tracked event.
         */
        @set:JvmName("setPageIdChained")
        var pageId: String = ""

        @set:JvmName("setShareClickListenerChained")
        var shareClickListener: OrderShareClickListener? = null

        @set:JvmName("setHashMapChained")
        var hashMap: HashMap<String, String>? = null

        @set:JvmName("setPageContentBeanChained")
        var pageContentBean: PageContentBean? = null

        override fun create(): ShareRedPacketDialog {
            return newInstance(this)
        }

        fun setDrawable(drawable: Drawable?): Builder = apply {
            this.drawable = drawable
        }

        /**
         * The map is kept by reference, and showShareView later writes mode_id and page_id into
         * it.
         */
        fun setHashMap(map: HashMap<String, String>): Builder = apply {
            this.hashMap = map
        }

        fun setPageContentBean(pageContentBean: PageContentBean): Builder = apply {
            this.pageContentBean = pageContentBean
        }

        fun setPageId(pageId: String): Builder = apply {
            this.pageId = pageId
        }

        fun setShareClickListener(listener: OrderShareClickListener?): Builder = apply {
            this.shareClickListener = listener
        }
    }

    /**
     * Receives one content id per button tap; each is a fixed string chosen by the button pressed.
     */
    interface OrderShareClickListener {
        fun onUbtEvent(contentId: String)
    }
}
