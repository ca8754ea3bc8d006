/*
 * Decides whether a photo is usable from how much near-white area it holds, and separately encodes
 * bitmaps as Base64 JPEG text. analysis shrinks the image with preProcessBitmap, then
 * analysisBitmap cuts it into a divide-by-divide grid and measures each tile's share of pixels
 * that isWhite accepts under tolerance cor, stopping at the first tile whose share is below rate
 * percent.
 */
package com.cytavel.bundlelibrary.web.util

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.util.Base64
import android.util.Log
import io.reactivex.Observable
import java.io.ByteArrayOutputStream

private const val TAG = "BitmapUtils"

/**
 * 将Bitmap以JPEG压缩后转为Base64字符串
 */
fun bitmap2base64(bitmap: Bitmap): Observable<String> {
    // The work runs on each subscription, so every subscriber re-encodes; any failure is reported
    // as a bare IllegalStateException, with the cause only printed.
    return Observable.create { emitter ->
        var baos: ByteArrayOutputStream? = null
        var result: String
        try {
            baos = ByteArrayOutputStream()
            // Quality 30 of 100 keeps the string short; Base64.DEFAULT also inserts line breaks
            // into the output.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, baos)
            baos.flush()
            result = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)
            emitter.onNext(result)
        } catch (e: Exception) {
            e.printStackTrace()
            emitter.onError(IllegalStateException())

        } finally {
            baos?.close()
            emitter.onComplete()
        }
    }

}


/**
 * 对彩片进行预处理
 */
fun preProcessBitmap(bitmap: Bitmap, scaleSize: Int): Bitmap {
    val originWidth = bitmap.width
    val originHeight = bitmap.height
    Log.d(TAG, "originWidth:$originWidth, originHeight:$originHeight")


    // scaleSize must be positive: 2 gives scale 0.5, turning 800x600 into 400x300, and filter
    // false samples without smoothing.
    val scale = 1f / scaleSize
    val matrix = Matrix()
    matrix.setScale(scale, scale)
    return Bitmap.createBitmap(
        bitmap, 0, 0,
        originWidth, originHeight, matrix, false
    )

}


/**
 * 计算出当前Bitmap的毁损程度
 * cor :  色差，[0-255]
 * scale： 缩放比例
 * divide: 图片切分的个数
 * rate: 当某一块碎片的白色区域占比小于[rate]的时候，判定为彩片可用
 */
fun analysis(bitmap: Bitmap, cor: Int, scale: Int, divide: Int, rate: Int): Pair<Boolean, Int> {


    return analysisBitmap(preProcessBitmap(bitmap, scale), cor, divide, rate)
}

/**
 * 计算出当前的Bitmap的毁损程度
 * cor : 色差 [0-255]
 * divide: 切片
 * rate: rate 百分比[0, 100]
 */
fun analysisBitmap(bitmap: Bitmap, cor: Int, divide: Int, rate: Int): Pair<Boolean, Int> {
    Log.d(TAG, "cor:$cor, divide: $divide, rate: $rate")
    val resultArray = arrayListOf<Int>()

    val width = bitmap.width
    val height = bitmap.height
    Log.d(TAG, "width:$width, height: $height")

    // Integer division drops leftover edge pixels: width 1003 with divide 4 gives step 250 and
    // tiles at 0, 250, 500 and 750, so the last 3 columns are never checked; a divide larger than
    // the width or height gives step 0, which step rejects.
    val widthStep = width / divide
    val tmpWidth = width - (width % divide)
    val heightStep = height / divide
    val tmpHeight = height - (height % divide)

    Log.d(TAG, "widthStep:$widthStep, heightStep: $heightStep")
    // Tiles are visited row by row, left to right, so the first qualifying tile in that order
    // decides the result.
    for (h in 0 until tmpHeight step heightStep) {
        for (w in 0 until tmpWidth step widthStep) {


            Log.d(TAG, "[$w, $h, $widthStep, $heightStep]")
            //切图

            val splitBitmap = Bitmap.createBitmap(bitmap, w, h, widthStep, heightStep)


            //计算其占比
            val result = analysisBitmap(splitBitmap, cor)
            Log.d(TAG, "result: $result")
            // With rate 30 the limit is 0.3, so a tile that is 25% white returns (true, 25) at
            // once.
            if (result < rate / 100f) {
                return true to (result * 100).toInt()
            }
            resultArray.add((result * 100).toInt())
        }
    }
    // No tile qualified, so the percentage returned is the bottom-right tile's.
    return false to resultArray.last()
}

/**
 * 计算白色像素扣除[rate]配额后剩余的占比，配额用尽时返回0
 */
private fun analysisBitmap(bitmap: Bitmap, cor: Int, rate: Int): Float {

    // Returns rate minus the white fraction: rate 1, 100 pixels and 20 white gives 80/100 = 0.8;
    // once white pixels exceed rate times the pixel count it returns 0.
    val width = bitmap.width
    val height = bitmap.height
    val totalPixel = width * height
    var remindPixel = rate * totalPixel


    for (h in 0 until height) {
        for (w in 0 until width) {
            val pixel = bitmap.getPixel(w, h)
            if (isWhite(pixel, cor)) {
                remindPixel -= 1
                if (remindPixel < 0) {
                    return 0f
                }

            }
        }
    }
    return remindPixel / totalPixel.toFloat()

}


/**
 * 计算出当前Bitmap中[色差]下白色像素的占比
 */
private fun analysisBitmap(bitmap: Bitmap, cor: Int): Float {
    val startTime = System.currentTimeMillis()
    var whitePixel = 0
    val width = bitmap.width
    val height = bitmap.height
    val totalPixel = width * height
    for (h in 0 until height) {
        for (w in 0 until width) {
            val pixel = bitmap.getPixel(w, h)
            if (isWhite(pixel, cor)) {
                whitePixel += 1
            }
        }
    }

    Log.d(
        TAG,
        "analysisBitmap $bitmap cost: ${System.currentTimeMillis() - startTime}ms"
    )

    return whitePixel / totalPixel.toFloat()
}


/**
 * cor widens the accepted range: cor 15 needs red, green and blue each above 240, that is 241 to
 * 255; alpha is ignored.
 */
fun isWhite(argb: Int, cor: Int): Boolean {
    return ((255 - cor) < Color.red(argb))
        .and((255 - cor) < Color.green(argb))
        .and((255 - cor) < Color.blue(argb))
}

fun isNotWhite(argb: Int, cor: Int): Boolean {
    // Uses a fixed 240 threshold and is true when any one channel falls below it.
    return (240 > Color.red(argb))
        .or(240 > Color.green(argb))
        .or(240 > Color.blue(argb))

}
