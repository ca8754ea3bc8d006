/*
 * Runs the app-update flow on one screen, starting from the UpdateInfo passed in by openActivity.
 * onCreate shows an update dialog fragment, and that dialog reaches back through the IDownload
 * methods. startDownload checks Wi-Fi, then storage permission, then download either starts a
 * background download and closes the screen or shows a progress fragment. downloadFail and
 * downloadFinish re-show the same dialog fragment instance, so updateInfo and the two fragment
 * fields are shared state that showDialog must fill first.
 */
package com.cytavel.versionupdate.view.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.IDownload
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.module.downloader.AppUpdateDownLoadManager
import com.cytavel.versionupdate.utils.UpdateUtils
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment
import com.cytavel.versionupdate.view.fragment.DownloadProgressFragment
import com.cytavel.versionupdate.view.fragment.UpdateDialogFragment
import com.cytavel.versionupdate.view.widget.AppUpdateNormalDialog
import com.jingyao.freight.R
import com.yanzhenjie.permission.AndPermission

import java.io.File

/**
 * App 更新的页面
 */
class HelloVersionUpdateActivity : AppCompatActivity(), IDownload {

    /**
     * Set only by the foreground branch of download; stays null after a background download.
     */
    private var downloadProgressFragment: BaseDownloadProgressFragment? = null
    /**
     * Set by showDialog. If showDialog never ran, downloadFail and downloadFinish do nothing.
     */
    private var updateDialogFragment: BaseDialogFragment? = null
    /**
     * Filled in onCreate and copied into every fragment's arguments under KEY_UPDATE_ENTITY.
     */
    private var updateInfo: UpdateInfo? = null
    private val necessaryPermission = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    private val appConfig = InitDataHolder.appConfig

    /**
     * Built on first show. Confirm goes on to the permission check even off Wi-Fi, so the prompt
     * is a warning, not a block.
     */
    private val wifiDialog by lazy {
        AppUpdateNormalDialog(this).apply {
            setContentView(LayoutInflater.from(this@HelloVersionUpdateActivity).inflate(R.layout.dialog_version_update_normal_tips, null).apply {
                findViewById<TextView>(R.id.titleTv).text = appConfig.textConfig.wifiTipsTitleText ?: getString(R.string.app_update_str_tips_title)
                findViewById<TextView>(R.id.contentTv).text = appConfig.textConfig.wifiTipsContentText ?: getString(R.string.app_update_str_wifi_tips)
                findViewById<TextView>(R.id.cancelBtn).run {
                    this.text = appConfig.textConfig.wifiTipsCancelBtnText ?: getString(R.string.app_update_str_cancel)
                    setOnClickListener {
                        dismiss()
                    }
                }
                findViewById<TextView>(R.id.confirmBtn).run {
                    this.text = appConfig.textConfig.wifiTipsConfirmBtnText ?: getString(R.string.app_update_str_confirm)
                    setOnClickListener {
                        checkPermissionAndDownload()
                        dismiss()
                    }
                }
            })
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * Shown only when the permission is permanently denied. Confirm sends the user to the system
     * settings, since asking again cannot help.
     */
    private val permissionDialog by lazy {
        AppUpdateNormalDialog(this).apply {
            setContentView(LayoutInflater.from(this@HelloVersionUpdateActivity).inflate(R.layout.dialog_version_update_normal_tips, null).apply {
                findViewById<TextView>(R.id.titleTv).text = getString(R.string.app_update_str_tips_title)
                findViewById<TextView>(R.id.contentTv).text = getString(R.string.app_update_error_download_permission_denied)
                findViewById<TextView>(R.id.cancelBtn).run {
                    text = getString(R.string.app_update_str_cancel)
                    setOnClickListener {
                        dismiss()
                    }
                }
                findViewById<TextView>(R.id.confirmBtn).run {
                    text = getString(R.string.app_update_str_confirm)
                    setOnClickListener {
                        UpdateUtils.openSystemSetting(it.context)
                        dismiss()
                    }
                }
            })
            setCanceledOnTouchOutside(false)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The extra is required. A missing or mistyped extra makes this cast throw, so updateInfo
        // is non-null from here on.
        updateInfo = intent.getSerializableExtra(KEY_UPDATE_ENTITY) as UpdateInfo
        //注意顺序
        InitDataHolder.defaultUpdateUIConfig.showStatusListener?.showCallback({
            // With a configured showStatusListener, its first callback shows the dialog and its
            // second closes the screen. A null listener falls through to showDialog directly.
            showDialog()
        }, {
            finishActivity()
        }) ?: showDialog()
    }

    private fun checkPermissionAndDownload() {
        // The runtime request happens only when the permission is missing. Otherwise download runs
        // at once.
        if (!AndPermission.hasPermissions(this,necessaryPermission)) {
            AndPermission.with(this).runtime().permission(necessaryPermission).onGranted {
                _ ->
                download()
            }.onDenied { _ ->
                if (AndPermission.hasAlwaysDeniedPermission(this@HelloVersionUpdateActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // A plain denial does nothing, so the user can retry through startDownload.
                    // The isShowing check avoids stacking the dialog.
                    if (!permissionDialog.isShowing) {
                        permissionDialog.show()
                    }
                }
            }.start()
        } else {
            download()
        }


    }

    private fun download() {
        // The update dialog is closed before either kind of download. downloadFail and
        // downloadFinish later re-show this same instance.
        updateDialogFragment?.dismiss()
        if (updateInfo != null) {
            val updateEntity = updateInfo!!
            // A forced update never downloads in the background, so the user stays on the progress
            // screen.
            if (appConfig.isBackgroundDownload && !updateEntity.isForce) {
                startBackgroundDownload(updateEntity)
                finishActivity()
            } else {
                // A custom progress fragment from customUIConfig wins over the default.
                downloadProgressFragment = (InitDataHolder.customUIConfig.downloadProgressFragment
                        ?: DownloadProgressFragment()).apply {
                    arguments = Bundle().apply {
                        putSerializable(KEY_UPDATE_ENTITY, updateInfo)
                    }
                }
                downloadProgressFragment?.run {
                    // The isAdded guard stops a second startDownload from adding the same fragment
                    // twice.
                    if (!isAdded) {
                        show(supportFragmentManager)
                    }
                }
            }
        }
    }

    private fun finishActivity() {
        // Calls the fragment's onDestroy directly before the activity finishes.
        downloadProgressFragment?.onDestroy()
        finish()
    }

    override fun attachBaseContext(base: Context) {
        // Every resource lookup in this activity goes through the context returned by
        // getContextCustom.
        super.attachBaseContext(UpdateUtils.getContextCustom(base))
    }

    override fun downloadFail() {
        updateDialogFragment?.run {
            if (!isAdded) {
                show(supportFragmentManager)
            }
        }
    }

    override fun downloadFinish(file: File) {
        updateDialogFragment?.run {
            // Replacing arguments drops the earlier bundle, so updateInfo is put in again next to
            // the finish flag and the file path.
            arguments = Bundle().apply {
                putString(KEY_UPDATE_DOWNLOAD_FINISH, "0")
                putString(KEY_UPDATE_DOWNLOAD_FILE_PATH, file.path)
                putSerializable(KEY_UPDATE_ENTITY, updateInfo)
            }
        }

        updateDialogFragment?.run {
            if (!isAdded) {
                show(supportFragmentManager)
            }
        }
    }

    override fun onBackPressed() {
        // Back does nothing while the update is forced. A null updateInfo falls back to normal
        // back handling.
        updateInfo?.run {
            if (!isForce) {
                super.onBackPressed()
            }
        } ?:super.onBackPressed()
    }

    override fun startDownload() {
        // The Wi-Fi prompt appears only when isWifiOnly is set and checkWifi reports no Wi-Fi. In
        // every other case the flow goes straight to the permission check.
        if (!UpdateUtils.checkWifi(this) && appConfig.isWifiOnly) {
            if (!wifiDialog.isShowing) {
                wifiDialog.show()
            }
        } else {
            checkPermissionAndDownload()
        }
    }

    private fun showDialog(){
        // Each call makes a new fragment with no isAdded guard, unlike the download paths.
        updateDialogFragment = (InitDataHolder.customUIConfig.updateDialogFragment
                ?: UpdateDialogFragment()).apply {
            arguments = Bundle().apply {
                putSerializable(KEY_UPDATE_ENTITY, updateInfo)
            }
        }
        updateDialogFragment?.run {
            show(supportFragmentManager)
        }
    }

    private fun startBackgroundDownload(updateInfo:UpdateInfo){
        // The listener handles only success. The activity has already been finished by then, so
        // installation works from the file path alone.
        val listener = object : OnDownloadUpdateListener() {
            override fun onDownloadSuccess(file: File) {
                AppUpdateDownLoadManager.Installer().installByFile(file.absolutePath)
            }
        }
        AppUpdateDownLoadManager.getDownLoader().startDownload(updateInfo,listener)
    }

    companion object {

        /**
         * The dialog and progress fragments get the entity through these argument keys.
         */
        const val KEY_UPDATE_ENTITY = "key_update_entity"
        const val KEY_UPDATE_DOWNLOAD_FINISH = "key_update_download_finish"
        const val KEY_UPDATE_DOWNLOAD_FILE_PATH = "key_update_download_file_path"

        /**
         * @param context      上下文
         * @param updateInfo UpdateInfo 标识是否需要版本更新。
         */
        @JvmStatic
        fun openActivity(context: Context, updateInfo: UpdateInfo) {
            val intent = Intent(context, HelloVersionUpdateActivity::class.java)
            // NEW_TASK lets callers holding a non-activity Context start this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(KEY_UPDATE_ENTITY, updateInfo)
            context.startActivity(intent)
        }
    }
}
