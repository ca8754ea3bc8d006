package com.cytavel.magiccube.v2.configs

import com.cytavel.magiccube.v2.click.IOnCubeCountDownListener

/** What a card's owner wants told: countdowns and data the card fetched itself. */
class MagicInfo private constructor(
    val countDownListener: IOnCubeCountDownListener?,
    val httpListener: HttpListener?
) {
    interface HttpListener {
        fun onDataUpdated(data: HashMap<String, Any?>?)
    }

    class Builder {
        private var countDownListener: IOnCubeCountDownListener? = null
        private var httpListener: HttpListener? = null

        fun setCountDownListener(listener: IOnCubeCountDownListener?) = apply { countDownListener = listener }
        fun setHttpListener(listener: HttpListener?) = apply { httpListener = listener }
        fun build() = MagicInfo(countDownListener, httpListener)
    }
}
