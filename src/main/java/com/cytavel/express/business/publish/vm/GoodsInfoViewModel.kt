/*
 * Gives the goods form its remarks, journey price and product detail, all taken from the parent
 * SenderPublishViewModel, and loads the remark template on demand. updateRemarks writes into the
 * parent's remarks LiveData. requestRemark returns a cold flow, so its body runs again on every
 * collection. It emits a cached template if one is set; otherwise it fetches remark options by a
 * city-change code and emits a success or an error.
 */
package com.cytavel.express.business.publish.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.cytavel.express.business.publish.product.ProductDetail
import com.cytavel.express.repo.deliver.DeliverRepo
import com.cytavel.express.repo.deliver.model.res.JourneyPriceInfo
import com.cytavel.express.repo.deliver.model.res.RemarkInfo
import com.cytavel.vehicle.aac.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class GoodsInfoViewModel(parent: SenderPublishViewModel) : ViewModel() {

    val senderViewModel: SenderPublishViewModel = parent
    var remarks: MutableLiveData<List<String>> = parent.getComments()
    var journeyPrice: LiveData<Resource<JourneyPriceInfo>> = parent.journeyPrice
    val productDetail: MutableLiveData<ProductDetail> = parent.getProductDetail()

    private var remarkTemplate: MutableLiveData<RemarkTemplate> = MutableLiveData()

    /**
     * LiveData.setValue is used here, so this must be called on the main thread.
     */
    fun updateRemarks(remarks: List<String>) {
        this.remarks.value = remarks
    }

    /**
     * Each collection either ends after the cached value or calls the repository, then emits
     * loading followed by exactly one success or error.
     */
    fun requestRemark(): Flow<Resource<RemarkTemplate>> = flow {
        // A non-null cached template short-circuits the fetch through the labelled return.
        remarkTemplate.value?.run {
            emit(Resource.success(this))
            return@flow
        }
        // Missing sender-receiver data counts as unchanged, so null gives code "0" and a changed
        // city gives "1".
        val isCityChanged = senderViewModel.getSenderReceiver().value?.isCityChanged() ?: false
        val code = if (isCityChanged) "1" else "0"
        val remarkRes = DeliverRepo.fetchRemark(code)
        emit(Resource.loading(RemarkTemplate("", emptyList<String>()), null))
        if(remarkRes.isSuccess) {
            // Throws if a successful result carries null data or data that is not a RemarkInfo.
            val remarkInfo = remarkRes.data as RemarkInfo
            emit(
                Resource.success(
                    RemarkTemplate(
                    remarkInfo.mainOption,
                    remarkInfo.subOption
                )))
        } else {
            // A failure carries the repository's code and message.
            emit(
                Resource.error(
                    remarkRes.msg,
                    remarkRes.code
                ))
        }
    }

    data class RemarkTemplate(val remarkSubTitle: String, val remarkContent: List<String>)
}
