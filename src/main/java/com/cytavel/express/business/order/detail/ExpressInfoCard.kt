/*
 * Binds the express order card on an activity's screen to ExpressInfoViewModel: pickup time,
 * planned and actual receive times, both addresses and contacts, an overtime tag, and a tip
 * bubble. Once the card is registered as a lifecycle observer, onCreate sets up every LiveData
 * observer and click or touch listener on views found in the activity's layout, so that layout
 * must already be set. Two combined sources drive the views that depend on the order state
 * together with other data. The bubble is built on first use, shown by a plan-time click and
 * dismissed by any touch on the order scroll view.
 */
package com.cytavel.express.business.order.detail

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.cytavel.express.business.order.detail.vm.ExpressInfoViewModel
import com.cytavel.express.business.publish.ext.formatMillisSlot
import com.cytavel.hitch.business.widget.HitchNestedScrollView
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.setCityAddressText
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.widget.bubble.HitchBubbleWindow
import com.cytavel.vehicle.aac.combineLiveData
import com.jingyao.freight.R

/**
 * Lifecycle and ViewModel store are delegated to the activity, so observers stop with the activity
 * and ViewModelProvider(this) returns the activity-scoped ExpressInfoViewModel instance.
 */
class ExpressInfoCard(private val activity: AppCompatActivity)
    : DefaultLifecycleObserver, LifecycleOwner by activity, ViewModelStoreOwner by activity {

    private val viewModelLazy = lazy {
        ViewModelProvider(this).get(ExpressInfoViewModel::class.java)
    }
    private val viewModel: ExpressInfoViewModel by viewModelLazy

    /**
     * Built lazily, so the bubble and its string lookup happen only when the property is first
     * read; outTouchCloseable is off, so closing it comes from onTouchDismiss.
     */
    private val lastGetGoodsTimeWindowLazy = lazy{
        HitchBubbleWindow.Builder().apply {
            position= 2
            viewOffsetVer= dpToPxInt(7)
            arrowOffset= dpToPxInt(62)
            viewOffsetHor=-arrowOffset.toInt()
            outTouchCloseable = false
            text=activity.getString(R.string.express_last_get_goods_time_new)
        }.build()
    }
    private val lastGetGoodsTimeWindow: HitchBubbleWindow by lastGetGoodsTimeWindowLazy

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        // Pickup time depends on both the send info and the order state, so it is recomputed when
        // either changes; all view work happens inside this lambda, and the observer below is
        // empty.
        combineLiveData(viewModel.sendInfo, viewModel.integerState){info,integer->
            (activity.findViewById<TextView>(R.id.tvGetTime)).text=let {
                //instantType为4时按订单状态展示取件时间
                if(viewModel.parent.orderDetail.value?.instantType== 4){
                    // Example with instantType 4: state 30 shows the immediate-pickup text; state
                    // 55 shows onBoardTime formatted, or null text if onBoardTime is missing;
                    // state -1 with onBoardTime 0 or null falls back to the immediate-pickup text.
                    when(integer){
                        10,20,30,40->{
                            "立即取件"
                        }
                        50,55,60->{
                            info?.onBoardTime?.toString()?.let { formatMillisSlot(it) }
                        }
                        -1->{
                            if((info?.onBoardTime?:0L)>0){
                                info?.onBoardTime?.toString()?.let { formatMillisSlot(it) }
                            }else{
                                "立即取件"
                            }
                        }
                        else->{
                            "立即取件"
                        }
                    }

                }else{
                    // Other order types always use planStartTime, passing an empty string when it
                    // is null.
                    formatMillisSlot(info?.planStartTime?:"")
                }
            }
        }.observe(this) {
        }

        // Null send info leaves the previous texts in place.
        viewModel.sendInfo.observe(this) { info ->
            info?.let {
                activity.findViewById<TextView>(R.id.tvPlanTime).text = formatMillisSlot(it.goodsExpectReceiveDate?.toString()?:"")
                activity.findViewById<TextView>(R.id.tvRealReceivedTime).text = formatMillisSlot(it.realReceivedTime?.toString()?:"")
                //地址
                activity.findViewById<TextView>(R.id.tvSendAddress).setCityAddressText(
                        it.isCrossCity(),
                        it.sendAddress?.cityName,
                        it.sendAddress?.shortAddr
                )
                // A missing name or phone becomes empty, while the separating space is kept.
                activity.findViewById<TextView>(R.id.tvSender).text = ("${it.sendName ?: ""} ${it.sendPhone ?: ""}")
                activity.findViewById<TextView>(R.id.tvReceiveAddress).setCityAddressText(
                        it.isCrossCity(),
                        it.receiveAddress?.cityName,
                        it.receiveAddress?.shortAddr
                )
                activity.findViewById<TextView>(R.id.tvReceiver).text = ("${it.receiveName ?: ""} ${it.receivePhone ?: ""}")
            }
        }

        activity.findViewById<LinearLayout>(R.id.llPlanTime).setOnClickListener(this::onPlanTimeClick)
        // Because onTouchDismiss returns false, the scroll view still receives the touch after the
        // bubble is dismissed.
        activity.findViewById<HitchNestedScrollView>(R.id.svOrderCard).setOnTouchListener(this::onTouchDismiss)
        //是否超时
        combineLiveData(viewModel.integerState, viewModel.booleanState){integer,overTime->
            if(integer==50 || integer==55){
                // The overtime tag shows only when the state is 50 or 55 and the flag is true; a
                // null flag hides it.
                if(overTime==true){
                    activity.findViewById<TextView>(R.id.tvOvertime).show()
                }else{
                    activity.findViewById<TextView>(R.id.tvOvertime).hide()
                }
            }else{
                activity.findViewById<TextView>(R.id.tvOvertime).hide()
            }
        }.observe(this) {
        }
        viewModel.integerState.observe(this) { orderState ->
            if(orderState!=60){
                // The actual-receive row is visible only in state 60; any other state, or null,
                // hides it.
                activity.findViewById<ConstraintLayout>(R.id.clRealReceivedTime).hide()
            }else{
                activity.findViewById<ConstraintLayout>(R.id.clRealReceivedTime).show()
            }
        }
    }

    private fun onPlanTimeClick(view: View) {
        // Anchors the bubble to the info icon next to the plan time.
        lastGetGoodsTimeWindow.show(activity,activity.findViewById<ImageView>(R.id.ivPlanTimeInfo))
    }

    private fun onTouchDismiss(view: View, motionEvent: MotionEvent): Boolean {
        // Reading the property builds the bubble if no click has done so yet.
        lastGetGoodsTimeWindow.dismiss()
        return false
    }

    companion object {
        const val TAG = "GoodsInfoCard"
    }
}
