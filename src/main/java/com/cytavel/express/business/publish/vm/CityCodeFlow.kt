/*
 * Maps each SenderReceiver from the source flow to its send address's city code, emitting null
 * when the receiver or its address is null.
 */
package com.cytavel.express.business.publish.vm

import com.cytavel.express.business.publish.vm.SenderPublishViewModel.SenderReceiver
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CityCodeFlow(private val source: Flow<SenderReceiver?>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        source.collect {
            collector.emit(it?.sendAddressInfo?.cityCode)
        }
    }
}
