/*
 * Models the result of a destination suggestion search: an outer wrapper holding a nullable list
 * of items, each item carrying display text, highlight range, icons, link, distance, address and
 * coordinates. Every field is a mutable var with a default, so both classes can be built with no
 * arguments and filled in field by field. Each item also serves as an ISearchSuggestionKeyword,
 * exposing its phrase as the keyword.
 */
package com.cytavel.homepage.search.api.model

/**
 * 目的地推荐搜索结果
 */
data class SuggestionResponse(
        var items: List<SuggestionItem>? = null
) {

    /**
     * 目的地推荐搜索结果
     */
    data class SuggestionItem(
            /**
             * 推搜结果ID
             */
            var suggestionId: String? = null,

            /**
             * 推荐词类型
             * {@link #HIT_TYPE_DEFAULT}
             * {@link #HIT_TYPE_HISTORY}
             * {@link #HIT_TYPE_POI}
             * {@link #HIT_TYPE_PRECISE}
             */
            var hitType: Int = 0,

            /**
             * 展示优先级，值越大表示优先级越高
             */
            var priority: Int = 0,

            /**
             * suggestion的值, convert from fld map "phrase"
             */
            var phrase: String? = null,

            /**
             * 高亮显示区间: eg: [0,3] 表示suggestion快照参数[0-3]需要高亮展示
             */
            var highLightIndex: List<Int>? = null,

            /**
             * 左边小图标
             */
            var smallIcon: String? = null,

            /**
             * 点击打开URL
             */
            var skipUrl: String? = null,

            /**
             * 按照按钮,如果有按钮则一般有URL,没有按钮则不显示
             */
            var buttonText: String? = null,

            /**
             * 距离
             */
            var distance: String? = null,

            /**
             * 用来显示以下文案, x.xkm
             * 距**km
             * 距你**km
             */
            var distanceLabel: String? = null,

            /**
             * 目标的格式化地址
             */
            var formatAdddress: String? = null,

            var longAddr: String? = null,

            var shortAddr: String? = null,

            /**
             * 经度,等于web字段的locCenterX
             */
            var lng: String? = null,

            /**
             * 纬度,等于web字段的locCenterY
             */
            var lat: String? = null,

            /**
             * 右边大图
             */
            var bigIcon: String? = null,

            /**
             * 副标题
             */
            var subTitle: String? = null,

            /**
             * json {"rec_type":"0","ext_source":0}
             */
            var extValues: Any? = null,

            /**
             * convert from fld map "phrase_highlight"
             */
            var phraseHighLight: String? = null,

            /**
             * convert from fld map "phrase_show"
             */
            var phraseShow: String? = null
    ) : ISearchSuggestionKeyword {
        /**
         * Codes for hitType. The numbers do not follow declaration order: POI is 4 and word
         * association is 5. hitType is a plain Int, so nothing limits it to these values.
         */
        companion object {
            val HIT_TYPE_DEFAULT = 0          // 默认
            val HIT_TYPE_PRECISE = 1          // 精确匹配
            val HIT_TYPE_HISTORY = 2          // 历史记录
            val HIT_TYPE_BIZ_ASSOCIATE = 3    // 推荐
            val HIT_TYPE_WORD_ASSOCIATE = 5   // 关联词
            val HIT_TYPE_POI = 4              // 关联poi
        }

        /**
         * Returns the raw phrase, not phraseShow or phraseHighLight, so it is null whenever phrase
         * has not been set.
         */
        override val keywords: String? get() = phrase

        /**
         * Always an empty string; it is not taken from smallIcon or bigIcon.
         */
        override val iconUrl: String get() = ""
    }
}
