package com.cytavel.magiccube.v2.click

/** What a finished countdown tells its listener. */
interface ICountDownResultAdapter {
    /** Id of the countdown node in the template. */
    fun getNodeId(): String?

    /** The card's data at the end. */
    fun getData(): Map<String, Any?>?
}
