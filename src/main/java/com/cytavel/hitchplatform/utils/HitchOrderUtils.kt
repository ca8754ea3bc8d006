/*
 * Helpers for hitch order screens: remapping status codes, choosing type arrays, building status
 * text and showing contact and warning dialogs, plus copying text to the clipboard and saving a
 * bitmap to shared storage. The functions are independent, except that getTypesFor falls back to
 * getAllTypes.
 */
package com.cytavel.hitchplatform.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ThreadUtils
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hitch.business.config.HitchConstantConfig
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.vehicle.systemActivity.VehicleSystemActivityDelegate
import com.jingyao.freight.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Several source codes share one target, so 101 and 112 both give 14; any unlisted value, such as
 * 999, is returned unchanged.
 */
fun Int.mapOrderState(): Int {
    return when (this) {
        1 -> 7
        2 -> 9
        3 -> 10
        4 -> 8
        5 -> 11
        6 -> 12
        101, 102, 103, 110, 111, 112 -> 14
        104, 105, 106, 107, 108, 109 -> 13
        114 -> 8
        115 -> 9
        116 -> 10
        117 -> 13
        207, 209 -> 9
        208, 210 -> 10
        213 -> 9
        214 -> 15
        else -> this
    }
}


fun getSingleType(typeArray: IntArray): Int {


    // Only a one-element array yields its element; empty or multi-element arrays give 0.
    return if (typeArray.size == 1) typeArray.single() else 0

}
//3拼车失败
fun getPoolingStatusText(context: Context, poolingStatus: Int): String =
    when (poolingStatus) {
        2-> {
            context.getString(R.string.hitch_pooling_now)
        }
        3 -> {
            context.getString(R.string.hitch_pooling_fail)
        }
        4 -> {
            context.getString(R.string.hitch_pooling_success)
        }
        else -> {
            context.getString(R.string.hitch_no_pooling_text)
        }
    }

/**
 * The default title is built from the customer service phone number, and confirm dials that same
 * number.
 */
fun showContactDialog(context: Context, title: String = context.getString(R.string.hitch_i_want_call_service, HitchConstantConfig.getHitchCustomServicePhone())) {
    EasyBikeDialog.Builder(context).apply {
        setTitle(title)
        setCancelButton(context.getString(R.string.hitch_cancel), null)
        setConfirmButton(context.getString(R.string.hitch_call_customer_service)) { dialog, which ->
            VehicleSystemActivityDelegate.callPhone(context, HitchConstantConfig.getHitchCustomServicePhone())
        }
        setConfirmTextColor(ContextCompat.getColor(context, R.color.hitch_color_007aff))
        setCancelTextColor(ContextCompat.getColor(context, R.color.hitch_color_007aff))
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }.create().show()
}

fun copyWechatNumber(context: Context) {
    val mClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val copyText = "示例科技服务号"
    // The clip label is empty; only the fixed text is copied, and a toast confirms it afterwards.
    val mClipData = ClipData.newPlainText("", copyText)
    if (mClipData != null) {
        mClipboardManager.setPrimaryClip(mClipData)
    }
    context.showToast(context.getString(R.string.hitch_wechat_follow))
}

/**
 * 保存图片到图库，并刷新图库
 *
 * @param bmp
 */
fun saveBitmapToGallery(context: Context, bmp: Bitmap?) {
    try {
        // 首先保存图片
        val appDir = File(Environment.getExternalStorageDirectory().absolutePath, "示例科技")
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        // Naming by current milliseconds gives each save a distinct file unless two saves land in
        // the same millisecond.
        val fileName = "${System.currentTimeMillis()}.jpg"
        val file = File(appDir, fileName)
        FileOutputStream(file).use {
            // A null bitmap still leaves an empty file, which is flushed and announced to the
            // media scanner.
            if (bmp != null) {
                bmp.compress(Bitmap.CompressFormat.JPEG, 90, it)
            }
            it.flush()
            // 保存图片后发送广播通知更新数据库
            val uri = Uri.fromFile(file)
            uri?.let {
                val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri)
                // The broadcast always goes out on the main thread; it is posted there when the
                // save runs on a worker thread.
                if (!ThreadUtils.isMainThread()) {
                    Handler(Looper.getMainLooper()).post {
                        context.sendBroadcast(mediaScanIntent)
                    }
                } else {
                    context.sendBroadcast(mediaScanIntent)
                }

            }
        }
    } catch (e: IOException) {
        e.printStackTrace()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

//出行类型为:1，2，3三种情况选择组合出所有情况
fun getComplementTypes(types: Int, opposeType: Int): IntArray {
        // Types 1, 2 or 3 are returned alone; any other value falls through to opposeType, e.g.
        // types 0 with opposeType 2 gives [1, 3].
        return when {
            types == 1 -> intArrayOf(1)
            types == 2 -> intArrayOf(2)
            types == 3 -> intArrayOf(3)
            else -> when (opposeType) {
                1 -> intArrayOf(1, 2, 3)
                2 -> intArrayOf(1, 3)
                3 -> intArrayOf(1, 2)
                else -> intArrayOf(1, 2, 3)
            }
        }
}

fun getAllTypes(): IntArray {
    return intArrayOf(1, 2, 3)
}

fun getTypesFor(types: Int, passengerType: Int): IntArray =
    if (types != 0) intArrayOf(types)
    else when (passengerType) {
        1 -> intArrayOf(1, 2, 3)
        2 -> intArrayOf(1, 3)
        3 -> intArrayOf(1, 2)
        else -> getAllTypes()
    }

fun showPassengerWarnDialog(context: Context, type: Int) {
    HMUIDialogHelper.Builder01(context).apply {
        setTitle(context.getString(R.string.hitch_driver_warn_passenger_title))
        // Type 1 selects hitch_passanger_border_call; every other value selects
        // hitch_diver_border_call.
        val tips = if (type == 1) R.string.hitch_passanger_border_call else R.string.hitch_diver_border_call
        setMessage(context.getString(tips))
        addButton(IDialogContentProvider.ButtonParams().apply {
            setText(context.getString(R.string.hitch_close))
            setStyle(0)
            // The close button dismisses through the helper, using the clicked view.
            setOnClickListener(View.OnClickListener {
                HMUIDialogHelper.dismiss(it)
            })
        })
    }.build().show()
}

/**
 * Driver only gives 3, passenger only 2, both 1, neither -1.
 */
fun resolveRideType(isDriver: Boolean, isPassenger: Boolean) = when {
    isDriver && !isPassenger -> 3
    !isDriver && isPassenger -> 2
    isDriver && isPassenger -> 1
    else -> -1
}
