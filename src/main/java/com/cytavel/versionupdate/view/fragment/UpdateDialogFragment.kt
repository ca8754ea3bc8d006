package com.cytavel.versionupdate.view.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.listener.NoDoubleClickListener
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.jingyao.freight.R

/**
 * The library's update dialog: the new version and what changed, "update now" (and "later" unless
 * the update is forced); after the download, "install now".
 */
class UpdateDialogFragment : BaseDialogFragment() {

    private var updateInfo: UpdateInfo? = null

    override fun getLayoutId(): Int = R.layout.app_update_dialog_fragment

    override fun initView(rootView: View) {}

    override fun initData(bundle: Bundle?) {
        val info = bundle?.getSerializable(HelloVersionUpdateActivity.KEY_UPDATE_ENTITY) as? UpdateInfo
        if (info == null) {
            dismiss()
            activity?.finish()
            return
        }
        updateInfo = info
        val root = view ?: return
        root.findViewById<TextView>(R.id.versionText).text =
            getString(R.string.app_update_str_new_version, info.appVersion ?: "")
        root.findViewById<TextView>(R.id.updateContent).text = info.desc
        root.findViewById<TextView>(R.id.cancelButton).apply {
            visibility = if (info.isForce) View.GONE else View.VISIBLE
            setOnClickListener(object : NoDoubleClickListener() {
                override fun onNoDoubleClick(v: View) {
                    dismiss()
                    activity?.finish()
                }
            })
        }
        root.findViewById<TextView>(R.id.updateButton).setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                if (UpdateUtils.checkNetwork(context)) {
                    mDownload?.startDownload()
                } else {
                    UpdateUtils.onUpdateError(com.cytavel.versionupdate.entity.UpdateError.DOWNLOAD_NO_NETWORK)
                }
            }
        })
    }

    override fun downFinish(filePath: String) {
        view?.findViewById<TextView>(R.id.updateButton)?.apply {
            setText(R.string.app_update_str_install_now)
            setOnClickListener { v -> UpdateUtils.installApk(v.context.applicationContext, filePath) }
        }
    }
}
