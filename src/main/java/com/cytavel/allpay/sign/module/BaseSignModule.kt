/*
 * Template for one signing flow. Callers set signData, signChannel and listener, then call start2,
 * which runs doSign only when checkPrecondition allows it; release frees whatever a subclass
 * holds.
 */
package com.cytavel.allpay.sign.module

import com.cytavel.allpay.sign.OnSignResultListener

/**
 * @desc 签约逻辑基类，调用顺序为
 * start2()
 * ->checkPrecondition()
 * ->doSign()
 */
abstract class BaseSignModule {

    /**
     * 签约数据，签名信息
     */
    var signData: String = ""

    /**
     * 签约渠道
     */
    var signChannel: String = ""

    /**
     * 签约回调监听
     */
    var listener: OnSignResultListener? = null

    /**
     * 释放资源
     */
    open fun release() {}


    /**
     * 签约前置条件判断
     */
    open fun checkPrecondition(): Boolean {
        return true
    }

    /**
     * 签约
     */
    abstract fun doSign()

    /**
     * When checkPrecondition returns false the flow stops silently here, so a subclass that
     * rejects must report the failure to listener itself.
     */
    fun start2() {
        //判断前置条件
        if (!checkPrecondition()) {
            return
        }

        doSign()
    }
}
