package com.cytavel.magiccube.v2.click

/** A countdown widget: told when its count ends, or when it was over before it began. */
interface IOnCardCountDownListener {
    fun onFinish()
    fun onExpire()
}
