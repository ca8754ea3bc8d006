/*
 * Reacts to address-search results delivered as PoiResultEvent and turns them into the next
 * publish step. Each instance subscribes itself on construction, and the handler reads the
 * SerializableParams attached to the event. For a start-address search, sourceType picks one of
 * three actions: open the driver publish screen with a source code string, post a
 * HitchDriverPublishAddressEvent when the new driver home is active, or post a
 * HitchPlatformHomeEvent. For an end-address search, businessType picks between publishing a
 * passenger trip and the driver flow. In the driver flow a stored preference flag chooses between
 * auto-publishing and opening the screen.
 */
package com.cytavel.hitch.flutter.searchaddress

import android.content.Context
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.HitchDriverMainFragmentManager
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.business.publish.HitchPublishDriverActivity
import com.cytavel.hitch.event.AutoPublishData
import com.cytavel.hitch.event.AutoPublishEvent
import com.cytavel.hitch.event.HitchDriverPublishAddressEvent
import com.cytavel.hitch.event.HitchPlatformHomeEvent
import com.cytavel.hitchplatform.utils.AppContext
import com.cytavel.hitchplatform.utils.registerEventBus
import com.cytavel.middle.poi_bundle.event.PoiResultEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SearchPublishEventBus {

    /**
     * Application context, not an activity; it is used both for starting the publish screen and
     * for reading and writing the preference flag.
     */
    var context: Context = AppContext.INSTANCE.applicationContext

    init {
        // Subscription happens during construction, so an instance starts receiving PoiResultEvent
        // as soon as it is created.
        registerEventBus(this)
    }

    /**
     * MAIN thread mode keeps activity starts and follow-up posts on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PoiResultEvent) {
        val paramData = event.serializableParam
        // Events whose param is null or of another type are ignored entirely.
        if (paramData != null && paramData is SerializableParams) {
            val param = paramData
            // A result with no searchResult ends handling here, even when the params are valid.
            val searchResult = event.searchResult ?: return
            if (param.searchType == SearchType.START.type) {
                // For sourceType 5 and 12, the screen opens only when businessType is 2, with
                // source "11" for both; any other businessType does nothing.
                if (param.sourceType == 5 || param.sourceType == 12) {
                    if (param.businessType == 2) {
                        HitchPublishDriverActivity.startWithAddresses(
                            context,
                            SearchAddressManager.resultToRouteAddress(searchResult),
                            null,
                            "11"
                        )
                    }
                } else if (param.sourceType == 14) {
                    HitchPublishDriverActivity.startWithAddresses(
                        context,
                        SearchAddressManager.resultToRouteAddress(searchResult),
                        null,
                        "14"
                    )
                } else if (param.sourceType == 15) {
                    // For sourceType 15 and 16, the old driver home gets the publish screen, while
                    // the new home receives an event carrying only startAddress.
                    if (!HitchDriverMainFragmentManager.isIntoNewDriverHome()) {
                        HitchPublishDriverActivity.startWithAddresses(
                            context,
                            SearchAddressManager.resultToRouteAddress(searchResult),
                            null,
                            "15"
                        )
                    } else {
                        // This local shadows the handler's event parameter; only startAddress is
                        // set, so endAddress keeps its default.
                        var event = HitchDriverPublishAddressEvent()
                        event.startAddress = SearchAddressManager.resultToRouteAddress(searchResult)
                        EventBus.getDefault().post(event)
                    }
                } else if (param.sourceType == 16) {
                    if (!HitchDriverMainFragmentManager.isIntoNewDriverHome()) {
                        HitchPublishDriverActivity.startWithAddresses(
                            context,
                            SearchAddressManager.resultToRouteAddress(searchResult),
                            null,
                            "16"
                        )
                    } else {
                        var event = HitchDriverPublishAddressEvent()
                        event.startAddress = SearchAddressManager.resultToRouteAddress(searchResult)
                        EventBus.getDefault().post(event)
                    }
                } else if (param.sourceType == 17) {
                    HitchPublishDriverActivity.startWithAddresses(
                        context,
                        SearchAddressManager.resultToRouteAddress(searchResult),
                        null,
                        "17"
                    )
                } else {
                    // Any other sourceType, including the default 0, reaches the platform home,
                    // using the platform address conversion instead of the route one.
                    val event = HitchPlatformHomeEvent()
                    event.setSearchHisInfo(SearchAddressManager.resultToPlatformAddress(searchResult))
                    EventBus.getDefault().post(event)
                }
            } else if (param.searchType == SearchType.END.type) {
                // An end-address search cannot proceed without the start address picked earlier;
                // if it is missing, nothing is published.
                val startAddr = param.startAddr ?: return
                if (param.businessType == 1) {
                    // pubSource and newSource are derived the same way: sourceType 10 gives "10",
                    // 21 gives "21", and anything else (for example 5) gives "1".
                    val pubSource =
                        if (param.sourceType == 10) "10" else if (param.sourceType == 21) "21" else "1"
                    val newSource =
                        if (param.sourceType == 10) "10" else if (param.sourceType == 21) "21" else "1"
                    val entity = HitchPaxPublishEntity()
                    entity.startAddress = SearchAddressManager.hisInfoToRouteAddress(startAddr)
                    entity.endAddress = SearchAddressManager.resultToRouteAddress(searchResult)
                    entity.pubSource = pubSource
                    // startTime and endTime are nullable and are copied through unchanged.
                    entity.startTime = param.startTime
                    entity.endTime = param.endTime
                    entity.pubMode = param.pubMode
                    entity.newSource = newSource
                    HitchPaxPublishManager.publish(context, entity)
                } else if (param.businessType == 2) {
                    // Unlike the passenger branch, only 10 keeps its own code here, so sourceType
                    // 21 becomes "1". The raw sourceType still travels separately as a string.
                    val pubSource = if (param.sourceType == 10) "10" else "1"
                    // This preference decides whether the driver trip is published directly
                    // without showing the publish screen.
                    val isDirectPublish = HitchSPConfig.getCreateSpHandle(context)
                        .getBoolean(HitchSPConfig.publishByClickTopSearchViewKey())
                    if (isDirectPublish) {
                        val autoPublishData = AutoPublishData(
                            SearchAddressManager.hisInfoToRouteAddress(startAddr),
                            SearchAddressManager.resultToRouteAddress(searchResult),
                            pubSource,
                            param.sourceType.toString()
                        )
                        // Auto-publish is handed off as an event; no screen is opened from here.
                        EventBus.getDefault().post(AutoPublishEvent(autoPublishData))
                    } else {
                        // Explicitly stores false, so the key holds false after a non-direct
                        // publish.
                        HitchSPConfig.getCreateSpHandle(context)
                            .putBoolean(HitchSPConfig.publishByClickTopSearchViewKey(), false)
                        if (!HitchDriverMainFragmentManager.isIntoNewDriverHome()) {
                            // isDirectPublish is always false on this path because the branch is
                            // only reached when the flag is false.
                            HitchPublishDriverActivity.startWithAddresses(
                                context,
                                SearchAddressManager.hisInfoToRouteAddress(startAddr), SearchAddressManager.resultToRouteAddress(
                                    searchResult
                                ), pubSource, param.sourceType.toString(), isDirectPublish
                            )
                        } else {
                            // The new driver home receives only the end address; startAddr is not
                            // included in this event.
                            var event = HitchDriverPublishAddressEvent()
                            event.endAddress = SearchAddressManager.resultToRouteAddress(searchResult)
                            EventBus.getDefault().post(event)
                        }
                    }
                }
            }
        }
    }

}
