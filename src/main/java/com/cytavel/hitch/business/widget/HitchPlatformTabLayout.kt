/*
 * Renders a row of three tabs keyed by the integer types 2, 3 and 7, tracks which one is selected
 * and reports changes to an OnTabChangedListener. Clicks and direct setSelectTab calls take the
 * same path: the new type is stored, setSelectView restyles text size, typeface and bottom line,
 * and then the listener hears about the new and previous tab. preType holds the last applied type,
 * so selecting the same tab again is reported as a reselect instead. showTabCorner is a suspending
 * call that reads and writes the last corner badge in HitchSp on the IO dispatcher, then shows a
 * badge image on the matching tab unless that tab is already current.
 */
package com.cytavel.hitch.business.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.vehicle.wrapper.JsonWrapper
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_platform_tab_layout.view.*

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 顺风车主业务
 */
class HitchPlatformTabLayout : LinearLayout, View.OnClickListener {
    // Tab types: 2 = hitch driver, 3 = car life, 7 = eco driver
    var currentType = 0
        /**
         * Only setSelectTab writes it; 0 means nothing has been selected yet and matches no branch
         * in the styling code.
         */
        private set

    /**
     * Both sizes are kept in pixels, as getDimension returns them, which is why setSelectView
     * passes COMPLEX_UNIT_PX.
     */
    private var normalTextSize = 0f
    private var selectedTextSize = 0f
    private var enableNormalTextBold = false
    private var enableSelectedTextBold = true
    private var lineBottomSpace = 0
    /**
     * Type applied by the last real change; it starts at 0, so the first setSelectTab with 2, 3 or
     * 7 counts as a change and calls onUnSelected(0).
     */
    private var preType = 0
    /**
     * Created at the end of the constructor; onClick relies on it to drop clicks that come too
     * soon after the previous one.
     */
    private lateinit var doubleTap: DoubleTapCheck

    var onTabChangedListener: OnTabChangedListener? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        // Inflating into this view comes first because the synthetic view references used below
        // resolve against the inflated children.
        LayoutInflater.from(context).inflate(R.layout.hitch_platform_tab_layout, this)
        configParameters(context, attrs)

        rlHitchDriver.setOnClickListener(this)
        rlCarLife.setOnClickListener(this)
        rlEcoDriver.setOnClickListener(this)
        doubleTap = DoubleTapCheck()
    }

    /**
     * Types 2 and 3 are judged by their text views, type 7 by its whole container; any other type
     * returns false.
     */
    fun isTabShow(type: Int): Boolean {
        return when (type) {
            2 -> tvHitchDriver.isVisible()
            3 -> tvCarLife.isVisible()
            7 -> rlEcoDriver.isVisible()
            else -> false
        }
    }

    private fun configParameters(context: Context, attrs: AttributeSet?) {
        with(context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.HitchMainTabLayout)) {
            // 16sp converted to pixels with the current display metrics; at a density of 3 this
            // gives 48px, used when the attribute is absent.
            val defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, context.resources.displayMetrics)
            normalTextSize = getDimension(6, defaultTextSize)
            selectedTextSize = getDimension(8, defaultTextSize)
            enableNormalTextBold = getBoolean(3, false)
            enableSelectedTextBold = getBoolean(4, true)
            // Releases the TypedArray once all values are read.
            recycle()
        }
    }

    private fun setSelectView() {
        tvHitchDriver.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (currentType == 2) selectedTextSize else normalTextSize)
        tvCarLife.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (currentType == 3) selectedTextSize else normalTextSize)
        tvEcoDriver.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (currentType == 7) selectedTextSize else normalTextSize)

        // The selected tab is bold only when enableSelectedTextBold is set (default true); the
        // other tabs are bold only when enableNormalTextBold is set (default false).
        tvHitchDriver.typeface = if (currentType == 2) {
            if (enableSelectedTextBold) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            }
        } else {
            if (enableNormalTextBold) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            }
        }

        tvCarLife.typeface = if (currentType == 3) {
            if (enableSelectedTextBold) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            }
        } else {
            if (enableNormalTextBold) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            }
        }

        tvEcoDriver.typeface = if (currentType == 7) {
            if (enableSelectedTextBold) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            }
        } else {
            if (enableNormalTextBold) {
                Typeface.DEFAULT_BOLD
            } else {
                Typeface.DEFAULT
            }
        }

        changeBottomLineStatus()
    }

    /**
     * 底部横线的状态改变
     */
    private fun changeBottomLineStatus() {
        // One line is shown and the other two are made invisible, which keeps their space so the
        // row does not shift; for currentType 0 nothing changes.
        when (currentType) {
            2 -> {
                bottomLineHitchDriver.show()
                bottomLineCarLife.invisible()
                bottomLineEcoDriver.invisible()
            }
            3 -> {
                bottomLineCarLife.show()
                bottomLineHitchDriver.invisible()
                bottomLineEcoDriver.invisible()
            }
            7 -> {
                bottomLineEcoDriver.show()
                bottomLineCarLife.invisible()
                bottomLineHitchDriver.invisible()
            }
        }
    }

    /**
     * 设置司机页名称
     */
    fun setDriverTabName(name: String) {
        tvHitchDriver?.text = name
    }

    /**
     * 设置生态司机入口是否显示
     */
    fun setEcoDriverTabVisible(isVisible: Boolean) {
        if (isVisible) rlEcoDriver.show()
        else rlEcoDriver.hide()
    }

    override fun onClick(view: View) {
        if (!doubleTap.canClick()) return
        // The badge of the tapped tab is hidden after selection, so a shown corner clears once the
        // user taps that tab, even on a reselect.
        var ivAdvert: ImageView? = null
        when (view.id) {
            R.id.rlHitchDriver -> {
                setSelectTab(2)
                ivAdvert = ivHitchAdvert
            }
            R.id.rlCarLife -> {
                setSelectTab(3)
                ivAdvert = ivCarLifeAdvert
            }
            R.id.rlEcoDriver -> {
                setSelectTab(7)
                ivAdvert = ivEcoAdvert
            }
        }
        ivAdvert?.hide()
    }

    fun setSelectTab(type: Int) {
        val lastType = preType
        currentType = type
        // Listener order is onSelected with the new and old types, then onUnSelected with the old
        // one, and only afterwards does preType catch up, so a nested setSelectTab from a listener
        // still sees the old preType.
        if (lastType != currentType) {
            setSelectView()
            onTabChangedListener?.onSelected(type, preType)
            onTabChangedListener?.onUnSelected(preType)
            preType = currentType
        } else {
            // Choosing the same type again only fires onReselected, with no restyling.
            onTabChangedListener?.onReselected(type)
        }
    }

    /**
     * An empty tabName keeps the current label; an unknown type changes nothing.
     */
    fun showTab(type: Int, show: Boolean, tabName: String = "") {
        val typeView = when (type) {
            2 -> tvHitchDriver
            3 -> tvCarLife
            7 -> tvEcoDriver
            else -> null
        }
        typeView?.setVisible(show)
        if (tabName.isNotEmpty())
            typeView?.text = tabName
    }

    fun showEcoDriverTab(show: Boolean) {
        rlEcoDriver?.setVisible(show)
    }

    interface OnTabChangedListener {
        fun onSelected(type: Int, preType: Int)
        fun onReselected(type: Int)
        fun onUnSelected(type: Int)
    }

    /**
     * 展示角标
     */
    suspend fun showTabCorner(corner: MainMarketInfo.DriverTabCornerInfo) {
        // The last stored corner is parsed off the main thread; when nothing is stored the result
        // is null, and the check below then passes only if the new icon and type are both null.
        val lastTabCoroner: MainMarketInfo.DriverTabCornerInfo? = withContext(Dispatchers.IO) {
            return@withContext JsonWrapper.fromJson(HitchSp.getDataSp().platformDriverTabCorner,
                MainMarketInfo.DriverTabCornerInfo::class.java)
        }
        // The same icon and type as last time means this corner was already handled, so nothing is
        // stored or shown again.
        if (lastTabCoroner?.driverTabCornerIcon == corner.driverTabCornerIcon
            && lastTabCoroner?.driverTabCornerType == corner.driverTabCornerType
        ) {
            return
        }
        // 持久化数据
        HitchSp.getDataSp().platformDriverTabCorner = withContext(Dispatchers.IO) {
            return@withContext JsonWrapper.toJson(corner).orEmpty()
        }
        //展示角标
        var ivAdvert: ImageView? = null
        // Corner types map to tabs: 8 to the tab of type 7, 7 to type 2, and 3 to type 3; any
        // other value shows nothing.
        when (corner.driverTabCornerType) {
            8 -> {
                if (currentType == 7) return
                ivAdvert = ivEcoAdvert
            }
            7 -> {
                if (currentType == 2) return
                ivAdvert = ivHitchAdvert
            }
            3 -> {
                if (currentType == 3) return
                ivAdvert = ivCarLifeAdvert
            }
        }
        ivAdvert?.show()
        // A missing icon URL is passed as an empty string.
        ivAdvert?.loadAvatar(corner.driverTabCornerIcon.orEmpty())
    }
}
