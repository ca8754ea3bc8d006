/*
 * Shows a dialog that urges the user to turn on push notifications, with a tip text that depends
 * on whether the user is a driver. The call `init` stores the context, fragment manager and
 * `forceShow` once, then asks the presenter to check whether to show. The method `showDialog`
 * hands a priority task to `HitchDialogPriorityShowUtil`; when that task is ready, the dialog
 * shows itself on the stored manager and notifies the presenter. The call `release` drops the
 * manager, blocks later shows and destroys the presenter only if it exists. The `init` call must
 * come first, because the presenter and `showDialog` read the `lateinit` context.
 */
package com.cytavel.hitch.business.pushguide

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.FragmentManager

import com.cytavel.hitch.business.base.dialog.HitchDialogPriorityShowUtil
import com.cytavel.hitch.business.base.dialog.HitchPriorityDialogTask
import com.cytavel.hitch.business.pushguide.presenter.PushGuideDialogPresenter
import com.cytavel.hitch.business.pushguide.presenter.PushGuideDialogPresenterImpl
import com.cytavel.hitch.utils.loadImage
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_dialog_push_guide.*

/**
 * 推送引导弹窗
 */
class PushGuideDialog : HitchBaseDialog(), PushGuideDialogPresenter.View {

    // Set by `release` and read in the task callbacks, so a released dialog neither shows nor
    // dismisses itself from them.
    private var isReleased: Boolean = false

    private var fragmentManager: FragmentManager? = null

    // 检查是否已初始化
    private var isInitialized = false

    // Set in `showDialog` and read in `onViewCreated` to pick the tip text, so it must be set
    // before the view is created.
    private var isDriver = false

    // Assigned only in `init`; creating the presenter or calling `showDialog` earlier throws
    // `UninitializedPropertyAccessException`.
    private lateinit var mContext: Context

    // Passed unchanged to `showWithPriority`, and overwritten by every `init` call, even repeat
    // calls that are otherwise ignored.
    private var forceShow: Boolean =  false

    // The delegate is kept apart so that `release` can test `isInitialized` instead of creating a
    // presenter just to destroy it; `NONE` means no locking, so access is expected on one thread.
    private val presenterDelegate = lazy(LazyThreadSafetyMode.NONE) {
        PushGuideDialogPresenterImpl(mContext, this)
    }

    private val presenter: PushGuideDialogPresenter by presenterDelegate

    override fun getContentViewId(): Int = R.layout.hitch_dialog_push_guide

    // 释放资源，presenter 只在已创建时销毁
    fun release() {
        isReleased = true
        fragmentManager = null
        /// 释放当前使用的视图模型
        if (presenterDelegate.isInitialized()) {
            presenter.onDestroy()
        }
    }

    // 初始化，只执行一次
    fun init(context: Context, fragmentManager: FragmentManager,forceShow: Boolean) {
        // Assigned before the guard, so a repeated `init` call still changes `forceShow` even
        // though nothing else runs again.
        this.forceShow = forceShow
        // 已初始化则直接忽略
        if (isInitialized) return
        isInitialized = true
        // 初始化使用的fragmentManager
        this.fragmentManager = fragmentManager
        this.mContext  =  context
        // First access of `presenter`, which builds it with the context stored just above.
        presenter.checkShowDialog()
    }

    // 按优先级显示弹窗
    // isDriver 是否车主
    override fun showDialog(isDriver: Boolean) {
        this.isDriver = isDriver
        // A dialog already on screen is not queued again, though `isDriver` above has still been
        // updated.
        if(dialog?.isShowing == true) return

        val showPriorityTask = object: HitchPriorityDialogTask<PushGuideDialog>(this) {
            override fun onDismiss() {
                super.onDismiss()
                if(!isReleased) {
                    // When the priority scheduler ends this task, the dialog is closed as well,
                    // unless it was already released.
                    this@PushGuideDialog.dismiss()
                }
            }

            override fun onShowFailBecauseLowerPriority() {
                super.onShowFailBecauseLowerPriority()
                PushGuideManager.logMessage("onShowFailBecauseLowerPriority")
            }

            override fun onReadyToShow() {
                super.onReadyToShow()
                PushGuideManager.logMessage("onReadyToShow")
                // After `release` the manager is null, so `let` also blocks showing on a cleared
                // manager.
                if (!isReleased) fragmentManager?.let { fm ->
                    this@PushGuideDialog.show(fm)
                    presenter.onDialogShown()
                }
            }
        }
        HitchDialogPriorityShowUtil.showWithPriority(mContext, 1100, showPriorityTask, forceShow)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 设置图片宽高
        ivIcon?.let {
            (it.layoutParams as? LinearLayout.LayoutParams)?.apply {
                // These values are in pixels, since `LayoutParams` sizes are raw pixels and not
                // dp.
                width = 660
                height = 465
                it.layoutParams = this
            }//660*465
            it.loadImage("https://static.example/hitch_push_permission_guide.webp")
        }
        tvPushTip.setText(if(isDriver) R.string.hitch_push_dialog_driver_tip else R.string.hitch_push_dialog_passenger_tip)
        ivClose.setOnClickListener {
            cancel()
        }
        tvOpen.setOnClickListener {
            presenter.openNotificationSetting()
            // 去开启推送，要关闭弹窗
            dismiss()
        }
    }

}
