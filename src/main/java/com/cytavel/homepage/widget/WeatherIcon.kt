/*
 * Maps an integer weather type to a string resource and shows it as the icon's text. A single
 * lookup table in the companion is filled once and shared by every instance, and setWeatherType
 * reads from it. Types with no entry are ignored, so the view keeps whatever text it had before.
 */
package com.cytavel.homepage.widget

import android.content.Context
import android.util.AttributeSet
import android.util.SparseIntArray

import com.jingyao.freight.R

class WeatherIcon @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): IconView(context, attrs, defStyleAttr) {

    fun setWeatherType(weatherType : Int) : Unit{
        // SparseIntArray.get returns 0 for a key that is not in the table, so 0, negative values
        // and anything above 26 all come back as 0.
        var unicode = sparseArray[weatherType]
        // For example, type 3 yields R.string.icon_yintian and is shown, while type 99 yields 0
        // and leaves the current text unchanged.
        if (unicode > 0){
            setText(unicode)
        }
    }

    companion object {
        /**
         * Public and mutable, so entries put here by other code affect all instances; the init
         * block below fills keys 1 to 26, each with one string resource.
         */
        val sparseArray: SparseIntArray = SparseIntArray()
        init {
            sparseArray.put(1, R.string.icon_qingtian)
            sparseArray.put(2, R.string.icon_duoyun)
            sparseArray.put(3, R.string.icon_yintian)
            sparseArray.put(4, R.string.icon_xiaoyu)
            sparseArray.put(5, R.string.icon_zhongyu)
            sparseArray.put(6, R.string.icon_dayu)
            sparseArray.put(7, R.string.icon_baoyu)
            sparseArray.put(8, R.string.icon_dabaoyu)
            sparseArray.put(9, R.string.icon_tedabaoyu)
            sparseArray.put(10, R.string.icon_zhenyu)
            sparseArray.put(11, R.string.icon_leiyu)
            sparseArray.put(12, R.string.icon_dongyu)
            sparseArray.put(13, R.string.icon_xiaoxue)
            sparseArray.put(14, R.string.icon_zhongxue)
            sparseArray.put(15, R.string.icon_daxue)
            sparseArray.put(16, R.string.icon_baoxue)
            sparseArray.put(17, R.string.icon_dabaoxue)
            sparseArray.put(18, R.string.icon_tedabaoxue)
            sparseArray.put(19, R.string.icon_zhenxue)
            sparseArray.put(20, R.string.icon_yuxue)
            sparseArray.put(21, R.string.icon_wu)
            sparseArray.put(22, R.string.icon_mai)
            sparseArray.put(23, R.string.icon_yangsha)
            sparseArray.put(24, R.string.icon_fuchen)
            sparseArray.put(25, R.string.icon_dafeng)
            sparseArray.put(26, R.string.icon_bingbao)
        }
    }
}
