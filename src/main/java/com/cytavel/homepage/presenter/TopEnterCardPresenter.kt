/*
 * Sends analytics for the top entry cards through stateless companion functions. trackEntityExpose
 * walks at most the first 15 entries, collects each entry's V3 track map and fires a corner expose
 * event for each entry whose corner shows. It then passes the list to trackExposeList, which sends
 * it as one JSON-encoded module expose event. trackCornerClick logs a click on a shown corner.
 */
package com.cytavel.homepage.presenter

import com.google.gson.Gson
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.homepage.model.TopEnterEntity

class TopEnterCardPresenter {

    companion object {
        fun trackExposeList(xidList: List<HashMap<String, String>>?){
            // Nothing is sent for a null or empty list.
            if (xidList.isNullOrEmpty()){
                return
            }
            val ubtLogInfo = HashMap<String, String>()
            // Two entries give a JSON array of two objects, stored under xidlist.
            val xid = Gson().toJson(xidList)
            ubtLogInfo["xidlist"] = xid
            UbtUtil.addModelExposeEvent(
                "platform",
                "app_home_new",
                "platform_home.mainbutton",
                "platform_home.mainbutton",
                ubtLogInfo
            )
        }

        fun trackCornerExpose(item: TopEnterEntity){
            if(!item.isCornerShow()){
                return
            }
            val exposeEvent = ExposeEvent(
                "platform",
                "app_home_new",
                "platform_subscript",
                "platform_subscript",
                1
            );
            exposeEvent.putAllBusinessInfo(item.createTrackCornerInfo())
            HiUBT.getInstance().track(exposeEvent);
        }

        fun trackEntityExpose(itemList: List<TopEnterEntity>){
            if(itemList.isNullOrEmpty()){
                return
            }
            val xidList = ArrayList<HashMap<String, String>>()
            // 20 entries give 15 and 4 give 4; entries past the fifteenth are not reported.
            val maxExpose: Int = minOf(itemList.size, 15)
            for (i: Int in 0 until maxExpose){
                val topEnterEntity = itemList[i]
                val ubtInfo = topEnterEntity.createTrackInfoV3()
                xidList.add(ubtInfo)
                trackCornerExpose(topEnterEntity)
            }
            trackExposeList(xidList)
        }

        fun trackCornerClick(item: TopEnterEntity?){
            // A null item or hidden corner sends nothing.
            if(item == null || !item.isCornerShow()){
                return
            }
            val clickEvent = ClickButtonEvent(
                "platform",
                "app_home_new",
                "platform_subscript"
            );
            clickEvent.putAllBusinessInfo(item.createTrackCornerInfo())
            HiUBT.getInstance().track(clickEvent);
        }
    }

}
