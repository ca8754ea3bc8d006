/*
 * Builds a button background from three rounded, stroked GradientDrawables (pressed, enabled,
 * disabled) combined in a StateListDrawable, and styles text with a matching ColorStateList.
 * Construction first reads XML attributes into the color, stroke, corner, size and preset fields.
 * Then init() fills zero fields with defaults, applies a preset and a size, and paints the
 * drawables from the fields. The public setters change a field and repaint the drawables in place.
 * For fill and stroke colors, 0 is treated as "not set". Pressed colors that are not given are
 * derived by darkening each RGB channel.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.jingyao.freight.R as FreightR

class HMUIButton2 @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    AppCompatButton(context, attrs, defStyleAttr) {

    /**
     * Created in init() and repainted in place by the setters afterwards; the state list built in
     * init() keeps referencing these same objects.
     */
    private var pressedDrawable: GradientDrawable? = null
    private var normalDrawable: GradientDrawable? = null
    private var notEnabledDrawable: GradientDrawable? = null
    /**
     * 0 means no pressed color was given. In that case init() derives one from normalColor, and
     * setNormalColor keeps re-deriving it until setPressedColor stores a custom value.
     */
    private var pressedColor = 0
    private var normalColor = DEFAULT_COLOR
    private var notEnabledColor = DEFAULT_COLOR
    private var notEnabledStrokeColor = DEFAULT_STROKE_COLOR
    private var strokeColor = DEFAULT_STROKE_COLOR
    private var strokeWidth = DEFAULT_STROKE_WIDTH
    private var corner = DEFAULT_CORNER
    /**
     * Size code from the layout; 0 means no size. With 0, init() leaves height, text size, padding
     * and corner as they are.
     */
    private var button2size: Int = 0
    /**
     * Preset color code from the layout; 0 means no preset.
     */
    private var button2BuiltColor: Int = 0

    companion object {
        //大中小
        const val SMALL = 1
        /**
         * These codes match the branches of setButton2size; any other value changes nothing there.
         */
        const val MIDDLE = 2
        const val LARGE = 3
        const val EXTRA_LARGE = 4

        /*
         *颜色
         */
        const val NAVY_BLUE = 1
        /**
         * Each hue takes three consecutive codes in the order dark fill, pale fill, stroke.
         * useBuiltColor groups codes by that role and then picks the hue.
         */
        const val PALE_BLUE = 2
        const val BLUE_STROKE = 3
        const val DARK_YELLOW = 4
        const val PALE_YELLOW = 5
        const val YELLOW_STROKE = 6
        const val DARK_RED = 7
        const val PALE_RED = 8
        const val RED_STROKE = 9
        const val DARK_ORANGE = 10
        const val PALE_ORANGE = 11
        const val ORANGE_STROKE = 12
        const val DARK_GREEN = 13
        const val PALE_GREEN = 14
        const val GREEN_STROKE = 15
        const val DARK_GRAY = 16
        const val PALE_GRAY = 17
        const val GRAY_STROKE = 18

        private const val DEFAULT_CORNER = 0F
        private const val DEFAULT_STROKE_WIDTH = 0F
        /**
         * Zero is fully transparent and equals the "unset" value the color setters reject, so a
         * transparent color cannot be passed to them.
         */
        private const val DEFAULT_STROKE_COLOR = 0
        /**
         * -0x1 sets every ARGB bit (opaque white) and is the default fill for both the enabled and
         * disabled states.
         */
        private const val DEFAULT_COLOR = -0x1
    }

    init {
        // Clears the state list animator the platform button style supplies on API 21+, so
        // pressing animates no elevation and only the background shows the pressed state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stateListAnimator = null
        }
        // Attributes must be read first, because init() builds the drawables from the fields
        // initAttrs fills.
        initAttrs(attrs)
        init()
    }

    /**
     * Darkens by 25 per RGB channel and leaves any channel of 25 or less unchanged rather than
     * clamping it. Alpha is dropped, since Color.rgb returns an opaque color. Example: 0xFF3366CC
     * gives r 51→26, g 102→77, b 204→179, i.e. 0xFF1A4DB3; a half-transparent white comes back as
     * opaque 0xFFE6E6E6.
     */
    private fun getPressColor(color: Int): Int {
        val r = (color and 0xff0000) shr 16
        val g = (color and 0x00ff00) shr 8
        val b = color and 0x0000ff

        val newR = if (r > 25) {r - 25} else {r}
        val newG = if (g > 25) {g - 25} else {g}
        val newB = if (b > 25) {b - 25} else {b}

        return Color.rgb(newR, newG, newB)
    }

    private fun init() {
        isClickable = true
        normalDrawable = GradientDrawable()
        pressedDrawable = GradientDrawable()
        notEnabledDrawable = GradientDrawable()

        // The preset runs before the zero checks. It writes the fields through the setters, and
        // the lines below repaint all three drawables from those fields, so a preset overrides
        // fill or stroke values read from attributes.
        if (button2BuiltColor != 0) {
            useBuiltColor(button2BuiltColor)
        }

        if (normalColor == 0) {
            normalColor = DEFAULT_COLOR
        }
        // Runs after the preset so the derived pressed color follows the final normalColor; a
        // nonzero pressed attribute is kept as given.
        if (pressedColor == 0) {
            makePressColor(normalColor)
        }
        if (strokeColor == 0) {
            strokeColor = DEFAULT_STROKE_COLOR
        }
        if (notEnabledColor == 0) {
            notEnabledColor = DEFAULT_COLOR
        }
        if (notEnabledStrokeColor == 0) {
            notEnabledStrokeColor = DEFAULT_STROKE_COLOR
        }
        // Must run before cornerRadius is applied below, because it may set corner when none was
        // given.
        if (button2size != 0) {
            setButton2size(button2size)
        }
        normalDrawable?.setColor(normalColor)
        pressedDrawable?.setColor(pressedColor)
        notEnabledDrawable?.setColor(notEnabledColor)
        normalDrawable?.cornerRadius = corner
        pressedDrawable?.cornerRadius = corner
        notEnabledDrawable?.cornerRadius = corner
        normalDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        // The pressed stroke is a darkened strokeColor. The width is truncated to whole pixels,
        // e.g. 1.5px becomes 1.
        pressedDrawable?.setStroke(strokeWidth.toInt(), getPressColor(strokeColor))
        notEnabledDrawable?.setStroke(strokeWidth.toInt(), notEnabledStrokeColor)

        // StateListDrawable uses the first state set that matches, so pressed+enabled must precede
        // enabled. The empty set goes last and catches every remaining state, which here means
        // disabled.
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled), pressedDrawable)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)
        stateListDrawable.addState(intArrayOf(), notEnabledDrawable)
        setBackgroundDrawable(stateListDrawable)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // When constructed from code without attributes, every field keeps its initializer.
        if (attrs != null) {
            // 索引为 R.styleable.HMUIButton2 中各属性的位置
            val a = context.obtainStyledAttributes(attrs, R.styleable.HMUIButton2)
            normalColor = a.getColor(2, DEFAULT_COLOR)
            // The default here is 0, not DEFAULT_COLOR, so init() can tell that no pressed color
            // was given.
            pressedColor = a.getColor(5, 0)
            strokeWidth = a.getDimension(7, DEFAULT_STROKE_WIDTH)
            strokeColor = a.getColor(6, DEFAULT_STROKE_COLOR)
            corner = a.getDimension(1, DEFAULT_CORNER)
            button2size = a.getInt(8, 0)
            button2BuiltColor = a.getInt(0, 0)
            notEnabledColor = a.getColor(3, DEFAULT_COLOR)
            notEnabledStrokeColor = a.getColor(4, DEFAULT_STROKE_COLOR)
            a.recycle()
        }
    }

    private fun makePressColor(color: Int) {
        pressedColor = getPressColor(color)
    }

    /**
     * Sets height, text size (in px from sp dimensions) and padding for the size code. The corner
     * is filled only while it is still 0, so an explicit corner wins. Only the corner field
     * changes here; the drawables receive it when init() applies cornerRadius after this call.
     */
    fun setButton2size(@BUTTON2SIZE size: Int) {
        button2size = size
        when (button2size) {
            EXTRA_LARGE -> {
                setHeight(context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_48dp))
                if (corner == 0f) {
                    corner = context.resources.getDimension(FreightR.dimen.hmui_size_8dp)
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(FreightR.dimen.hmui_size_18sp))
                setPadding(context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_12dp))
            }
            LARGE -> {
                setHeight(context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_40dp))
                if (corner == 0f) {
                    corner = context.resources.getDimension(FreightR.dimen.hmui_size_8dp)
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(FreightR.dimen.hmui_size_16sp))
                setPadding(context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_9dp), context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_9dp))
            }
            MIDDLE -> {
                setHeight(context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_32dp))
                if (corner == 0f) {
                    corner = context.resources.getDimension(FreightR.dimen.hmui_size_16dp)
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(FreightR.dimen.hmui_size_14sp))
                setPadding(context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_6dp), context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_6dp))
            }
            SMALL -> {
                setHeight(context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_24dp))
                if (corner == 0f) {
                    corner = context.resources.getDimension(FreightR.dimen.hmui_size_12dp)
                }
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(FreightR.dimen.hmui_size_12sp))
                setPadding(context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_4dp), context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(FreightR.dimen.hmui_size_4dp))
            }
        }
    }

    /**
     * Writes the field and all three drawables directly, so it takes effect after init() too; the
     * value is in pixels.
     */
    fun setCorner(corner: Float) {
        this.corner = corner

        normalDrawable?.cornerRadius = corner
        pressedDrawable?.cornerRadius = corner
        notEnabledDrawable?.cornerRadius = corner
    }

    fun setNormalColor(normalColor: Int) {
        // Zero is ignored, as in the other fill and stroke color setters.
        if (normalColor == 0) {
            return
        }
        // Compares against the old normalColor before it is overwritten: the pressed color is
        // re-derived only if it is unset or still the one derived from the old color. Example:
        // with normal 0xFF3366CC the pressed color is 0xFF1A4DB3; switching to 0xFF808080 gives
        // 0xFF676767, while a color set through setPressedColor is left alone.
        if (pressedColor == 0 || pressedColor == getPressColor(this.normalColor)) {
            makePressColor(normalColor)
            pressedDrawable?.setColor(pressedColor)
        }
        this.normalColor = normalColor
        normalDrawable?.setColor(normalColor)
    }

    fun setNotEnableColor(notEnableColor: Int) {
        if (notEnableColor == 0) {
            return
        }
        this.notEnabledColor = notEnableColor
        notEnabledDrawable?.setColor(notEnableColor)
    }

    fun setNotEnableStrokColor(notEnabledStrokeColor: Int) {
        if (notEnabledStrokeColor == 0) {
            return
        }
        this.notEnabledStrokeColor = notEnabledStrokeColor
        // Uses the current strokeWidth, and setStrokeWidth later repaints this stroke with the
        // same stored color.
        notEnabledDrawable?.setStroke(strokeWidth.toInt(), notEnabledStrokeColor)
    }

    /**
     * 单独设置按下颜色
     *
     * @param pressedColor
     */
    fun setPressedColor(pressedColor: Int) {
        if (pressedColor == 0) {
            return
        }
        this.pressedColor = pressedColor
        pressedDrawable?.setColor(pressedColor)
    }

    fun setStrokeColor(strokeColor: Int) {
        if (strokeColor == 0) {
            return
        }
        this.strokeColor = strokeColor
        // Both enabled and pressed get the raw color here, whereas init() darkens the pressed
        // stroke.
        normalDrawable?.setStroke(strokeWidth.toInt(), this.strokeColor)
        pressedDrawable?.setStroke(strokeWidth.toInt(), this.strokeColor)
        // The disabled stroke follows only while no disabled stroke color is stored, that is,
        // while it is still 0.
        if (notEnabledStrokeColor == 0) {
            notEnabledDrawable?.setStroke(strokeWidth.toInt(), this.strokeColor)
        }
    }

    /**
     * Accepts any value; toInt() truncates fractions. The pressed stroke is repainted with the raw
     * strokeColor.
     */
    fun setStrokeWidth(strokeWidth: Float) {
        this.strokeWidth = strokeWidth
        normalDrawable?.setStroke(strokeWidth.toInt(), this.strokeColor)
        pressedDrawable?.setStroke(strokeWidth.toInt(), this.strokeColor)
        notEnabledDrawable?.setStroke(strokeWidth.toInt(), this.notEnabledStrokeColor)
    }

    /**
     * 设置不可用时的文字颜色，开启状态沿用当前文字颜色，按下状态的颜色变深
     *
     * @param notEnableTextColor 不可用时的文字颜色
     */
    fun setTextSelectColor(notEnableTextColor: Int) {
        // currentTextColor is the text color for the current drawable state, so calling this while
        // pressed or disabled takes that state's color as the enabled color.
        setTextSelectColor(currentTextColor, notEnableTextColor)
    }

    /**
     * 设置文字颜色 默认按下状态的颜色变深
     *
     * @param normalTextColor    开启时文字颜色
     * @param notEnableTextColor 不可用时的文字颜色
     */
    fun setTextSelectColor(normalTextColor: Int, notEnableTextColor: Int) {
        // Example: white text 0xFFFFFFFF gives pressed text 0xFFE6E6E6.
        val pressTextColor = getPressColor(normalTextColor)
        setTextSelectColor(normalTextColor, pressTextColor, notEnableTextColor)
    }

    /**
     * 设置文字颜色
     *
     * @param normalTextColor    开启时文字颜色
     * @param pressTextColor     按下时文字颜色
     * @param notEnableTextColor 不可用时的文字颜色
     */
    fun setTextSelectColor(normalTextColor: Int, pressTextColor: Int, notEnableTextColor: Int) {
        // Colors line up by index with the state sets below. ColorStateList also takes the first
        // matching set, so the empty set last covers disabled.
        val colorPrimaryDark = intArrayOf(pressTextColor, normalTextColor, notEnableTextColor)
        val states = arrayOf(intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled), intArrayOf(android.R.attr.state_enabled), intArrayOf())
        val colorList = ColorStateList(states, colorPrimaryDark)
        setTextColor(colorList)
    }

    /**
     * A code outside 1..18 only stores the field. Presets go through the public setters, so they
     * also repaint drawables that already exist.
     */
    fun useBuiltColor(@BUTTON2COLOR type: Int) {
        button2BuiltColor = type
        when (type) {
            NAVY_BLUE, DARK_YELLOW, DARK_RED, DARK_ORANGE, DARK_GREEN, DARK_GRAY -> {
                // DARK_GRAY has no branch below, so it ends up with this fallback id; the same
                // holds for the gray member of the other two groups.
                var id = FreightR.color.hmui_color_gray_2
                when (type) {
                    NAVY_BLUE -> id = FreightR.color.hmui_color_blue_1
                    DARK_YELLOW -> id = FreightR.color.hmui_color_yellow_1
                    DARK_RED -> id = FreightR.color.hmui_color_red_1
                    DARK_ORANGE -> id = FreightR.color.hmui_color_orange_1
                    DARK_GREEN -> id = FreightR.color.hmui_color_green_1
                }
                setNormalColor(ContextCompat.getColor(context, id))
                setNotEnableColor(ContextCompat.getColor(context, FreightR.color.hmui_color_gray_5))
                // The one-argument overload makes this the disabled text color. Enabled text stays
                // currentTextColor, and pressed text is its darkened form.
                setTextSelectColor(ContextCompat.getColor(context, FreightR.color.hmui_color_white_a1))
            }
            PALE_BLUE, PALE_YELLOW, PALE_RED, PALE_ORANGE, PALE_GREEN, PALE_GRAY -> {
                var id = FreightR.color.hmui_color_gray_7
                when (type) {
                    PALE_BLUE -> id = FreightR.color.hmui_color_blue_5
                    PALE_YELLOW -> id = FreightR.color.hmui_color_yellow_5
                    PALE_RED -> id = FreightR.color.hmui_color_red_5
                    PALE_ORANGE -> id = FreightR.color.hmui_color_orange_5
                    PALE_GREEN -> id = FreightR.color.hmui_color_green_5
                }
                setNormalColor(ContextCompat.getColor(context, id))
                setNotEnableColor(ContextCompat.getColor(context, FreightR.color.hmui_color_gray_7))
                setTextSelectColor(ContextCompat.getColor(context, FreightR.color.hmui_color_gray_4))
            }
            // Stroke presets leave the fill colors unchanged. setStrokeColor first paints with the
            // old width, and setStrokeWidth then repaints all three strokes at 1dp.
            BLUE_STROKE, YELLOW_STROKE, RED_STROKE, ORANGE_STROKE, GREEN_STROKE, GRAY_STROKE -> {
                var id = FreightR.color.hmui_color_gray_4
                when (type) {
                    BLUE_STROKE -> id = FreightR.color.hmui_color_blue_3
                    YELLOW_STROKE -> id = FreightR.color.hmui_color_yellow_3
                    RED_STROKE -> id = FreightR.color.hmui_color_red_3
                    ORANGE_STROKE -> id = FreightR.color.hmui_color_orange_3
                    GREEN_STROKE -> id = FreightR.color.hmui_color_green_3
                }
                setStrokeColor(ContextCompat.getColor(context, id))
                setStrokeWidth(context.resources.getDimension(FreightR.dimen.hmui_size_1dp))
                setNotEnableStrokColor(ContextCompat.getColor(context, FreightR.color.hmui_color_gray_6))
                setTextSelectColor(ContextCompat.getColor(context, FreightR.color.hmui_color_gray_4))
            }
        }
    }

    /**
     * A runtime-retained marker with no list of allowed values, so any Int still compiles where it
     * is applied; the same holds for BUTTON2SIZE below.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
    annotation class BUTTON2COLOR

    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
    annotation class BUTTON2SIZE
}
