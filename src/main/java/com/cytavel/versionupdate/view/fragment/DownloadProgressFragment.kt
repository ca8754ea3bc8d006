package com.cytavel.versionupdate.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment
import com.jingyao.freight.R
import java.io.File

/**
 * The library's download dialog: downloads the package with its progress, then installs it; a
 * failed download returns to the update dialog.
 */
class DownloadProgressFragment : BaseDownloadProgressFragment() {

    private val listener = object : OnDownloadUpdateListener() {
        override fun onProgress(progress: Int) {
            val root = view ?: return
            root.findViewById<ProgressBar>(R.id.downloadProgressBar).progress = progress
            root.findViewById<TextView>(R.id.processText).text = "$progress%"
        }

        override fun onDownloadSuccess(file: File) {
            dismissAllowingStateLoss()
            mDownload?.downloadFinish(file)
            context?.let { UpdateUtils.installApk(it.applicationContext, file.path) }
        }

        override fun onDownloadFailed() {
            dismissAllowingStateLoss()
            UpdateUtils.onUpdateError(UpdateError.DOWNLOAD_FAILED)
            mDownload?.downloadFail()
        }
    }

    override fun getLayoutId(): Int = R.layout.app_update_download_fragment

    override fun initView(rootView: View) {}

    override fun initData(bundle: Bundle?) {
        val info = bundle?.getSerializable(HelloVersionUpdateActivity.KEY_UPDATE_ENTITY) as? UpdateInfo
        if (info == null) {
            dismiss()
            return
        }
        val root = view ?: return
        root.findViewById<TextView>(R.id.versionText).text =
            getString(R.string.app_update_str_new_version, info.appVersion ?: "")
        root.findViewById<ProgressBar>(R.id.downloadProgressBar).apply {
            max = 100
            progress = 0
        }
        AppUpdateDownLoadManager.getDownLoader().startDownload(info, listener)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppUpdateDownLoadManager.getDownLoader().cancelDownload()
    }
}
