package com.cytavel.hotfix.service

import android.content.Context
import com.cytavel.hotfix.entity.PatchInfo
import com.tencent.tinker.lib.tinker.TinkerInstaller
import com.tencent.tinker.lib.util.TinkerLog
import java.io.File

/**
 * Receives patches: a patch file already downloaded into the app's patch directory is handed to
 * Tinker to apply on the next start. There is no patch server in this build; polling only picks up
 * a patch file that is present.
 */
object HelloFetchPatchService {
    private const val TAG = "Tinker.FetchPatch"
    private const val PATCH_DIR = "hotfix_patch"

    private fun patchFile(context: Context, version: String?) =
        File(File(context.filesDir, PATCH_DIR), "patch_${version ?: "latest"}.apk")

    @JvmStatic
    fun startPolling(context: Context) {
        val dir = File(context.filesDir, PATCH_DIR)
        dir.listFiles()?.filter { it.isFile && it.name.endsWith(".apk") }?.maxByOrNull { it.lastModified() }?.let {
            TinkerLog.i(TAG, "applying patch %s", it.name)
            TinkerInstaller.onReceiveUpgradePatch(context, it.absolutePath)
        }
    }

    @JvmStatic
    fun fetchPatch(context: Context, patchInfo: PatchInfo) {
        val file = patchFile(context, patchInfo.patchVersion)
        if (file.exists()) {
            TinkerInstaller.onReceiveUpgradePatch(context, file.absolutePath)
        } else {
            TinkerLog.w(TAG, "patch %s is not downloaded", patchInfo.patchVersion)
        }
    }
}
