/*
 * Shows an app-update dialog fragment on top of an activity that is started with a serialized
 * UpdateInfo, and answers the IDownload callbacks. The start helper puts UpdateInfo into the
 * intent. onCreate reads it and hands the same object to FreightUpdateFragment through its
 * arguments. startDownload first secures the storage permission and then tells the fragment to
 * show progress. downloadFinish passes the file path to the fragment so it can offer installation,
 * and downloadFail shows the fragment again if it has been detached. The back button is blocked
 * while the update is forced.
 */
package com.cytavel.freight.update

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.listener.IDownload
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.widget.AppUpdateNormalDialog
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission

import java.io.File

/**
 * 版本更新弹窗页面
 */
class FreightVersionUpdateActivity : AppCompatActivity(), IDownload {

    /**
     * Created only in showUpdateFragment, so it is null until onCreate runs. The download
     * callbacks use safe calls and do nothing before then.
     */
    private var fragment: FreightUpdateFragment? = null
    /**
     * Filled from the intent in onCreate. onBackPressed reads isForce from it, and
     * startUpdateDownload acts only when it is non-null.
     */
    private var updateInfo: UpdateInfo? = null

    companion object {
        const val UPDATE_ENTITY_KEY = "key_update_entity"


        @JvmStatic
        fun start(context: Context, updateInfo: UpdateInfo) {
            // FLAG_ACTIVITY_NEW_TASK is required because the given context may not be an Activity,
            // for example an application context.
            context.run {
                val intent = Intent(context, FreightVersionUpdateActivity::class.java).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra(UPDATE_ENTITY_KEY, updateInfo)
                }
                startActivity(intent)
            }
        }
    }

    private fun showUpdateFragment() {
        fragment = FreightUpdateFragment().apply {
            val bundle = Bundle()
            // Reuses the intent key, so the fragment reads its UpdateInfo under the same name.
            bundle.putSerializable(UPDATE_ENTITY_KEY, updateInfo)
            arguments = bundle
        }
        fragment?.show(supportFragmentManager)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast is to a non-null UpdateInfo and throws if the extra is absent, so the activity
        // must be opened through start.
        updateInfo =
            intent.getSerializableExtra(UPDATE_ENTITY_KEY) as UpdateInfo
        showUpdateFragment()

    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(UpdateUtils.getContextCustom(base))
    }

    override fun onBackPressed() {
        // The return leaves onBackPressed itself, so for a forced update the back press is
        // swallowed and the activity stays open.
        updateInfo?.run { if (isForce) return }
        super.onBackPressed()
    }

    private val permissions = arrayOf(WRITE_EXTERNAL_STORAGE)

    //下载失败
    override fun downloadFail() {
        //加上稳定性的判断
        fragment?.run {
            // The fragment is shown again only when it is not currently added, so it is never
            // attached twice.
            if (!isAdded) {
                show(supportFragmentManager)
            }
        }
    }

    //启动下载
    override fun startDownload() {
        // When the permission is already granted, no request is made and the download starts at
        // once.
        if (!AndPermission.hasPermissions(this, permissions)) {
            AndPermission.with(this)
                .runtime()
                .permission(permissions)
                .onGranted {
                    startUpdateDownload()
                }
                .onDenied {
                    // The settings dialog appears only when the permission is denied permanently,
                    // and the isShowing check stops a second copy from opening. An ordinary denial
                    // does nothing, so the user can try again.
                    if (AndPermission.hasAlwaysDeniedPermission(this, WRITE_EXTERNAL_STORAGE)) {
                        if (!permissionDialog.isShowing) permissionDialog.show()
                    }
                }
                .start() // 开始动作
        } else {
            startUpdateDownload()
        }
    }

    private fun startUpdateDownload() {
        updateInfo?.run {
            fragment?.showDownloadProgress()
        }
    }

    //下载结束
    override fun downloadFinish(file: File) {
        // The fragment receives the path string rather than the File object.
        fragment?.showInstallButton(file.path)
    }

    //权限提示
    private val permissionDialog: AppUpdateNormalDialog by lazy {
        // Built lazily on the first permanent denial and reused after that.
        AppUpdateNormalDialog(this).apply {
            val inflate = LayoutInflater.from(this@FreightVersionUpdateActivity)
                .inflate(R.layout.dialog_version_update_normal_tips, null).apply {
                    findViewById<TextView>(R.id.titleTv)!!.text = getString(R.string.app_update_str_tips_title)
                    findViewById<TextView>(R.id.contentTv)!!.text =
                        getString(R.string.app_update_error_download_permission_denied)
                    findViewById<TextView>(R.id.cancelBtn)!!.text = getString(R.string.app_update_str_cancel)
                    findViewById<TextView>(R.id.cancelBtn)!!.setOnClickListener { dismiss() }
                    findViewById<TextView>(R.id.confirmBtn)!!.text = getString(R.string.app_update_str_confirm)
                    // Confirm opens the system settings, where the user can grant the permission
                    // by hand, and then closes the dialog.
                    findViewById<TextView>(R.id.confirmBtn)!!.setOnClickListener {
                        UpdateUtils.openSystemSetting(it.context)
                        dismiss()
                    }
                }
            setContentView(inflate)
            // Touching outside does not close the dialog, so the user has to choose cancel or
            // confirm.
            setCanceledOnTouchOutside(false)
        }
    }
    //权限提示

    //下载被取消
    fun onUpdateCancelled() {

    }
    //下载被取消
}
