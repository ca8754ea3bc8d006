/*
 * Shows a full-screen, non-cancellable privacy consent dialog and reports the user's choice once
 * through the callback before dismissing itself. Agreeing on the main screen reports true at once.
 * Disagreeing opens a second dialog that states the consequence and offers agree (true) or sign
 * out (false). Tapping the policy title on either screen opens the hosted policy page, trying an
 * external handler first. The second dialog is kept in nextDialog so onDestroy can close it if the
 * fragment goes away while it is showing.
 */
package com.cytavel.homepage.fragment

import android.app.Dialog
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.userbundle.business.vip.refactory.vipcenter.BaseDialogFragment
import com.cytavel.userbundle.environment.UserH5Helper
import com.jingyao.freight.R

class PrivacyFragment: BaseDialogFragment() {
    /**
     * Receives true for agree and false for sign out; if it is null the choice is dropped, but the
     * fragment still dismisses.
     */
    var callback:((Boolean)->Unit)?=null
    /**
     * Kept so its own buttons and onDestroy can dismiss it; each tap on disagree replaces it with
     * a new dialog.
     */
    var nextDialog: EasyBikeDialog?= null
    /**
     * Tries an ACTION_VIEW intent so an outside app can show the policy page; the view is used
     * only for its context.
     */
    private fun mdOpenLayer(view:View){
        try {
            val intent=Intent()
            intent.action= Intent.ACTION_VIEW
            intent.data=Uri.parse(UserH5Helper.getUrl("layer?showBtn=false"))
            view.context.startActivity(intent)
        } catch (e:Exception) {
            // fall back to the in-app web page when no external handler is available
            WebStarter.with(activity).setUrl(UserH5Helper.getUrl("layer?showBtn=false")).start()
        }
    }

    override fun getLayoutId() = R.layout.homepage_privacy_activity
    override fun setupDefaults() {
    }

    /**
     * The callback runs before dismiss, so the caller gets the result just before the fragment
     * closes.
     */
    private fun mdNotifyResult(result:Boolean){
        callback?.invoke(result)
        dismiss()
    }

    private fun mdShowNextDialog(){
        val view=LayoutInflater.from(activity).inflate(R.layout.homepage_agree_privacy_next,null)

        // The width comes from the whole physical screen, minus 64dp of margin; e.g. 1080px at
        // density 3 gives 1080 - 192 = 888px.
        val metrics=Resources.getSystem().displayMetrics
        val screenWidth=metrics.widthPixels
        nextDialog = EasyBikeDialog.Builder(activity).setShowCloseButton(false)
                .setCustomView(view).create()
        nextDialog?.setWidth((screenWidth-DeviceUtil.dp2px(activity, 64f)).toInt())
        // Not cancellable, so the user must pick one of the two buttons wired below.
        nextDialog?.setCancelable(false)
        nextDialog?.show()

        val contentTv=view.findViewById<TextView>(R.id.content_tv)
        if (contentTv!=null) {
            val ssb=SpannableStringBuilder("如果不同意《法律条款及隐私协议》，您只能浏览本地出行服务内容")
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(tv: View) {
                    mdOpenLayer(tv)
                }
            }
            // End index is exclusive, so the span covers characters 5 through 15, the bracketed
            // policy title; editing the text means moving these bounds.
            ssb.setSpan(clickableSpan, 5,   16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            contentTv.text=ssb
            // Without LinkMovementMethod the ClickableSpan would receive no clicks.
            contentTv.movementMethod = LinkMovementMethod.getInstance()
            contentTv.setLinkTextColor(Color.parseColor("#1993FF"))
        }

        
        view.findViewById<View>(R.id.agreement_tv).setOnClickListener {
            // Both buttons close the second dialog and then the fragment, so both layers leave
            // together.
            nextDialog?.dismiss()
            mdNotifyResult(true)
        }

        view.findViewById<View>(R.id.sign_out_tv).setOnClickListener {
            nextDialog?.dismiss()
            mdNotifyResult(false)
        }
    }

    /**
     * Same as assigning callback; a later call replaces the earlier listener.
     */
    fun mdSetResultCallback(callback:((Boolean) ->Unit)?){
        this.callback=callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The DialogFragment style must be set in onCreate, before the dialog is built, to take
        // effect.
        setStyle(STYLE_NO_TITLE,R.style.PrivacyDialogFullScreen)
    }

    override fun configureDialog(dialog: Dialog?) {
        dialog?.apply {
            // Back presses and outside taps cannot close it, so it only closes through
            // mdNotifyResult.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mdDismissDialog()
    }

    private fun mdDismissDialog(){
        try {
            // Errors from dismissing are only logged, so fragment destruction goes on.
            nextDialog?.dismiss()
        } catch (e:Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each lookup is null-safe, so a layout without a given view skips its setup; disagree does
     * not report false but opens the second dialog.
     */
    override fun initView(rootView: View, bundle: Bundle?) {
        rootView.findViewById<TextView>(R.id.privacy_name_tv)?.apply {
            setOnClickListener {
                mdOpenLayer(it)
            }
        }
        rootView.findViewById<TextView>(R.id.agree)?.apply {
            this.paint.isFakeBoldText=true
            setOnClickListener {
                mdNotifyResult(true)
            }
        }
        rootView.findViewById<TextView>(R.id.disagree)?.apply {
            this.paint.isFakeBoldText=true

            setOnClickListener {
                mdShowNextDialog()
            }
        }
        rootView.findViewById<TextView>(androidx.room.R.id.title)?.apply {
            this.paint.isFakeBoldText=true
        }
        rootView.findViewById<TextView>(R.id.locationText)?.apply {
            this.paint.isFakeBoldText=true
        }
        rootView.findViewById<TextView>(R.id.cameraText)?.apply {
            this.paint.isFakeBoldText=true
        }
        rootView.findViewById<TextView>(R.id.photoText)?.apply {
            this.paint.isFakeBoldText=true
        }
        rootView.findViewById<TextView>(R.id.deviceText)?.apply {
            this.paint.isFakeBoldText=true
        }
    }
}
