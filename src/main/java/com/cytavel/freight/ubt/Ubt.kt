/*
 * Calls the block and passes a non-null result to HiUBT tracking, so a null result reports
 * nothing.
 */
package com.cytavel.freight.ubt

import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BaseUbtEvent

/**
 * 埋点上报
 */
fun <T: BaseUbtEvent> ubt(block: ()-> T?){

    block.invoke()?.let {
        HiUBT.getInstance().track(it)
    }
}
