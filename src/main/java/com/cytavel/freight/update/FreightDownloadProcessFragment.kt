/*
 * Downloads an update package as soon as arguments arrive and shows its progress in a dialog.
 * initData reads the UpdateInfo, shows the fragment's dialog, and starts the download with
 * downloadListener. It then measures the screen, fills in the description and version, limits the
 * scroll area's height and wires the close button. initScreenSize must run before bindUpdateInfo,
 * because adjustContentHeight reads point and both measure specs. The listener updates the bar and
 * percentage text, passes the finished file to mDownload, launches the install, or shows a toast
 * on failure. onDestroy cancels the download.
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
import com.cytavel.vehicle.ui.utils.dp
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.listener.NoDoubleClickListener
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment
import com.jingyao.freight.R
import android.app.Dialog
import java.io.File

class FreightDownloadProcessFragment : BaseDownloadProgressFragment() {

    /**
     * Screen size in pixels, filled by initScreenSize; it stays 0,0 until then, which would make
     * baseHeight 0.
     */
    private val point by lazy { Point() }

    private fun initScreenSize() {
        activity?.windowManager?.defaultDisplay?.getSize(point)
        // AT_MOST lets the layout measure to its own size but never larger than the screen.
        measureWidthSpec =
            View.MeasureSpec.makeMeasureSpec(point
                .x, View.MeasureSpec.AT_MOST)
        measureHeightSpec =
            View.MeasureSpec.makeMeasureSpec(point
                .y, View.MeasureSpec.AT_MOST)
    }

    private var updateInfo: UpdateInfo? = null
    private var measureWidthSpec: Int = 0
    private var measureHeightSpec: Int = 0
    private var dialog: Dialog? = null

    private fun bindUpdateInfo() {
        // initData only calls this after it has set updateInfo.
        val updateInfo = updateInfo!!
        view!!.findViewById<TextView>(R.id.updateContent).text = updateInfo.desc
        // "2.3.1" shows as "V2.3.1"; a null version hides the text view so no lone "V" appears.
        updateInfo.appVersion?.let {
            view!!.findViewById<TextView>(R.id.versionText).text = "V${it}"
        } ?: view?.findViewById<TextView>(R.id.versionText)?.gone()
        // Runs after the texts are set, because the measured height depends on the description
        // length.
        adjustContentHeight()
    }

    private val downloadListener = object : OnDownloadUpdateListener() {
        override fun onStartDownload() {

        }

        // Progress is read as a percentage against the max of 100 set in doDownLoad: 42 fills the
        // bar to 42 and shows "42%".
        override fun onProgress(progress: Int) {
            view!!.findViewById<ProgressBar>(R.id.downloadProgressBar).progress = progress
            view!!.findViewById<TextView>(R.id.processText).text = "$progress%"
        }

        override fun onDownloadSuccess(file: File) {
            // The file goes to mDownload first; the install runs only while the fragment still has
            // a context.
            mDownload?.downloadFinish(file)
            context?.let {
                UpdateUtils.installApk(it.applicationContext, file.path)
            }
        }

        override fun onDownloadFailed() {
            toast(context, "下载遇到点问题，请稍后重试")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.freight_download_process_fragment
    }

    override fun initView(rootView: View) {}

    override fun initData(bundle: Bundle?) {
        bundle?.run {
            updateInfo = getSerializable("key_update_entity") as UpdateInfo
            dialog = getDialog()
            // Shows only when the dialog exists and is not already visible, so show is never
            // called twice.
            if (dialog != null && !dialog!!.isShowing) {
                dialog?.show()
            }
            // The download starts before the UI is bound; doDownLoad resets the bar to 0 of 100.
            updateInfo?.let {
                doDownLoad(it)
            }

            if (updateInfo != null) {
                initScreenSize()
                bindUpdateInfo()
                setupCloseButton()
            }
        } ?: dismiss()
    }

    /**
     * 获取View 的测量高度加上 marginTop 和 marginBottom，GONE 时为 0
     */
    private fun getViewHeightWithMargins(view: View): Int {
        // GONE views take no space. Views whose params are not ConstraintLayout params also count
        // as 0.
        return if (view.visibility == View.GONE) {
            0
        } else {
            val layoutParams = view.layoutParams
            if (layoutParams is ConstraintLayout.LayoutParams) {
                view.measuredHeight + layoutParams.bottomMargin + layoutParams.topMargin
            } else 0
        }
    }


    /**
     * 适配高度
     */
    private fun adjustContentHeight() {
        // Screen height 2000 gives baseHeight 1200. If the measured height is 1500, the top image
        // is 300 and the bar is 40 (both with margins), and 24dp is 72 at density 3, then the
        // scroller gets 1200-300-40-72 = 788. At 1200 or less nothing changes.
        view!!.findViewById<ConstraintLayout>(R.id.versionUpdateRl).measure(measureWidthSpec,
            measureHeightSpec)
        val viewHeight = view!!.findViewById<ConstraintLayout>(R.id.versionUpdateRl).measuredHeight
        val baseHeight = (point.y * 0.6).toInt()
        if (viewHeight > baseHeight) {
            val scrollContentParams = view!!.findViewById<View>(R.id.versionContentScroller)
                .layoutParams
            val topHeight = baseHeight - getViewHeightWithMargins(view!!.findViewById(R.id.versionTopIv))
            val processHeight = topHeight - getViewHeightWithMargins(view!!.findViewById(R.id.downloadProgressBar)) - 24.dp
            scrollContentParams.height = processHeight
        }
    }


    /**
     * 关闭按钮
     */
    private fun setupCloseButton() {
        view!!.findViewById<ImageView>(R.id.freightCheckUpdateClose)
            .setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    // Closing also finishes the hosting activity, not just the dialog.
                    dismiss()
                    activity?.finish()
                }
            })
    }

    /**
     * 执行一次下载
     */
    private fun doDownLoad(updateInfo: UpdateInfo) {
        // Max 100 lets onProgress write the percentage straight in.
        view!!.findViewById<ProgressBar>(R.id.downloadProgressBar).max = 100
        view!!.findViewById<ProgressBar>(R.id.downloadProgressBar).progress = 0
        AppUpdateDownLoadManager.getDownLoader()
            .startDownload(updateInfo, downloadListener)

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the download started by doDownLoad through the same shared downloader.
        AppUpdateDownLoadManager.getDownLoader().cancelDownload()
    }
}
