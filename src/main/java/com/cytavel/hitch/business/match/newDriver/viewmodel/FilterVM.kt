/*
 * Holds the driver match screen's filter settings as plain fields and LiveData. handleAction
 * ignores every action, so the fields change only through direct assignment. convertType maps one
 * numbering of type onto another, and the grey check is read lazily once.
 */
package com.cytavel.hitch.business.match.newDriver.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.grey.GreyProxy
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.newDriver.model.uistate.FilterState
import com.cytavel.hitch.business.match.newDriver.ui.action.FilterUIAction
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.cytavel.mvi.core.UISingleEvent

class FilterVM(application: Application) :
    MVIAndroidViewModel<FilterState, FilterUIAction, UISingleEvent>(application) {

    var type = 0

    /**
     * Computed on first read and then cached for the life of this instance.
     */
    val driverTemporaryFilterGray: Boolean by lazy {
        GreyProxy.isGray("GZP200_62_driver_match")
    }

    var selectedItem: HitchDiscoveryItem? = null

    var discoveryItem: HitchDiscoveryItem? = null

    val refreshing = MutableLiveData<Boolean>()

    var sortType = 1
    var cityCode = ""
    var autoApply = true
    var timeSelected = false
    var startAddress = ""
    var showAll = false

    var sortMode = 1
    var radius: Int = 1
    var routeText = ""
    var dateText = ""
    val tabIndexes = MutableLiveData<IntArray>(intArrayOf(1, 2))
    var searchKeyword = ""
    val driverSwitch = MutableLiveData(true)
    var hasPassengerFilter = false
    var filterChanged = false

    /**
     * For example, 3 gives 2, 2 gives 1 and 4 gives 3; every other value, including 1, gives 0.
     */
    fun convertType(localType: Int): Int{
        return when(localType){
            3->2
            2->1
            4->3
            else->0
        }
    }

    /**
     * Every FilterUIAction is ignored here.
     */
    override fun handleAction(action: FilterUIAction) {
    }

    override fun initState(): FilterState {
        return FilterState
    }

}
