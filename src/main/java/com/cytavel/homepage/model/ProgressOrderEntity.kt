/*
 * Describes a home-page progress card whose scene is either order progress (0) or interests (1),
 * checked on the scene field or on a raw data map.
 */
package com.cytavel.homepage.model

/**
 * describe:首页进度-订单信息通知场景实体
 */
class ProgressOrderEntity {
    companion object {
        const val SCENE_ATTR = "scene"
        const val C_SCENE_ATTR = "c_scene"

        /**
         * 订单进度场景
         */
        const val PROGRESS_ORDER_SCENE = 0

        /**
         * 兴趣场景
         */
        const val INTERESTS_SCENE = 1

        /**
         * Checks "scene" first, then "c_scene"; a value counts only as an Int equal to 1, so a
         * null map, a missing key or a String "1" yields false.
         */
        fun isInterestsScene(dataMap: Map<String, Any?>?): Boolean {
            val scene = dataMap?.get(SCENE_ATTR)
            if (scene is Int && scene == INTERESTS_SCENE) return true

            val cScene = dataMap?.get(C_SCENE_ATTR)

            return cScene is Int && cScene == INTERESTS_SCENE
        }
    }


    /**
     * 场景类型
     */
    var scene: Int = 0
    var showOrder: Any? = null
    var orderList: List<Any>? = null
    var interests: Any? = null

    /**
     * 是否兴趣场景
     */
    fun isInterestsScene(): Boolean {
        // Any scene value other than 0 or 1 makes both checks false.
        return INTERESTS_SCENE == scene
    }

    fun isProgressOrderScene(): Boolean {
        return PROGRESS_ORDER_SCENE == scene
    }

}
