/*
 * Watches whether device location services are on and prompts the user to turn them on.
 * startMonitoring keeps a soft reference to the caller's context and registers a provider-change
 * broadcast receiver and a settings content observer on the application context. Either listener
 * leads to onGpsStateChanged, which refreshes isGpsOpen, shows or dismisses the prompt dialog when
 * isDialogAutoShow is set, and then calls statusCallback. The dialog's button opens the system
 * location settings for a result, which the host activity passes to handleActivityResult, and
 * release undoes startMonitoring's registrations and resets the shared state.
 */
package com.quatazo.library.permissions

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.database.ContentObserver
import android.location.LocationManager
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.filemanager.FileManagerHelper
import com.cytavel.imageloader.ImageLoaderManager
import com.cytavel.ui.app.dialog.HMUIAlertDialog
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.util.NoDoubleClickListener
import com.cytavel.ui.widget.HMUIToast
import java.lang.ref.SoftReference

class QuataZoGPSManager private constructor() {
    // 若横竖屏不是横屏时，此值为True（默认值）
    var isPortrait = true
    // 若点击弹窗关闭按钮时需要主动关闭Activity，则将此值设置为True
    private var finishOnClose = false
    /**
     * Held softly, so the garbage collector may clear it; once cleared, state changes no longer
     * show the dialog.
     */
    private var contextRef: SoftReference<Context>? = null
    var isGpsOpen = false
    /**
     * When false, state changes only update isGpsOpen and call statusCallback, and the dialog is
     * neither shown nor dismissed automatically.
     */
    var isDialogAutoShow = true
    var statusCallback: ((isGpsOpen: Boolean) -> Unit)? = null
    /**
     * Holds the most recently built dialog; the isShowing check in showSystemLocationDialog uses
     * it to avoid stacking prompts.
     */
    var dialog: HMUIAlertDialog? = null

    companion object {
        const val LOCATION_REQUEST_CODE = 400
        /**
         * SYNCHRONIZED makes the first access from any thread create the single instance exactly
         * once.
         */
        private val lazyInstance: Lazy<QuataZoGPSManager> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            QuataZoGPSManager()
        }

        val instance: QuataZoGPSManager by lazyInstance

        /**
         * 是否打开位置服务
         */
        fun isGpsEnabled(): Boolean {
            val locationManager: LocationManager = Utils.getApp().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            // 如果GPS或网络定位开启，结果为true
            val gps: Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val network: Boolean = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            // Location counts as on if either provider is enabled; for example, GPS off but
            // network on gives true.
            return gps || network
        }

        /**
         * 跳转GPS设置
         */
        private fun openLocationSettings(context: Context, v: View) {
            // Only an Activity can start the settings screen for a result, so any other context
            // does nothing.
            if (context is Activity) {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                // The request code comes back in the activity's result callback, which is matched
                // against it in handleActivityResult.
                context.startActivityForResult(intent, LOCATION_REQUEST_CODE)
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton, so
     * onChange runs on that thread.
     */
    private val gpsObserver = object : ContentObserver(Handler()) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            Log.e("mark", "mGpsMonitor onChange method in Thread name:${Thread.currentThread().name}")
            onGpsStateChanged()
        }
    }
    /**
     * Both this receiver and gpsObserver can fire for one toggle, so onGpsStateChanged may run
     * twice; the isShowing guard keeps that from opening a second dialog.
     */
    private val gpsReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.e("mark", "mGpsStatusReceiver onReceive method in Thread name:${Thread.currentThread().name}")
            onGpsStateChanged()
        }
    }

    fun setFinishOnClose(finishOnClose: Boolean) {
        this.finishOnClose = finishOnClose
    }

    private fun onGpsStateChanged() {
        val openOpen = isGpsEnabled()
        isGpsOpen = openOpen
        Log.e("mark", "doChange method in Thread name:${Thread.currentThread().name};mGPSOpen:$isGpsOpen")

        // Enabling location closes any open prompt and disabling it opens one, using the stored
        // context.
        if (isDialogAutoShow) {
            if (openOpen) {
                dismissDialog()
            } else {
                showSystemLocationDialog(contextRef?.get() ?: return)
            }
        }
        statusCallback?.invoke(openOpen)
    }

    /**
     * 弹出打开系统定位的对话框
     */
    fun showSystemLocationDialog(context: Context) {
        Log.e("mark", "==================>showSystemLocationDialog Thread name:${Thread.currentThread().name}")
        // Returns early for a finished or destroyed activity, so a dialog is never built on a dead
        // window.
        if (!ActivityUtils.isActivityAlive(context))
            return
        if (dialog?.isShowing == true)
            return
        val builder = HMUIDialogHelper.Builder08(context)

        builder.setTitle("需要打开系统定位开关")
        builder.setMessage("用于蓝牙开关锁、定位或导航类服务")
        builder.setShowClose(true)

        val params = IDialogContentProvider.ButtonParams()
        params.setText("去打开")
        params.setStyle(IDialogContentProvider.ButtonParams.STYLE_PRIMARY)
        params.setOnClickListener { v -> openLocationSettings(context, v) }
        builder.addButton(params)

        // The lookups below find child views by tag, so they work only after the dialog is built.
        dialog = builder.build()

        val tvContent = dialog?.findViewByTag("tag_content_text_view") as TextView?
        tvContent?.gravity = Gravity.CENTER

        val closeParams = dialog?.findViewByTag("tag_button_close") as ImageView?
        val closeLp = closeParams?.layoutParams
        if (closeLp is LinearLayout.LayoutParams) {
            closeLp.topMargin = SizeUtils.dp2px(13f)
            closeLp.rightMargin = SizeUtils.dp2px(13f)
        }

        // Ignores rapid repeat taps, then closes the dialog and, if finishOnClose is set and the
        // context is an Activity, finishes it too.
        closeParams?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(view: View) {
                HMUIDialogHelper.dismiss(view)
                if (finishOnClose) {
                    if (context is Activity)
                        context.finish()
                }
            }
        })
        val ivContent = dialog?.findViewByTag("tag_content_edit_text_view") as ImageView?
        if (ivContent != null) {
            ivContent.tag = null

            ivContent.scaleType = ImageView.ScaleType.FIT_CENTER

            // 宽度为屏幕宽减去两侧边距，高度按150:272的比例计算
            val screenW = ScreenUtils.getScreenWidth()

            // The image width is the screen width minus the side margin twice; for example, with a
            // 1080 px screen and 52 dp equal to 156 px, w is 768 and h is 768 × 150 / 272, which
            // is about 423.5 and truncates to 423.
            val w: Int = screenW - SizeUtils.dp2px((if (isPortrait) 52f else 270f)) * 2
            val h = w * 150f / 272f

            ivContent.layoutParams.width = w
            ivContent.layoutParams.height = h.toInt()

            // 更改imageview样式
            val lp = ivContent.layoutParams
            if (lp is LinearLayout.LayoutParams) {
                lp.gravity = Gravity.CENTER
            }

            ImageLoaderManager.load(FileManagerHelper.instance.convertUrl("img_system_location.png"), ivContent)
        }
        try {
            dialog?.show()
            dialog?.window?.apply {
                // FLAG_NOT_FOCUSABLE is set after show, so the dialog window does not take input
                // focus.
                setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                // 沉浸式全屏，隐藏状态栏和导航栏
                decorView.systemUiVisibility = 5894
                setBackgroundDrawableResource(android.R.color.transparent)
                // Portrait keeps a 320 dp width with wrap-content height; landscape uses a fixed
                // 320 × 360 dp box.
                if (isPortrait)
                    setLayout(SizeUtils.dp2px(320f), ViewGroup.LayoutParams.WRAP_CONTENT)
                else
                    setLayout(SizeUtils.dp2px(320f), SizeUtils.dp2px(360f))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startMonitoring(context: Context, finishOnClose: Boolean = false) {
        Log.e("mark", "QuataZoGPSManager method in")
        // Replaces any earlier context reference, so callbacks afterwards target this caller.
        contextRef = SoftReference(context)
        isGpsOpen = isGpsEnabled()

        // 点击弹窗关闭按钮时是否结束Activity
        this.finishOnClose = finishOnClose

        // 注册 Receiver
        Utils.getApp().registerReceiver(gpsReceiver, IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))

        // 注册监听
        Utils.getApp().contentResolver.registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.LOCATION_PROVIDERS_ALLOWED),
                false, gpsObserver)
    }

    /**
     *  处理开启设置页面
     */
    fun handleActivityResult(context: Context, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // For its own request code, it re-reads the location state; if location is still off, it
        // shows a toast, finishes an Activity context and returns false.
        if (requestCode == LOCATION_REQUEST_CODE) {
            isGpsOpen = isGpsEnabled()

            if (!isGpsOpen) {
                HMUIToast.Companion.toast(context, "需要打开位置权限才能使用仪表盘功能")

                if (context is Activity)
                    context.finish()
            } else {
                return true
            }
        }
        // Also returned for any other request code, so the caller can handle those results itself.
        return false
    }

    fun release() {
        // 注销监听
        try {
            // Both listeners were registered on the application context, so they are unregistered
            // there as well.
            Utils.getApp().unregisterReceiver(gpsReceiver)
            Utils.getApp().contentResolver.unregisterContentObserver(gpsObserver)
            isPortrait = true
            finishOnClose = false
            isGpsOpen = false
            dialog = null
            contextRef?.clear()
            contextRef = null
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 手动关闭弹窗视图
     */
    fun dismissDialog() {
        // Dismisses only while the activity held in contextRef is still alive, so a dialog whose
        // window is already gone is not dismissed.
        if (ActivityUtils.isActivityAlive(contextRef?.get())) {
            if (dialog?.isShowing == true)
                dialog?.dismiss()
        }
    }
}
