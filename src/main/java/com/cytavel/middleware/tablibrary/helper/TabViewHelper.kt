/*
 * Binds a fetched TabInfoEntity onto the registered tabs and refreshes cached tab pictures.
 * bindTabInfos updates the shared skin first, then pairs every TabInfo with every register whose
 * tag matches its tabType. refreshTabCache passes the guids of picture tabs with alwaysShow 0 from
 * both old and current data to TabCacheHelper.
 */
package com.cytavel.middleware.tablibrary.helper

import android.content.Context
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData

object TabViewHelper {


    /**
     * 刷新本地永久性缓存
     * */
    @JvmStatic
    fun refreshTabCache(context:Context, oldData: RegisterData?, currentRegisterData: RegisterData) {
        oldData?.defaultItemData?.run {

            // Only picture tabs with alwaysShow 0 are passed on; TabInfo defaults alwaysShow to 1,
            // so such tabs are skipped unless the data sets 0.
            if(showType == ShowTypeEnum.PICTURE.name && alwaysShow==0){
                TabCacheHelper.updateCache(context,guid)
            }

        }

        currentRegisterData.defaultItemData?.run {

            if(showType == ShowTypeEnum.PICTURE.name && alwaysShow==0){
                TabCacheHelper.updateCache(context,guid)
            }

        }
    }


    /**
     * 数据缓存业务层
     * */
    @JvmStatic
    fun bindTabInfos(entity: TabInfoEntity) {
        val registers = RegisterManager.getInstance().registers

        // If either list is missing, nothing is bound, not even the skin.
        if (entity.tabInfoList == null || registers==null) {
            return
        }

        /**
         * 背景主题数据更新
         * */
        TabDataParse.updateSkinData( entity)


        /**
         * 各个bar处理缓存
         * */
        for (i in 0 until entity.tabInfoList!!.size) {

            for (j in 0 until registers.size) {

                val tabData = entity.tabInfoList!![i]
                val mTabData = registers[j].registerData


                // Matches either form of tag; several TabInfos matching one register apply in
                // order, so the last unexpired one wins.
                if (tabData.tabType == TabDataParse.toTabTypeName(mTabData.tag) || tabData.tabType == mTabData.tag) {
                    TabDataParse.applyDefaultItem(entity,mTabData, tabData)
                    TabDataParse.applySelectItem(entity, mTabData, tabData)
                }

            }
        }
    }
}
