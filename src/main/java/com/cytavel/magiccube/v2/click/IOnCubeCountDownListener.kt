package com.cytavel.magiccube.v2.click

/** The card's owner, told when a countdown in the card ends or was over already. */
interface IOnCubeCountDownListener {
    fun onCountDownFinish(adapter: ICountDownResultAdapter)
    fun onCountDownExpire(adapter: ICountDownResultAdapter)

    /** Override only what is needed. */
    open class OnCubeCountDownListenerWrapper : IOnCubeCountDownListener {
        override fun onCountDownFinish(adapter: ICountDownResultAdapter) {
        }

        override fun onCountDownExpire(adapter: ICountDownResultAdapter) {
        }
    }
}
