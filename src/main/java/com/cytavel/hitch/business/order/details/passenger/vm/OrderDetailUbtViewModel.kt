package com.cytavel.hitch.business.order.details.passenger.vm

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The analytics fields of the passenger's detail page, built from the order as it is now. */
class OrderDetailUbtViewModel(private val passengerViewModel: HitchOrderDetailPassengerViewModel) : ViewModel() {

    /** The page's common fields: the order, its status and the driver. */
    fun buildUbtParams(): HashMap<String, String> {
        val detail = passengerViewModel.passengerOrderDetailValue
        return hashMapOf(
            "pax_journey_guid" to passengerViewModel.passengerOrderGuid,
            "order_status" to (detail?.status ?: passengerViewModel.passengerOrderStatusValue ?: 0).toString(),
            "driv_journey_guid" to (detail?.driverInfo?.driverGuid ?: ""),
            "package_id" to (detail?.packageId ?: ""),
            "source_from" to sourceFromForUbt()
        )
    }

    fun getBusinessInfo(): HashMap<String, String> = buildUbtParams()

    fun businessInfo(): HashMap<String, String> = buildUbtParams()

    fun getUbtParams(): HashMap<String, String> = buildUbtParams()

    fun commonParams(): HashMap<String, String> = buildUbtParams()

    fun pageBusinessInfo(): HashMap<String, String> = buildUbtParams()

    fun createBusinessInfo(): HashMap<String, String> = buildUbtParams()

    /** The page fields with the popup's own marker. */
    fun popupBusinessInfo(): HashMap<String, String> = buildUbtParams().apply { put("is_popup", "1") }

    /** Where the page was opened from. */
    fun sourceFromForUbt(): String = passengerViewModel.afterFrom.toString()
}

class OrderDetailUbtViewModelFactory(private val passengerViewModel: HitchOrderDetailPassengerViewModel) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = OrderDetailUbtViewModel(passengerViewModel) as T
}
