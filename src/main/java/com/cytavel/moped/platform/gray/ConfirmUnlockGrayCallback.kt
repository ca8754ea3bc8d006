/*
 * Turns an A/B test result into a gray decision. For the matching experiment, it stores is_grey
 * via GalileoGrayUtil and reports gray only when is_grey equals 1. Any other experiment stores 0
 * and reports false.
 */
package com.cytavel.moped.platform.gray

import com.cytavel.abtest.core.bean.AbTestResult

class ConfirmUnlockGrayCallback(private val callback: IGrayCallBack) : (AbTestResult) -> Unit {

    override fun invoke(result: AbTestResult) {
        if ("202109241427320123" == result.experimentId) {// AB实验BookID(新建AB实验时分配)
            val extra: Map<String, String>? = result.params
            val isGray =
                if (extra != null && extra["is_grey"] != null) extra["is_grey"]!!.toInt() else null
            GalileoGrayUtil.setLocalGray(isGray)
            callback.onGrayResult(isGray != null && 1 == isGray)
        } else{
            GalileoGrayUtil.setLocalGray(0)
            callback.onGrayResult(false)
        }
    }
}
