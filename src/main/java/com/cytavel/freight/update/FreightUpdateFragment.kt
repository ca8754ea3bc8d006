/*
 * Update prompt that shows an update's description and version and lets the user download and
 * install it. initData reads the UpdateInfo stored under updateEntityKey, then measures the
 * screen, binds the texts, limits the content height and wires the close and update buttons. A tap
 * on update checks the network, then calls mDownload?.startDownload() or reports error 2002.
 * showDownloadProgress swaps the button for the progress views and starts the shared downloader
 * with downloadListener. Its callbacks update progress, hand the file to mDownload and install it,
 * or show a toast. showInstallButton and downFinish relabel the button so a tap installs the APK
 * at a given path.
 */
package com.cytavel.freight.update

import android.graphics.Point
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.ads.ext.Toasts.toast
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.invisible
import com.cytavel.ads.ext.visible
import com.cytavel.vehicle.ui.utils.dp
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.listener.NoDoubleClickListener
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.jingyao.freight.R
import java.io.File

/**
 * @desc 货运app更新弹窗
 */
class FreightUpdateFragment : BaseDialogFragment() {
    /**
     * Screen size in pixels; it is 0,0 until initScreenSize runs, so that must come before
     * bindUpdateInfo.
     */
    private val point by lazy { Point() }

    /**
     * Built in initScreenSize and used only by adjustContentHeight to measure the root layout.
     */
    private var measureWidthSpec: Int = 0
    private var measureHeightSpec: Int = 0

    private fun initScreenSize() {
        activity?.windowManager?.defaultDisplay?.getSize(point)
        measureWidthSpec =
            View.MeasureSpec.makeMeasureSpec(point.x, View.MeasureSpec.AT_MOST)
        measureHeightSpec =
            View.MeasureSpec.makeMeasureSpec(point.y, View.MeasureSpec.AT_MOST)
    }

    override fun getLayoutId(): Int {
        return R.layout.freight_update_fragment
    }

    override fun initView(rootView: View) {

    }

    private var updateInfo: UpdateInfo? = null

    override fun initData(bundle: Bundle?) {
        // A missing bundle finishes the hosting activity; a null UpdateInfo leaves the views
        // unbound.
        bundle?.run {
            updateInfo = getSerializable(updateEntityKey) as UpdateInfo
            // The three steps run only for a non-null UpdateInfo and in this order, because sizing
            // needs the screen size and the bound text.
            updateInfo?.run {
                initScreenSize()
                bindUpdateInfo()
                setupClickListeners()
            }
        } ?: activity?.finish()
    }


    /**
     * 适配高度
     */
    private fun adjustContentHeight() {
        view!!.findViewById<ConstraintLayout>(R.id.versionUpdateRl).measure(measureWidthSpec,
            measureHeightSpec)
        val viewHeight = view!!.findViewById<ConstraintLayout>(R.id.versionUpdateRl).measuredHeight
        // At most 60% of the screen height. Screen 2000 gives 1200. With a measured height of
        // 1500, a top image of 300, a button of 120 (both with margins) and 24dp = 72, the
        // scroller gets 1200-300-120-72 = 708.
        val baseHeight = (point.y * 0.6).toInt()
        if (viewHeight > baseHeight) {
            val scrollContentParams = view!!.findViewById<View>(R.id.versionContentScroller)
                .layoutParams
            val topHeight = baseHeight - getViewHeightWithMargins(view!!.findViewById(R.id.versionTopIv))
            // Subtracts the button rather than the progress bar; the button stays invisible, not
            // gone, during a download, so it still takes up that space.
            val processHeight = topHeight - getViewHeightWithMargins(view!!.findViewById(R.id.updateButton)) - 24.dp

            scrollContentParams.height = processHeight
        }
    }

    /**
     * 显示下载进度
     */
    fun showDownloadProgress() {
        // Making the button invisible keeps its space, so the sized content does not shift when
        // the progress views appear.
        view?.findViewById<ProgressBar>(R.id.downloadProgressBar)?.visible()
        view?.findViewById<TextView>(R.id.processText)?.visible()
        view?.findViewById<TextView>(R.id.updateButton)?.invisible()

        // The download starts only if initData stored an UpdateInfo.
        updateInfo?.let {
            doDownLoad(it)
        }
    }



    /**
     * 显示 安装按钮
     */
    fun showInstallButton(filePath: String) {
        // The progress views are hidden and the button comes back as an install button for
        // filePath.
        view?.findViewById<ProgressBar>(R.id.downloadProgressBar)?.gone()
        view?.findViewById<TextView>(R.id.processText)?.gone()
        view?.findViewById<TextView>(R.id.updateButton)?.apply {
            visible()
            text = "立即安装"
            setOnClickListener {
                // Installs through the application context; nothing happens once the fragment has
                // no context.
                this@FreightUpdateFragment.context?.let {
                    UpdateUtils.installApk(
                        it.applicationContext,
                        filePath
                    )
                }
            }
        }
    }


    /**
     * 下载完成
     */
    override fun downFinish(filePath: String) {
        // Unlike showInstallButton, this only changes the label and click action and leaves every
        // view's visibility as it is.
        view!!.findViewById<TextView>(R.id.updateButton).apply {
            text = "立即安装"
            setOnClickListener {
                this@FreightUpdateFragment.context?.let {
                    UpdateUtils.installApk(
                        it.applicationContext,
                        filePath
                    )
                }
            }
        }
    }


    private fun setupClickListeners() {
        // 关闭按钮
        view!!.findViewById<ImageView>(R.id.freightCheckUpdateClose)
            .setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    dismiss()
                    activity?.finish()
                }
            })

        // 更新按钮
        view!!.findViewById<TextView>(R.id.updateButton)
            .setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    // With no network this reports error code 2002 through UpdateUtils instead of
                    // starting a download.
                    if (UpdateUtils.checkNetwork(context))
                        mDownload?.startDownload()
                    else
                        // 网络不可用
                        UpdateUtils.onUpdateError(2002)
                }
            })
    }


    /**
     * 根据传入的更新信息，动态更新弹窗的各个UI组件
     */
    private fun bindUpdateInfo() {
        val updateInfo = updateInfo!!

        view!!.findViewById<TextView>(R.id.updateContent).text = updateInfo.desc

        updateInfo.appVersion?.let {
            view!!.findViewById<TextView>(R.id.versionText).text = "V${it}"
        } ?: view?.findViewById<TextView>(R.id.versionText)?.gone()

        adjustContentHeight()
    }

    /**
     * 获取View 的测量高度加上 marginTop 和 marginBottom，GONE 时为 0
     */
    private fun getViewHeightWithMargins(view: View): Int {
        // GONE views count as 0. Views whose params are not ConstraintLayout params also count as
        // 0.
        return if (view.visibility == View.GONE) {
            0
        } else {
            val layoutParams = view.layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                view.measuredHeight + layoutParams.bottomMargin + layoutParams.topMargin
            } else 0
        }
    }

    companion object {
        /**
         * FreightDownloadProcessFragment reads the same key as a literal, so both must stay equal.
         */
        const val updateEntityKey = "key_update_entity"
    }
    /**
     * 下载进度监听器
     */
    private val downloadListener = object : OnDownloadUpdateListener() {
        override fun onStartDownload() {

        }

        override fun onProgress(progress: Int) {
            // Safe calls make progress that arrives after the view is destroyed a no-op.
            view?.findViewById<ProgressBar>(R.id.downloadProgressBar)?.progress = progress
            view?.findViewById<TextView>(R.id.processText)?.text = "$progress%"
        }

        override fun onDownloadSuccess(file: File) {
            // mDownload receives the file before the install is launched; the install runs only
            // while a context exists.
            mDownload?.downloadFinish(file)
            context?.let {
                UpdateUtils.installApk(it.applicationContext, file.path)
            }
        }

        override fun onDownloadFailed() {
            // Only a toast is shown; the button and progress views stay as they are.
            toast(context, "下载遇到点问题，请稍后重试")
        }
    }

    /**
     * 执行一次下载
     */
    private fun doDownLoad(updateInfo: UpdateInfo) {

        // Max 100 lets onProgress set the reported percentage directly; the bar restarts from 0 on
        // each call.
        view!!.findViewById<ProgressBar>(R.id.downloadProgressBar).max = 100
        view!!.findViewById<ProgressBar>(R.id.downloadProgressBar).progress = 0

        AppUpdateDownLoadManager.getDownLoader()
            .startDownload(updateInfo, downloadListener)
    }
}
