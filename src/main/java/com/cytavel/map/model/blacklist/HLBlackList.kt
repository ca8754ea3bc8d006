/*
 * Keeps one shared in-memory blacklist and checks queries against it, but only while an A/B
 * experiment reports a hit. setBlackList replaces the whole list, clear empties it, and
 * inBlackList only reads it, so it returns false until a list is set.
 */
package com.cytavel.map.model.blacklist

import android.content.Context
import com.cytavel.abtest.core.CytaVelAbTest

object HLBlackList {
    private var blacklist = mutableListOf<BlackListItem>()


    fun getBlackList() {
    }

    /**
     * 设置黑名单列表
     * @param blackList 黑名单列表
     */
    fun setBlackList(blackList: List<BlackListItem>) {
        this.blacklist.clear()
        this.blacklist.addAll(blackList)
    }


    /**
     * 清理黑名单列表
     */
    fun clear() {
        this.blacklist.clear()
    }


    /**
     * 判断是否在黑名单列表中
     * @param blackListQueryItem 黑名单判断原始数据
     * @return 是否存在
     */
    fun inBlackList(mContext: Context, blackListQueryItem: BlackListQueryItem): Boolean {

        // Missing params or a non-numeric isHit count as 0.
        val result = CytaVelAbTest.getInstance().getAbTestResult(
            mContext,
            "202203240152213398", "202203240152219637"
        ).params
        // 实验未命中时不做黑名单判断
        if (result?.get("isHit")?.toIntOrNull() ?: 0 == 0)   return false


        val findList = mutableListOf<BlackListItem>()
        blacklist.forEach {
            // An item matches on equal appkey and method; a blank businessIdentifier or an empty
            // versions list matches any query value, so versions ["2"] accepts only version "2".
            if ((it.appkey == blackListQueryItem.appkey && it.method == blackListQueryItem.method)
                && (if (it.businessIdentifier.trim().isNotEmpty()) it.businessIdentifier == blackListQueryItem.businessIdentifier else true)
                && (if (it.versions.isNotEmpty()) it.versions.contains(blackListQueryItem.version) else true)
            ) {
                findList.add(it)
            }
        }
        return findList.isNotEmpty()
    }

}
