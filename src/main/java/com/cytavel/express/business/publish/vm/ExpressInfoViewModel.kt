/*
 * Holds the parent SenderPublishViewModel together with the sender-receiver data, summary text and
 * goods-time data, each taken once from the parent's getters when constructed.
 */
package com.cytavel.express.business.publish.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class ExpressInfoViewModel(parent: SenderPublishViewModel) : ViewModel() {
    val senderViewModel: SenderPublishViewModel = parent
    val senderReceiverData: MutableLiveData<SenderPublishViewModel.SenderReceiver> = parent.getSenderReceiver()
    val summaryText: LiveData<String> = parent.getExpectReceiveTime()
    val goodsTimeData: MutableLiveData<SenderPublishViewModel.GetGoodsTime?> = parent.getGoodsTime()
}
