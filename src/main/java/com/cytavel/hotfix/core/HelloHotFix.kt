/*
 * Acts as the entry point for hot-fix patching. init stores the config only once. Then, if the
 * switch allows it and the app runs in the main process in release mode, init removes a stale
 * version record and starts patch polling. fetchPatch requires init first and applies the same
 * gates to a manual patch request. The library helpers load native code either from the patch or
 * from the APK.
 */
package com.cytavel.hotfix.core

import android.content.Context

import com.cytavel.hotfix.entity.PatchInfo
import com.cytavel.hotfix.service.HelloFetchPatchService
import com.cytavel.hotfix.utils.HelloBaseApkVerUtils
import com.cytavel.hotfix.utils.ProcessUtil
import com.tencent.tinker.lib.library.TinkerLoadLibrary
import com.tencent.tinker.lib.tinker.Tinker
import com.tencent.tinker.loader.TinkerRuntimeException
import com.tencent.tinker.lib.util.TinkerLog

object HelloHotFix {
    private const val TAG = "Tinker.HelloHotFix"

    /**
     * Set to true before the switch check, so even a disabled hotfix counts as initialized and
     * blocks a second init.
     */
    var isInitialized = false//hotfix是否已经初始化
    lateinit var config: Config

    fun init(context: Context, config: Config) {
        TinkerLog.i("tinker", "HelloHotFix - startBooting")
        // A repeated call returns here, so the config passed in that call is ignored.
        if (isInitialized) {
            TinkerLog.w(TAG, "hotfix已初始化, 请勿重复调用")
            return
        }
        this.config = config
        // The config is stored before its own init runs, so config.init can already reach
        // HelloHotFix.config.
        this.config.init(context)
        isInitialized = true
        // When the switch disables hotfix, init stops here: no stale-record cleanup and no
        // polling.
        if (isDisabled(config.getHotfixSwitch())) {
            return
        }
        // 非主进程/debuger模式不注册轮询服务
        if (!ProcessUtil.isMainProcess(context) || !ProcessUtil.isReleaseMode(context)) {
            return
        }
        // 移除可能存在verRecord文件, 但tinker目录已被删除情况
        if (HelloBaseApkVerUtils.hasStaleVerRecord(context)) {
            HelloBaseApkVerUtils.removeVerRecord(context)
        }
        HelloFetchPatchService.startPolling(context)
    }

    /**
     * 一旦初始化成功，hotfix在第一次之后不需要再初始化。
     * 本方法需在init之后调用，供手动检查补丁。
     */
    fun fetchPatch(context: Context, patchInfo: PatchInfo) {
        // This check also guards the lateinit config, which would throw
        // UninitializedPropertyAccessException if read before init.
        if (!isInitialized) {
            TinkerLog.w(TAG, "hotfix未初始化")
            return
        }
        if (isDisabled(config.getHotfixSwitch())) {
            return
        }
        // 非主进程/debuger模式不注册轮询服务
        if (!ProcessUtil.isMainProcess(context) || !ProcessUtil.isReleaseMode(context)) {
            return
        }

        HelloFetchPatchService.fetchPatch(context, patchInfo)
    }

    fun loadLibraryFromApk(context: Context?, libName: String?) {
        TinkerLoadLibrary.loadArmLibrary(context, libName)
    }

    fun loadLibraryFromPatch(context: Context?, libName: String?) {
        TinkerLoadLibrary.loadArmV7Library(context, libName)
    }

    fun loadNativeLibrary(context: Context?, libName: String?) {
        // A null or empty name, or a null context, raises TinkerRuntimeException instead of
        // returning.
        if (null == libName || libName.isEmpty() || null == context) {
            throw TinkerRuntimeException("libName or context is null!")
        }
        val itinker: Tinker = Tinker.with(context)
        // The patch's arm64-v8a copy is tried only when Tinker has loaded. If Tinker has not
        // loaded, or that attempt returns false, the library is loaded from the APK below.
        if (itinker.isTinkerLoaded()) {
            // load library from extracted file.
            if (TinkerLoadLibrary.loadLibraryFromTinker(context, "lib/arm64-v8a", libName)) {
                return
            }
        }
        // load library using original approach.
        System.loadLibrary(libName)
    }


}
