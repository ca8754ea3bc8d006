/*
 * Shows a coupon or prize award dialog once the award for a matched pin code has been fetched.
 * newInstance puts a MatchEntity in the arguments under "entity". show2 reads it back, fetches a
 * PrizeAwardEntity on the main dispatcher and stores it in prizeAward; showDialog then shows the
 * fragment only if that fetch returned data. When the view is bound, bindContent fills the layout
 * from prizeAward, and trackExpose reports the exposure. Because prizeAward is shared state, show2
 * must finish before the view binds, or the content and the close button stay unwired.
 */
package com.cytavel.userbundle.business.clip

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.imageloader.loadImage
import com.cytavel.router.HelloRouter
import com.cytavel.user.service.services.localcity.ILocalCityInfoService
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.business.clip.model.PrizeAwardEntity
import com.cytavel.userbundle.utils.PinCodeUtils
import com.jingyao.freight.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class PinCodeAwardDialog : BasePinCodeDialog() {

    private var prizeAward: PrizeAwardEntity? = null
    private var matchEntity: MatchEntity? = null

    override fun getLayoutResId(): Int {
        return R.layout.pin_code_dialog_award
    }

    /**
     * Stretches the window to the full display width while keeping its current height, removes
     * decor padding and makes the background transparent so only the layout's own artwork shows;
     * -1 is the value of WindowManager.LayoutParams.MATCH_PARENT.
     */
    override fun adjustWindow(dialog: Dialog?) {
        val metrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(metrics)
        dialog?.window?.setLayout(metrics.widthPixels, dialog.window!!.attributes.height)
        dialog?.window?.decorView?.setPadding(0, 0, 0, 0)
        dialog?.window?.attributes?.width = -1
        dialog?.window?.setBackgroundDrawableResource(R.color.color_transparent)
    }

    override fun onDialogDismiss() {
    }

    override fun bindView(rootView: View, bundle: Bundle?) {
        // matchEntity is read again here because this instance's click and expose tracking take
        // channelCode and command from it.
        matchEntity = arguments?.getParcelable<MatchEntity>("entity")
        bindContent(rootView)
        trackExpose()
    }

    fun bindContent(rootView: View) {
        // With no award loaded this returns before any listener is set, so even the close button
        // does nothing.
        val data = prizeAward?:return
        rootView.findViewById<ImageView>(R.id.dismissIv).setOnClickListener{
            onCloseClick(matchEntity)
            closeDialog()
        }
        // Only the exact tag "new" gets the newbie title and the "use" button; any other tag,
        // including null, gets the regular title and the "get" button.
        if("new" == data.userTag){
            rootView.findViewById<ImageView>(R.id.titleIv).setImageResource(R.drawable.pin_code_newbee_title)
            rootView.findViewById<ImageView>(R.id.buttonIv).setImageResource(R.drawable.pin_code_action_use)
        }else{
            rootView.findViewById<ImageView>(R.id.titleIv).setImageResource(R.drawable.pin_code_user_title)
            rootView.findViewById<ImageView>(R.id.buttonIv).setImageResource(R.drawable.pin_code_action_get)
        }
        // The action button opens targetUrl and records the click but does not close the dialog.
        rootView.findViewById<ImageView>(R.id.buttonIv).setOnClickListener {
            openLink(data.targetUrl)
            trackClick(data)
        }
        rootView.findViewById<TextView>(R.id.reduceTag).paint.isFakeBoldText = true
        val prizeType = data.prizeType
        val couponType = data.couponType
        // Only prizeType 1 uses the coupon background; any other value, such as 0 or 2, uses the
        // card background.
        if(prizeType!=1){
            rootView.findViewById<RelativeLayout>(R.id.couponContainer).setBackgroundResource(R.drawable.pin_code_card_bg)
        }else{
            rootView.findViewById<RelativeLayout>(R.id.couponContainer).setBackgroundResource(R.drawable.pin_code_coupon_bg)
        }
        // An icon takes precedence over the prize and coupon types: only the image is shown, and
        // both amount layouts are hidden.
        if(data.icon!=null){
            rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.VISIBLE
            rootView.findViewById<LinearLayout>(R.id.reduceContainer).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.discountContainer).visibility = View.GONE
            rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.VISIBLE
            data.icon?.let {
                rootView.findViewById<ImageView>(R.id.couponIv).loadImage(it)
            }
        }else{
            // Without an icon, prizeType 1 with couponType 2 puts worth in the discount layout;
            // every other combination, e.g. prizeType 1 with couponType 1, or prizeType 2, puts it
            // in the reduce layout.
            if(prizeType==1&&couponType==2){
                rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.reduceContainer).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.discountContainer).visibility = View.VISIBLE
                rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.discountTv).text = data.worth.toString()
            }else{
                rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.GONE
                rootView.findViewById<LinearLayout>(R.id.reduceContainer).visibility = View.VISIBLE
                rootView.findViewById<LinearLayout>(R.id.discountContainer).visibility = View.GONE
                rootView.findViewById<ImageView>(R.id.couponIv).visibility = View.GONE
                rootView.findViewById<TextView>(R.id.reduceTv).text = data.worth.toString()
            }
        }
        rootView.findViewById<TextView>(R.id.couponTitleTv).text = data.prizeName
        rootView.findViewById<TextView>(R.id.couponTitleTv).paint.isFakeBoldText = true
        rootView.findViewById<TextView>(R.id.couponContentTv).text = data.comments
    }


    /**
     * 请求优惠券
     */
    private fun getCoupon(entity: MatchEntity?, activity: AppCompatActivity) {
        // If the router has no city service, localCityInfo is null and is passed on as null.
        val localCityInfoService = HelloRouter.getService(ILocalCityInfoService::class.java)
        val localCityInfo = localCityInfoService?.getLocalCityInfo(activity)

        // A fresh CoroutineSupport is created on each call; launching on Main keeps the fragment
        // manager calls in showDialog on the main thread, and prizeAward is assigned before
        // showDialog checks it.
        coroutineSupport = CoroutineSupport()
        coroutineJob = coroutineSupport?.launch(Dispatchers.Main) {
            prizeAward = ClipHelper.getCoupon(entity, localCityInfo, activity)
            showDialog(activity)
        }
    }

    /**
     * Nothing is shown right away; display is deferred until the coupon request finishes.
     */
    override fun show2(context: AppCompatActivity) {
        val entity = arguments?.getParcelable<MatchEntity>("entity")
        getCoupon(entity, context)
    }

    /**
     * Award fields come from the argument, while channelCode and command come from matchEntity and
     * are sent as null if it was never read.
     */
    private fun trackClick(entity: PrizeAwardEntity) {
        val event = ClickButtonEvent(
            "platform",
            "app_home_new",
            "platform_zlc_tc"
        )
        event.putBusinessInfo("prizeCode", entity.prizeCode)
        event.putBusinessInfo("channelCode", matchEntity?.channelCode)
        event.putBusinessInfo("command", matchEntity?.command)
        event.putBusinessInfo("userTag", entity.userTag)
        HiUBT.getInstance().track(event)
    }

    private fun trackExpose() {
        // No exposure is tracked when there is no award.
        prizeAward?.run {
            val event = ExposeEvent("platform", "app_home_new", "platform_zlc_tc", "platform_zlc_tc", 1)
            event.putBusinessInfo("prizeCode", this.prizeCode)
            event.putBusinessInfo("channelCode", matchEntity?.channelCode)
            event.putBusinessInfo("command", matchEntity?.command)
            event.putBusinessInfo("userTag", this.userTag)
            HiUBT.getInstance().track(event)
        }
    }

    private var coroutineJob: Job? = null


    /**
     * The checks run in order, and each failure reports its reason to dialogCallback; the
     * isStateSaved check avoids committing the fragment after the activity has saved its state.
     * onShown and markShown run only after show has been called.
     */
    private fun showDialog(activity: AppCompatActivity){
        if(prizeAward==null){
            dialogCallback?.onShowFailed("没有数据")
            return
        }
        if (activity.supportFragmentManager.isStateSaved) {
            dialogCallback?.onShowFailed("Activity state already saved")
            return
        }
        show(activity.supportFragmentManager, "PinCodeAwardDialog")
        dialogCallback?.onShown()
        PinCodeUtils.markShown(activity)
    }

    companion object {
        /**
         * Stores the entity under "entity", the key that both show2 and bindView read.
         */
        fun newInstance(entity: MatchEntity): PinCodeAwardDialog {
            val dialog = PinCodeAwardDialog()
            val bundle = Bundle()
            bundle.putParcelable("entity", entity)
            dialog.arguments = bundle
            return dialog
        }
    }
}
