/*
 * Wraps CommonService's address calls in suspend functions: each builds a request model, sends it
 * through ExpressNetClient.commonService() and awaits the HiResponse. The two add functions differ
 * only in the role they send, 1 or 2. The list request passes AddressListReq's defaults, so it
 * always sends role 1 and businessType 2.
 */
package com.cytavel.express.repo.common

import com.cytavel.express.repo.common.model.AddAddressReq
import com.cytavel.express.repo.common.model.Address
import com.cytavel.express.repo.common.model.AddressListReq
import com.cytavel.express.repo.common.model.DelAddressReq
import com.cytavel.express.repo.common.model.DeliverAddress
import com.cytavel.express.repo.network.ExpressNetClient
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.await

object CommonRepo {
    suspend fun addAddress(
        receiverMale: String?,
        sendPhone: String?,
        address: DeliverAddress?
    ) : HiResponse<Any> {
        // Passes receiverMale as the request's name and sendPhone as its phone, following
        // AddAddressReq's constructor order, with address first.
        return ExpressNetClient.commonService()
            .addAddress(AddAddressReq(address, receiverMale, sendPhone, role = 1)).await()
    }

    suspend fun getAddressList() : HiResponse<List<Address>>{
        return ExpressNetClient.commonService()
            .getAddressList(AddressListReq()).await()
    }

    suspend fun addAddressAlt(
        receiverMale: String?,
        sendPhone: String?,
        address: DeliverAddress?
    ) : HiResponse<Any> {
        return ExpressNetClient.commonService()
            .addAddress(AddAddressReq(address, receiverMale, sendPhone, role = 2)).await()
    }

    suspend fun deleteAddress(id: String?) : HiResponse<Any> {
        // The request carries the address's id (the id of its list item) and businessType 2.
        return ExpressNetClient.commonService()
            .deleteAddress(DelAddressReq(id)).await()
    }
}
