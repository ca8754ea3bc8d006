/*
 * Turns incoming tab data into register display state. toTabTypeName maps a register tag to a
 * TabTypeEnum name so an incoming tabType can be matched against it. updateSkinData stores the
 * background on the shared RegisterManager skin data. applyDefaultItem and applySelectItem fill a
 * register's unchecked and checked item data from one TabInfo. Each writer skips its writes when
 * the relevant endTime is already past, and a null endTime counts as never expiring.
 */
package com.cytavel.middleware.tablibrary.helper

import android.graphics.Color
import com.cytavel.bundlelibrary.config.MainBottomTabConfig
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.entity.TabInfo
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.entity.TabTypeEnum
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.middleware.tablibrary.manager.data.RegisterData

object TabDataParse {
    /**
     * Returns null for any tag outside the five config keys, so bindTabInfos also compares the raw
     * tag.
     */
    fun toTabTypeName(key: String?): String? {
        return when (key) {
            MainBottomTabConfig.TAB_HOME -> TabTypeEnum.HOME.name
            MainBottomTabConfig.TAB_MEDIA -> TabTypeEnum.MEDIA.name
            MainBottomTabConfig.TAB_WALLET -> TabTypeEnum.WALLET.name
            MainBottomTabConfig.TAB_ME -> TabTypeEnum.ME.name
            MainBottomTabConfig.TAB_DRIVER -> TabTypeEnum.DRIVER.name
            else -> null
        }
    }

    fun updateSkinData(entity: TabInfoEntity) {
        // A null endTime falls back to Long.MAX_VALUE and never expires; an endTime of 1000
        // against a current millis in the trillions returns early and keeps the previous skin.
        if ((entity.backgroundInfo?.endTime ?: Long.MAX_VALUE) < System.currentTimeMillis()) {
            return
        }

        entity.apply {

            // These fields are overwritten even when backgroundInfo is null, which sets picUrl,
            // suffix and endTime to null.
            RegisterManager.getInstance().tabSkinData.apply {
                this.picUrl = backgroundInfo?.picUrl
                this.suffix = backgroundInfo?.suffix
                this.endTime = backgroundInfo?.endTime
            }
        }

    }


    fun applyDefaultItem(entity: TabInfoEntity,
                         registerData: RegisterData,
                         tabInfo: TabInfo) {

        // The return inside run exits applyDefaultItem entirely; when defaultItemData is null,
        // nothing is written.
        registerData.defaultItemData?.run {
            if ((tabInfo.endTime ?: Long.MAX_VALUE) < System.currentTimeMillis()) {
                return
            }

            try {
                // An absent unchecked colour uses newStyleColor; parseColor throws on a malformed
                // string, and the catch then falls back to the same colour.
                color = if(entity.backgroundInfo?.uncheckedColor != null){
                    Color.parseColor(entity.backgroundInfo?.uncheckedColor ?: null)
                } else {
                    newStyleColor
                }

            } catch (e: Exception) {
                /**
                 * 颜色解析失败时等于新底色
                 * */
                color = newStyleColor
            }



            // The unchecked picture and suffix feed the default state; most fields become null
            // when TabInfo lacks them, but newStyleTitle keeps its old value and showType defaults
            // to PICTURE.
            picUrl = tabInfo?.uncheckedPicUrl
            alwaysShow = tabInfo?.alwaysShow
            showType = tabInfo?.showType ?: ShowTypeEnum.PICTURE.name
            labelContent = tabInfo?.content
            newStyleTitle = tabInfo?.tabName ?: newStyleTitle
            suffix = tabInfo?.uncheckedSuffix
            guid = tabInfo?.guid
            endTime = tabInfo?.endTime
            showMomentRedPoint = tabInfo?.showMomentRedPoint

        }



    }

    fun applySelectItem(
                        entity: TabInfoEntity,
                        registerData: RegisterData,
                        tabInfo: TabInfo) {


        // Same steps as applyDefaultItem but for the selected state, using the checked colour,
        // picture and suffix.
        registerData.selectItemData?.run {

            if ((tabInfo.endTime ?: Long.MAX_VALUE) < System.currentTimeMillis()) {
                return
            }

            try {
                color = if(entity.backgroundInfo?.checkedColor != null){
                    Color.parseColor(entity.backgroundInfo?.checkedColor ?: null)
                } else {
                    newStyleColor
                }

            } catch (e: Exception) {
                /**
                 * 颜色解析失败时等于新底色
                 * */
                color = newStyleColor
            }

            alwaysShow = tabInfo?.alwaysShow
            showType = tabInfo?.showType ?: ShowTypeEnum.PICTURE.name
            labelContent = tabInfo?.content
            newStyleTitle = tabInfo?.tabName ?: newStyleTitle
            suffix = tabInfo?.checkedSuffix
            picUrl = tabInfo?.checkedPicUrl
            guid = tabInfo?.guid
            endTime = tabInfo?.endTime
            showMomentRedPoint = tabInfo?.showMomentRedPoint

        }

    }


}
