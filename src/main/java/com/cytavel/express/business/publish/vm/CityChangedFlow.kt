/*
 * Maps each SenderReceiver from the source flow to its isCityChanged() result, emitting once per
 * upstream value and emitting null whenever the receiver itself is null.
 */
package com.cytavel.express.business.publish.vm

import com.cytavel.express.business.publish.vm.SenderPublishViewModel.SenderReceiver
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 是否城市切换 flow
 */
class CityChangedFlow(private val source: Flow<SenderReceiver?>) : Flow<Boolean?> {
    override suspend fun collect(collector: FlowCollector<Boolean?>) {
        source.collect {
            collector.emit(it?.isCityChanged())
        }
    }
}
