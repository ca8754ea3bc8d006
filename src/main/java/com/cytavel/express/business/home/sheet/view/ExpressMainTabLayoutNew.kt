/*
 * Draws a three-tab bar whose labels restyle and whose indicator slides when a tab is picked, and
 * reports picks to an OnTabChangedListener. A click or setSelectTab sets currentType and restyles
 * the three labels in setSelectView. changeBottomLineStatus then turns the distance between
 * preType and currentType in typeList into a pixel shift for layoutIndicator, and checkItemScroll
 * may scroll scrollView. Label widths are measured lazily into typeItemWidthMap, which the
 * indicator math and onSizeChanged read. showTab hides or shows a tab and keeps typeList in step
 * with it, so the order of typeList drives all offset math.
 */
package com.cytavel.express.business.home.sheet.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.express.repo.deliver.model.TabType
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.hitchplatform.utils.showToast
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.express_view_top_tab_layout_new.view.*

class ExpressMainTabLayoutNew : LinearLayout, View.OnClickListener {
  @JvmOverloads
  constructor(context: Context, set: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, set, defStyleAttr) {
    // Kotlin runs the field initializers before this body, so the itemMargin set here is the value
    // in use; inflation must come before the synthetic tab views are wired to clicks.
    itemMargin = resources.getDimension(R.dimen.padding_32)
    LayoutInflater.from(context).inflate(R.layout.express_view_top_tab_layout_new, this)
    configParameters(context, set)
    layoutSmall.setOnClickListener(this)
    layoutFreight.setOnClickListener(this)
    layoutMoveHouse.setOnClickListener(this)
    doubleTap = DoubleTapCheck()
  }

  // Moves the indicator from preType's tab to currentType's tab. An undefined type on either side
  // counts as the small tab, so a first selection of the small tab moves nothing.
  private fun changeBottomLineStatus() {
    if (currentType == TAB_TYPE_UNDEFINE) {
      currentType = TAB_TYPE_SMALL
    }
    if (preType == TAB_TYPE_UNDEFINE) {
      preType = TAB_TYPE_SMALL
    }
    if (currentType == preType) {
      return
    }
    checkItemWidthAndMeasure()
    //获取上一个Type和当前Type在数据列表中的位置

    val preIndex = typeList.indexOf(preType)
    val curIndex = typeList.indexOf(currentType)
    val toRightScroll = curIndex >= preIndex
    val intervalCount = curIndex - preIndex
    val intervalWidth = intervalCount * itemMargin
    var elementInterval = 0
    val preItemWidth = typeItemWidthMap[preType] ?: 0
    val currItemWidth = typeItemWidthMap[currentType] ?: 0

    if (toRightScroll) {//向右滑动
      for (i in (preIndex + 1) until curIndex) {
        elementInterval += typeItemWidthMap[typeList[i]] ?: 0
      }
      elementInterval += (preItemWidth / 2 + currItemWidth / 2)
    } else {
      for (i in (curIndex + 1) until preIndex) {
        elementInterval -= typeItemWidthMap[typeList[i]] ?: 0
      }
      elementInterval -= (currItemWidth / 2 + preItemWidth / 2)
    }
    // This gives the gap between the two tabs' left edges once the width correction below is
    // added. With typeList S,F,M, widths 100,120,80 and margin 32, moving S to M gives 64 + 120 +
    // (50+40) = 274 between centres, then 274 + (100-80)/2 = 284; moving M back to S gives -284.
    var  lineMarginStart = (intervalWidth + elementInterval).toInt()

    if(preItemWidth != currItemWidth){
      lineMarginStart += (preItemWidth - currItemWidth)/2
    }
    // Passes the left-edge shift, the new tab width and the old tab width; the indicator view runs
    // the animation.
    layoutIndicator.startScroll(lineMarginStart,currItemWidth,preItemWidth)

    checkItemScroll(preIndex,curIndex)
  }

  /**
   * type:1 向左
   * type:2 向右
   */
  private fun checkItemScroll(preItemPos:Int,currItemPos:Int){
    // Returns at once unless typeList holds more than three types.
    if(typeList.size <= 3 ) return
    val scrollType = if (preItemPos > currItemPos) SCROLL_RIGHT_TO_LEFT else SCROLL_LEFT_TO_RIGHT
    val lastItemPosition = typeList.size - 1//最后一个的position
    // When moving to a higher index, from the third item on, scrolls so the tab just before the
    // new one lines up with the scroll view's left edge, which keeps one neighbour in sight.
    if(scrollType == SCROLL_LEFT_TO_RIGHT){//进行向左移动
      if( currItemPos  < 2 ) return//不需要移动
      // post defers reading screen positions until pending layout has run.
      scrollView.post {
        val curLeftToScreen = itemLeftLocation(getTab(typeList[currItemPos-1]))
        val scrollLocation = itemLeftLocation(scrollView)//scrollView的左边距离
        scrollView.smoothScrollBy(curLeftToScreen-scrollLocation,0)
      }
      return
    }
    // When moving to a lower index, unless the new tab is among the last two, scrolls so the tab
    // just after it lines up with the scroll view's right edge.
    if(currItemPos > lastItemPosition - 2) return//不需要移动
    scrollView.post {
      val curRightToScreen = itemRightLocation(getTab(typeList[currItemPos+1]))
      val scrollRightLocation = itemRightLocation(scrollView)
      scrollView.smoothScrollBy(curRightToScreen -scrollRightLocation,0)
    }
  }

  // Measures label widths only while some entry in typeItemWidthMap is still 0; once all are
  // nonzero, later calls return at once. It then sizes the indicator container to the visible tabs
  // plus one margin per extra visible tab, e.g. 100 + 32 + 120 + 32 + 80 = 364 with all three
  // shown.
  private fun checkItemWidthAndMeasure() {
    if (!typeItemWidthMap.containsValue(0)) {
      return
    }
    measureItemWidth(tvSmall, TAB_TYPE_SMALL)
    measureItemWidth(tvFreight, TAB_TYPE_FREIGHT)
    measureItemWidth(tvMoveHouse, TAB_TYPE_MOVE_HOUSE)

    //指示器总宽度:可见tab的宽度加上间距
    var lineWidth = typeItemWidthMap[TAB_TYPE_SMALL] ?: 0
    // The small tab's width is always counted, whether or not that tab is visible.
    if (layoutFreight.isVisible()) {
      lineWidth += itemMargin.toInt()
      lineWidth += typeItemWidthMap[TAB_TYPE_FREIGHT] ?: 0
    }
    if (layoutMoveHouse.isVisible()) {
      lineWidth += itemMargin.toInt()
      lineWidth += typeItemWidthMap[TAB_TYPE_MOVE_HOUSE] ?: 0
    }

    val layoutLineParams =  layoutIndicator.layoutParams as RelativeLayout.LayoutParams
    layoutLineParams.width = lineWidth
    layoutIndicator.layoutParams = layoutLineParams
  }

  // Hiding removes the type; showing appends it at the end only if it is absent, so a re-shown
  // type takes the last index in typeList.
  private fun checkTypeList(show: Boolean, type: Int) {
    if (!show) {
      typeList.remove(type)
    } else if (!typeList.contains(type)) {
      typeList.add(type)
    }
  }

  // Callbacks fired by setSelectTab; onReselected fires when the chosen type equals the last
  // recorded one.
  interface OnTabChangedListener {
    fun onSelected(type: Int, preType: Int)
    fun onUnSelected(type: Int)
    fun onReselected(type: Int)
  }

  companion object {
    /**
     * Marks that no tab has been selected yet.
     */
    val TAB_TYPE_UNDEFINE = -1
    //滑动处理

    val TAB_TYPE_SMALL = TabType.SMALL.tabType
    val TAB_TYPE_FREIGHT = TabType.FREIGHT.tabType
    val TAB_TYPE_MOVE_HOUSE = TabType.MOVE_HOUSE.tabType
    const val SCROLL_LEFT_TO_RIGHT = 1 //右边向左边滑动
    const val SCROLL_RIGHT_TO_LEFT = 2 //左边向右边滑动
  }

  // The type selected before the current one; setSelectTab writes it only after the listeners have
  // been told.
  private var preType = TAB_TYPE_UNDEFINE
  var currentType = TAB_TYPE_UNDEFINE
    private set
  // Text sizes are pixels as read from attributes and are applied with COMPLEX_UNIT_PX.
  private var normalTextSize: Float = 0.toFloat()
  private var selectedTextSize: Float = 0.toFloat()
  private var normalTextColor: Int = Color.WHITE
  private var selectedTextColor: Int = Color.WHITE
  private var enableNormalTextBold: Boolean = false
  private var enableSelectedTextBold: Boolean = true

  private var lineBottomSpace = 0
  private var bottomLineAnimDuration: Long = 250L
  private var bottomLineDrawable: Drawable? = null

  // Order of the shown tab types; indicator and scroll math use these indices, not view positions.
  private val typeList = mutableListOf(TAB_TYPE_SMALL, TAB_TYPE_FREIGHT, TAB_TYPE_MOVE_HOUSE)
  // Label width per type in pixels, where 0 means not yet measured.
  private val typeItemWidthMap = hashMapOf(
    TAB_TYPE_SMALL to 0,
    TAB_TYPE_FREIGHT to 0,
    TAB_TYPE_MOVE_HOUSE to 0
  )
  private var itemMargin = 0f
  var onTabChangedListener: OnTabChangedListener? = null


  private lateinit var doubleTap: DoubleTapCheck

  // Reads styled attributes by their index in the styleable array, with defaults of 8 for bottom
  // space, 16sp text, white text, bold only when selected and 250 ms; a missing drawable falls
  // back to a bundled shape, and the TypedArray is recycled once read.
  private fun configParameters(context: Context, attrs: AttributeSet?) {
    val array =
      context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.HitchMainTabLayout)
    lineBottomSpace = array.getDimension(2, 8f).toInt()
    val defaultTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16F, context.resources.displayMetrics)
    normalTextSize = array.getDimension(6, defaultTextSize)
    selectedTextSize = array.getDimension(8, defaultTextSize)
    normalTextColor = array.getColor(5, Color.WHITE)
    selectedTextColor = array.getColor(7, Color.WHITE)
    enableNormalTextBold = array.getBoolean(3, false)
    enableSelectedTextBold = array.getBoolean(4, true)
    bottomLineAnimDuration =
      array.getInt(0, 250).toLong()
    bottomLineDrawable = array.getDrawable(1)
    bottomLineDrawable =
      bottomLineDrawable ?: ContextCompat.getDrawable(context, R.drawable.hitch_shape_white_strokes_radis_3)
    array.recycle()
  }

  // Maps a type to its tab container; unknown types give null.
  private fun getTab(type: Int): View? {
    return when (type) {
      TAB_TYPE_SMALL -> layoutSmall
      TAB_TYPE_FREIGHT -> layoutFreight
      TAB_TYPE_MOVE_HOUSE -> layoutMoveHouse
      else -> null
    }
  }

  //item left距离屏幕左边的距离
  private fun itemLeftLocation(itemView: View?): Int {
    val locate: Int
    // A null view yields 0 and shows a toast instead of throwing.
    if (itemView == null) {
      locate = 0
      context.showToast("Tab配置异常")
    } else {
      val location = IntArray(2)
      // getLocationOnScreen fills x then y; only x is used.
      itemView.getLocationOnScreen(location)
      locate = location[0]
    }
    return locate
  }

  //item right距离屏幕的距离
  private fun itemRightLocation(itemView: View?): Int {
    val locate: Int
    if (itemView == null) {
      locate = 0
      context.showToast("Tab配置异常")
    } else {
      val location = IntArray(2)
      itemView.getLocationOnScreen(location)
      // The right edge is the screen x plus the measured width.
      locate = location[0] + itemView.measuredWidth
    }
    return locate
  }

  private fun measureItemWidth(view: View, type: Int) {
    // Both MeasureSpecs are 0, which is UNSPECIFIED, so measuredWidth is the label's natural width
    // regardless of the parent.
    view.measure(0, 0)
    typeItemWidthMap[type] = view.measuredWidth
  }

  override fun onClick(v: View) {
    // Ignores the click when doubleTap.canClick() is false; ids other than the three tabs return
    // without selecting anything.
    if (!doubleTap.canClick()) {
      return
    }
    val type = when (v.id) {
      R.id.layoutSmall -> {
        TAB_TYPE_SMALL
      }
      R.id.layoutFreight -> {
        TAB_TYPE_FREIGHT
      }
      R.id.layoutMoveHouse -> {
        TAB_TYPE_MOVE_HOUSE
      }
      else -> {
        return
      }
    }
    setSelectTab(type)
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
    super.onSizeChanged(w, h, oldw, oldh)
    checkItemWidthAndMeasure()
    // Widths are measured first, and the post sets the indicator to the current tab's width after
    // layout. Any type besides small and freight, including TAB_TYPE_UNDEFINE before a first
    // selection, takes the move-house width.
    post {
      when {
        currentType == TAB_TYPE_SMALL -> {
          layoutIndicator.setViewWidth(typeItemWidthMap[TAB_TYPE_SMALL] ?: 0)
        }
        currentType == TAB_TYPE_FREIGHT -> {
          layoutIndicator.setViewWidth(typeItemWidthMap[TAB_TYPE_FREIGHT] ?: 0)
        }
        else -> {
          layoutIndicator.setViewWidth(typeItemWidthMap[TAB_TYPE_MOVE_HOUSE] ?: 0)
        }
      }
    }
  }

  private fun setSelectView() {
    // Gives the current tab's label the selected colour, size and typeface and the other two the
    // normal ones, then moves the indicator.
    tvSmall.setTextColor(if (currentType == TAB_TYPE_SMALL) selectedTextColor else normalTextColor)
    tvFreight.setTextColor(if (currentType == TAB_TYPE_FREIGHT) selectedTextColor else normalTextColor)
    tvMoveHouse.setTextColor(if (currentType == TAB_TYPE_MOVE_HOUSE) selectedTextColor else normalTextColor)

    tvSmall.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (currentType == TAB_TYPE_SMALL) selectedTextSize else normalTextSize)
    tvFreight.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (currentType == TAB_TYPE_FREIGHT) selectedTextSize else normalTextSize)
    tvMoveHouse.setTextSize(TypedValue.COMPLEX_UNIT_PX, if (currentType == TAB_TYPE_MOVE_HOUSE) selectedTextSize else normalTextSize)

    val normalTypeFace = if (enableNormalTextBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    val boldTypeFace = if (enableSelectedTextBold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    tvSmall.typeface = if (currentType == TAB_TYPE_SMALL) boldTypeFace else normalTypeFace
    tvFreight.typeface = if (currentType == TAB_TYPE_FREIGHT) boldTypeFace else normalTypeFace
    tvMoveHouse.typeface = if (currentType == TAB_TYPE_MOVE_HOUSE) boldTypeFace else normalTypeFace
    changeBottomLineStatus()
  }

  /**
   * 设置选中的运单类型
   * @param type 选中的运单类型
   */
  fun setSelectTab(type: Int) {
    // Compares against preType, not currentType. setSelectView must run before preType is updated,
    // since changeBottomLineStatus needs the old value and turns an undefined preType into the
    // small tab; so a first pick of freight reports onSelected(freight, small) and
    // onUnSelected(small), and a first pick of small reports small in both.
    val lastType = preType
    currentType = type
    if (lastType != type) {
      setSelectView()
      onTabChangedListener?.onSelected(type, preType)
      onTabChangedListener?.onUnSelected(preType)
      preType = type
    } else {
      onTabChangedListener?.onReselected(type)
    }
  }

  /**
   * 设置tab显示/隐藏
   *  @param type tab类型
   *  @param show tab的显示/隐藏
   *  @param tabName 需要显示的名称
   */
  fun showTab(type: Int, show: Boolean, tabName: String = "") {
    // An unknown type gives null, so nothing is shown, hidden or renamed, but widths are still
    // checked.
    val layout: RelativeLayout? = when (type) {
      TAB_TYPE_SMALL -> {
        checkTypeList(show, TAB_TYPE_SMALL)
        layoutSmall
      }
      TAB_TYPE_FREIGHT -> {
        checkTypeList(show, TAB_TYPE_FREIGHT)
        layoutFreight
      }
      TAB_TYPE_MOVE_HOUSE -> {
        checkTypeList(show, TAB_TYPE_MOVE_HOUSE)
        layoutMoveHouse
      }
      else -> null
    }
    layout?.setVisible(show)
    // The tab's first child must be its label TextView, or the cast throws ClassCastException.
    val tabTv = layout?.children?.firstOrNull() as TextView?
    tabTv?.text = tabName
    // Remeasures only if some width is still 0.
    checkItemWidthAndMeasure()
    return
  }

}
