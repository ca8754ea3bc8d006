/*
 * Wraps A/B experiment lookups for map features. Each function asks CytaVelAbTest for one main and
 * sub experiment pair, then turns the result's string params into a flag, a count, a label or a
 * text, with a fallback when a param is missing or not an integer. The functions share no state
 * apart from the two private ids used by isFeatureOpenByDefault, so they can be called in any
 * order.
 */
package com.cytavel.mapcommon.util

import android.content.Context
import android.text.TextUtils
import com.cytavel.abtest.core.CytaVelAbTest

object MapABUtil {
    /**
     * 命中该实验分组且参数 isOpen 为 1 时返回 true
     */
    fun isFeatureOpen(context: Context): Boolean {
        val abs = CytaVelAbTest.getInstance().getAbTestResult(context, mainExperimentId = "202205161215391755", subExperimentId = "202205161215396328")
        // 默认策略 1-开启，0-关闭
        return if ((abs?.groupId ?: "") == "202205161215396328" && abs?.params?.get("isOpen")?.toIntOrNull() == 1) {
            true
        } else {
            false
        }
    }

    /**
     * 命中该实验分组且参数 isOpen 为 1 时返回 true
     */
    fun isFeatureOpenByDefault(context: Context): Boolean {
        // 此实验的两个id按相反顺序传入，结果与 subExperimentId 比较
        val posResult = CytaVelAbTest.getInstance().getAbTestResult(context, mainExperimentId = subExperimentId, subExperimentId = mainExperimentId)
        //默认策略 1-开启，0-关闭
        return if ((posResult.experimentId ?: "") == subExperimentId && posResult.params?.get("isOpen")?.toIntOrNull() == 1) {
            true
        } else {
            false
        }
    }


    /**
     * 读取实验参数 openSelf 与 spotMaxShowCount
     *
     * @param context 上下文
     * @return 第一个元素为 openSelf 是否开启（1：开启），
     *         第二个元素为最大展示次数 spotMaxShowCount，默认 3
     */
    fun getSelfOpenWithMaxShowCount(context: Context): Pair<Boolean, Int> {
        val abs = CytaVelAbTest.getInstance().getAbTestResult(context, mainExperimentId ="202206011043056306" , subExperimentId = "202206011043061516")
        val abParam = abs.params
        // Any value other than the integer 1, including a missing key, means off.
        val openSelf = abParam?.get("openSelf")?.toIntOrNull() == 1
        // A missing or non-integer value falls back to 3, so "5" gives 5 but "five" gives 3.
        val spotMaxShowCount = abParam?.get("spotMaxShowCount")?.toIntOrNull() ?: 3
        return Pair(openSelf, spotMaxShowCount)
    }

    /**
     * 返回 "V" 加实验参数 abType，默认为 V11
     */
    fun getAbTypeLabel(context: Context): String {
        val abs = CytaVelAbTest.getInstance().getAbTestResult(context, mainExperimentId ="202205301731276195" , subExperimentId = "202205301731283941")
        val thirdDefault = 11
        // abType "7" yields "V7", while a missing or non-numeric abType yields "V11".
        val abTestType = abs.params?.get("abType")?.toIntOrNull() ?: thirdDefault
        return "V$abTestType"
    }

    /**
     * 读取实验参数 isOpen 与 spotCount
     *
     * @return 第一个元素为 isOpen 是否开启（1：开启），第二个元素为 spotCount，默认 3
     */
    fun getSpotOpenWithCount(context: Context): Pair<Boolean, Int> {
        val abs = CytaVelAbTest.getInstance().getAbTestResult(context, mainExperimentId = "202207130945085181", subExperimentId = "202207130945088386")
        val abParam = abs.params
        val openSelf = abParam?.get("isOpen")?.toIntOrNull() == 1
        val spotCount = abParam?.get("spotCount")?.toIntOrNull() ?: 3
        return Pair(openSelf, spotCount)
    }

    /**
     * 读取实验参数 text，为空时返回默认文案
     */
    fun getDispatchPositionText(context: Context): String {
        val posResult = CytaVelAbTest.getInstance().getAbTestResult(context, mainExperimentId = "202212091111296340", subExperimentId = "202212091111309001")
        val abParams = posResult.params
        val text = abParams?.get("text")
        if(text != null && !TextUtils.isEmpty(text)){
            return text
        }

        return "暂未获取到司机位置"
    }

    /**
     * 主实验id
     */
    private val mainExperimentId = "202205091014555255"

    /**
     * 子实验key
     */
    private val subExperimentId = "202205091014547368"
}
