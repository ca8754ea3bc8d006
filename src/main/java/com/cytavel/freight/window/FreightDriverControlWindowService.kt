/*
 * Runs as a started service that owns the inflated control window layout, attaches it through
 * FreightDriverControlWindowManager, and reacts to clicks and EventBus events. onCreate registers
 * the shared broadcast receiver and subscribes to EventBus; each onStartCommand attaches the
 * layout and sets its click handler. The suspendedWindowTips TextView shows either the new-order
 * text from a type 1 event or text pushed by a text event. A click tracks, opens the web home,
 * posts page events and clears the tip. The companion starts the service only for a logged-in user
 * with float permission.
 */
package com.cytavel.freight.window

import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.IBinder
import android.view.View
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.isGone
import com.cytavel.ads.ext.isVisible
import com.cytavel.ads.ext.visible
import com.cytavel.freight.grabOrder.event.FreightGrabPageSourceEvent
import com.cytavel.freight.grabOrder.event.FreightGrabRefreshPageEvent
import com.cytavel.freight.ubt.Click
import com.cytavel.freight.ubt.Expose
import com.cytavel.freight.web.FreightWebStarter
import com.cytavel.freight.window.event.FreightSuspendedWindowTipsEvent
import com.cytavel.freight.window.event.FreightSuspendedWindowsTextEvent
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehicle.ui.floatwindow.permission.VehiclePermissionUtils
import com.jingyao.freight.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FreightDriverControlWindowService : Service() {
    /**
     * Inflated once per service instance on first use. attach, the click handler and both event
     * handlers all work on this same view.
     */
    private val floatingLayout: View by lazy {
        View.inflate(
            applicationContext,
            R.layout.freight_driver_control_window,
            null
        )
    }
    /**
     * True only between a type 1 event and the next click or type 2 event. It picks which click
     * event is tracked and whether a refresh is posted.
     */
    private var hasNewOrder = false

    override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    override fun onCreate() {
        super.onCreate()
        // Show and hide broadcasts are handled only after a service instance has been created and
        // this registration has run.
        registerCallbackReceiver()
        Logger.log(TAG, "onCreate")
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here stops EventBus from delivering events to the destroyed service.
        EventBus.getDefault().unregister(this)
    }

    private fun registerCallbackReceiver() {
        Logger.log(TAG, "registerActivityCallbackReceiver")
        val localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)
        val receiver = FreightDriverControlWindowManager.getReceiver()
        val filter = IntentFilter()
        filter.addAction(FreightActivityCallbackManager.CALLBACK_ACTION)
        localBroadcastManager.registerReceiver(receiver, filter)
    }

    private fun onFloatingClick(view: View) {
        // The whole click action runs inside throttleClick with a 1000 ms window.
        com.cytavel.support.kotlin.extensions.throttleClick(1000L) {
            Logger.log("devsus", "点击测试")
            if (hasNewOrder) {
                Click.freight_driv_float_new_order_tips?.let {
                    HiUBT.getInstance().track(it)
                }

            } else {
                Click.freight_driv_float_click?.let {
                    HiUBT.getInstance().track(it)
                }

            }
            FreightWebStarter.openHome(this)
            // hasNewOrder is cleared only at the end of the block, so this check still sees its
            // value from before the click.
            if (hasNewOrder) {
                EventBus.getDefault().post(FreightGrabRefreshPageEvent(1))
            }
            // Source event 2 is posted on every click; refresh event 1 is posted only when a new
            // order was pending.
            EventBus.getDefault().post(FreightGrabPageSourceEvent(2))
            floatingLayout.findViewById<TextView>(R.id.suspendedWindowTips)?.gone()
            hasNewOrder = false
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FreightSuspendedWindowTipsEvent) {
        Logger.log("devsus", "此时收到了event，type是${event.type}")
        // Types other than 1 and 2 are ignored.
        when (event.type) {
            1 -> {//代表有新单，此时需要显示
                floatingLayout.findViewById<TextView>(R.id.suspendedWindowTips)?.visible()
                floatingLayout.findViewById<TextView>(R.id.suspendedWindowTips)?.text = "有新单"
                hasNewOrder = true
                Logger.log("devsus", "此时收到了event并且显示了")
                Expose.freight_driv_float_new_order_tips?.let {
                    HiUBT.getInstance().track(it)
                }

            }
            2 -> {//需要隐藏提示
                floatingLayout.findViewById<TextView>(R.id.suspendedWindowTips)?.gone()
                hasNewOrder = false
                Logger.log("devsus", "此时收到了event并且隐藏了")
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FreightSuspendedWindowsTextEvent) {
        //代表tcp有文案更新，如果此时头上已经有有新单了，就不要覆盖文案了
        Logger.log("devsus", "此时收到了文案更新tcp，文案是${event.text},此时显示状态是${floatingLayout.findViewById<TextView>(R.id.suspendedWindowTips)?.isVisible}")
        // The text is applied when the tip is GONE, or when it is VISIBLE with text other than the
        // type 1 text. An INVISIBLE tip, the new-order text, or a missing TextView (via ?: return)
        // leaves it as is.
        if(!(floatingLayout.findViewById<TextView>(R.id.suspendedWindowTips)?.isGone()?:return)){
            if(!(floatingLayout.findViewById<TextView>(R.id.suspendedWindowTips)?.isVisible?:return)){
                return
            }
            if(floatingLayout.findViewById<TextView>(R.id.suspendedWindowTips)?.text =="有新单"){
                return
            }
        }
        floatingLayout.findViewById<TextView>(R.id.suspendedWindowTips)?.visible()
        floatingLayout.findViewById<TextView>(R.id.suspendedWindowTips)?.text = event.text
    }

    //每次通过startService()方法启动Service时都会被回调。
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        try {
            // Runs on every start request, so a second startService call attaches the same layout
            // again.
            FreightDriverControlWindowManager.attach(floatingLayout)
            floatingLayout.setOnClickListener(this::onFloatingClick)
            // START_STICKY asks the system to recreate the service after it is killed;
            // onStartCommand then runs again with a null intent.
            return Service.START_STICKY
        } catch (e: Exception) {
            // If attaching or setting the listener throws, the service stops itself and asks not
            // to be restarted.
            stopSelf()
            return Service.START_NOT_STICKY
        }
    }
    companion object {
        /**
         * toString() of a Class includes the "class " prefix, so this is "class
         * com.cytavel.freight.window.FreightDriverControlWindowService".
         */
        val TAG = FreightDriverControlWindowService::class.java.toString()
        /**
         * Same checks as the Context overload, but this one also logs success or failure under
         * TAG.
         */
        fun startService(context: Application) {
            if (!com.cytavel.userbundle.utils.isLogin()) {
                return
            }
            if (!VehiclePermissionUtils.hasPermission(context)) {
                return
            }
            try {
                context.startService(
                    Intent(
                        context,
                        FreightDriverControlWindowService::class.java
                    )
                )
                Logger.log(TAG, "startService-Success")
            } catch (e: Exception) {
                Logger.log(TAG, "startService-Exception")
                e.printStackTrace()
            }
        }

        fun startService(context: Context) {
            if (!com.cytavel.userbundle.utils.isLogin()) {
                return
            }
            if (!VehiclePermissionUtils.hasPermission(context)) {
                return
            }
            try {
                context.startService(Intent(context, FreightDriverControlWindowService::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Unlike the start helpers, this has no login or permission check.
         */
        fun stopService(context: Context) {
            try {
                context.stopService(Intent(context, FreightDriverControlWindowService::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
