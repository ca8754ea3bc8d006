/*
 * Shows a bottom-sheet dialog that asks the driver to confirm picking up a parcel, using the
 * journey and order id packed into its arguments by newInstance. onCreate restores those
 * arguments, and then onViewCreated runs init, which fills in the goods text, the insurance label
 * and the photo from the journey. Confirm and reject each notify the public listener, dismiss, and
 * record a click event built from the same goods fields. Page-view and page-out events are tracked
 * on resume and stop.
 */
package com.cytavel.express.business.driver.view

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.express.ubt.Click
import com.cytavel.express.ubt.PageView
import com.cytavel.express.ubt.PageViewOut
import com.cytavel.hitch.business.im.chat.image.HitchChatImgPreviewActivity
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.jingyao.freight.R

class ExpressConfirmGetOnCarDialog : HitchBaseDialog() {

    /**
     * Assigned directly by the caller. When it is null, the buttons still dismiss and track events
     * but nothing else is notified.
     */
    var confirmGetOnCarDialogCallback: ConfirmGetOnCarCallBack? = null

    private var driverPaxJourney: DriverPaxJourney? = null

    private var driverOrderId: String? = null

    /**
     * Runs from onViewCreated, after onCreate has read the arguments, so driverPaxJourney is
     * already set or is definitely null here.
     */
    private fun  init(){
        requireView().findViewById<TextView>(R.id.cancelTv).setOnClickListener {
            confirmGetOnCarDialogCallback?.onReject()
            dismiss()

            // cargo_photo is reported as "1" when the comma-separated photo string is non-empty
            // and "0" when it is null or empty. Other fields pass through as nullable values.
            val ubtEvent = Click.refush_pickup
                .putBusinessInfo("cargo_type",driverPaxJourney?.goodsInfo?.goodsTypeName)
                .putBusinessInfo("cargo_quality",driverPaxJourney?.goodsInfo?.goodsWeight)
                .putBusinessInfo("cargo_photo",if(!driverPaxJourney?.goodsInfo?.goodsPhotos.isNullOrEmpty())"1" else "0")
                .putBusinessInfo("sender_journey_guid",driverPaxJourney?.passengerJourneyGuid)
                .putBusinessInfo("driv_journey_guid",driverOrderId)
            // The event is tracked only when the builder chain yields a non-null value.
            ubtEvent?.let {
                HiUBT.getInstance().track(it)
            }
        }

        requireView().findViewById<TextView>(R.id.continueTv).setOnClickListener {
            confirmGetOnCarDialogCallback?.onConfirm()
            dismiss()

            val ubtEvent = Click.confirm_pickup
                .putBusinessInfo("cargo_type",driverPaxJourney?.goodsInfo?.goodsTypeName)
                .putBusinessInfo("cargo_quality",driverPaxJourney?.goodsInfo?.goodsWeight)
                .putBusinessInfo("cargo_photo",if(!driverPaxJourney?.goodsInfo?.goodsPhotos.isNullOrEmpty())"1" else "0")
                .putBusinessInfo("sender_journey_guid",driverPaxJourney?.passengerJourneyGuid)
                .putBusinessInfo("driv_journey_guid",driverOrderId)
            ubtEvent?.let {
                HiUBT.getInstance().track(it)
            }
        }

        requireView().findViewById<ImageView>(R.id.closeImg).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvForbid).setOnClickListener {
            // The page opens only while the fragment still has a context.
            context?.let {
                HitchWebStarter.start(it,"https://m.example/ebike-h5/latest/article.html?guid=48748b05e6314506ac33a8918353ef61")
            }
        }

        driverPaxJourney?.let { journey ->
            val goodTypeName = journey.goodsInfo?.goodsTypeName
            val goodsWeight = journey.goodsInfo?.goodsWeight
            // The default layout text stays unless both the type name and the weight are
            // non-empty. For example, a type with a blank weight leaves the text unchanged.
            if (!TextUtils.isEmpty(goodTypeName) && !TextUtils.isEmpty(goodsWeight)){
                requireView().findViewById<TextView>(R.id.contentTxt).text = "物品类型：$goodTypeName 物品重量${goodsWeight}公斤"
            }

            val priceInfo = journey.priceInfo
            requireView().findViewById<View>(R.id.tvDriverHasValue).apply {
                // The label is visible only when priceInfo exists and insurePrice is above zero. A
                // price of 0 hides it.
                if (priceInfo != null && priceInfo.insurePrice > 0) {
                    show()
                } else {
                    hide()
                }
            }

            if (context != null) {
                if(!journey.goodsInfo?.goodsPhotos.isNullOrEmpty()){
                    // goodsPhotos holds comma-separated entries, and only the last entry is shown.
                    // For example, "a.jpg,b.jpg" loads b.jpg.
                    journey.goodsInfo?.goodsPhotos?.split(",")?.last()?.let { goodImg ->
                        requireView().findViewById<ImageView>(R.id.goodsPhoto).loadAvatar(goodImg)
                    }
                }
            }

            // Tapping the photo previews the same last entry that was loaded above. The current
            // context is cast to Activity to start the preview.
            requireView().findViewById<ImageView?>(R.id.goodsPhoto)?.setOnClickListener {
                context?.let {
                    if(!driverPaxJourney?.goodsInfo?.goodsPhotos.isNullOrEmpty()){
                        driverPaxJourney?.goodsInfo?.goodsPhotos?.split(",")?.last()?.let { goodImg ->
                            HitchChatImgPreviewActivity.start(it as Activity, imageUrl = goodImg)
                        }
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // The safe cast leaves the field null when the key is absent or holds another type,
            // and in that case init skips all journey-based filling.
            driverPaxJourney = getSerializable(KEY_DRIVER_PAX_JOURNEY) as? DriverPaxJourney
            driverOrderId = getString(KEY_DRIVER_ORDER_ID)
        }

    }

    override fun getContentViewId(): Int {
        return R.layout.express_confirm_get_on_car
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        setDialogBottom()
        // This fires on every resume, paired with the page-out event in onStop, so a dialog that
        // is hidden and shown again logs repeated pairs.
        PageView.driv_confirm_pickup_popup?.let {
            HiUBT.getInstance().track(it)
        }

    }

    override fun onStop() {
        super.onStop()
        PageViewOut.driv_confirm_pickup_popup?.let {
            HiUBT.getInstance().track(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    interface ConfirmGetOnCarCallBack{
        fun onConfirm()
        fun onReject()
    }

    companion object{
        private const val KEY_DRIVER_PAX_JOURNEY = "key_driver_pax_journey"
        private const val KEY_DRIVER_ORDER_ID = "key_driverOrderId"

        /**
         * driverOrderId defaults to an empty string, so when it is omitted driv_journey_guid is
         * tracked as empty instead of null.
         */
        fun newInstance(driverPaxJourney: DriverPaxJourney,driverOrderId:String = ""):ExpressConfirmGetOnCarDialog{
            return ExpressConfirmGetOnCarDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_DRIVER_PAX_JOURNEY,driverPaxJourney)
                    putString(KEY_DRIVER_ORDER_ID,driverOrderId)
                }
            }
        }
    }

}
