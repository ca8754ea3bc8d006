/*
 * Labelled input row: init inflates the layout, copies styled attributes into fields, applies them
 * to the child views, and attaches clear-button listeners only when showClear is true. The
 * input-type field selects none, free-text or number mode, and in none mode the edit text gets
 * TYPE_NULL and the clear button stays hidden. The fields are read only during construction, so
 * the views do not follow later changes to them.
 */
package com.cytavel.express.business.view

import android.content.Context
import android.graphics.Typeface
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.cytavel.hitch.utils.HitchTextWatcher
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.user_info_input_view.view.*

class UserInfoInputView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
  private var inputUserEtHint: String? = null
  private var inputUserEtStr: String? = null
  private var inputTypeStr: Int = 0
  // Int.MAX_VALUE as the default gives a length filter that never trims in practice.
  private var inputUserEtLength: Int = Int.MAX_VALUE
  private var inputWarnStr: String? = null
  private var inputWarnColor: Int = -1
  private var arrowRight: Boolean = false
  private var showWarnText: Boolean = false
  private var showContact: Boolean = false
  // Resource id; 0 means none, and the icon is set only when it is positive.
  private var leftIcon: Int = 0
  private var showLeftIcon: Boolean = false
  private var showMainText: Boolean = true
  private var showClear: Boolean = true
  private var mainTitleText: String? = null
  private var inputUserEtColor: Int = 0
  // Pixel size from getDimension; 0 means unset and keeps the layout's size.
  private var inputUserEtSize: Float = 0f
  private var inputUserEtBold: Boolean = false

  init {
    LayoutInflater.from(context).inflate(R.layout.user_info_input_view, this)
    configParameters(context, attrs)
    setView()
    // Without the clear button, no watcher or focus listener is attached.
    if (showClear) {
      initListener()
    }
  }

  private fun configParameters(context: Context, attrs: AttributeSet?) {
    attrs.also {
      // Read by position in the ExpressUserInfo styleable array, so each index must match that
      // attribute's slot.
      val typedArray = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.ExpressUserInfo)
      mainTitleText = typedArray.getString(10)
      inputUserEtHint = typedArray.getString(4)
      inputUserEtStr = typedArray.getString(1)
      // A missing attribute falls back to INPUT_TYPE_NONE; a value outside 0..2 leaves the
      // layout's input type untouched.
      inputTypeStr = typedArray.getInt(0, INPUT_TYPE_NONE)
      inputUserEtLength = typedArray.getInt(6, Int.MAX_VALUE)
      inputWarnStr = typedArray.getString(7)
      inputWarnColor = typedArray.getColor(8, -1)
      arrowRight = typedArray.getBoolean(11, false)
      showWarnText = typedArray.getBoolean(16, false)
      showContact = typedArray.getBoolean(13, false)
      leftIcon = typedArray.getResourceId(9, 0)
      showLeftIcon = typedArray.getBoolean(14, false)
      showMainText = typedArray.getBoolean(15, true)
      showClear = typedArray.getBoolean(12, true)
      inputUserEtColor = typedArray.getColor(3, 0)
      inputUserEtSize = typedArray.getDimension(5, 0f)
      inputUserEtBold = typedArray.getBoolean(2, false)
      typedArray.recycle()
    }
  }

  private fun initListener() {
    inputUserEt.addTextChangedListener(object : HitchTextWatcher() {
      override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)
        // In none mode the clear button is always hidden, whatever the text.
        if (inputTypeStr == INPUT_TYPE_NONE) {
          ivClearAll.hide()
        } else {
          // Text set while the field is unfocused keeps the button hidden until focus arrives.
          if (s.toString().isNotEmpty() && inputUserEt.hasFocus()) {
            ivClearAll.show()
          } else {
            ivClearAll.hide()
          }
        }
      }
    })

    // Unlike the watcher, this check trims, so text of only spaces keeps the button hidden when
    // focus arrives.
    inputUserEt.setOnFocusChangeListener { _, hasFocus ->
      if (hasFocus && inputUserEt.text.trim().isNotEmpty()) {
        ivClearAll.show()
      } else {
        ivClearAll.hide()
      }
    }

    ivClearAll.setOnClickListener {
      // Clearing fires afterTextChanged with empty text, which hides the button again.
      inputUserEt.text.clear()
    }
  }


  // These values match the integers the input-type attribute carries.
  companion object {
    const val INPUT_TYPE_NONE = 0
    const val INPUT_TYPE_ALL = 1
    const val INPUT_TYPE_NUMBER = 2
  }

  private fun setView() {
    tvMainTitle.text = mainTitleText
    inputUserEt.hint = inputUserEtHint
    inputUserEtStr?.let {
      inputUserEt.text = Editable.Factory.getInstance().newEditable(it)
    }
    // Replaces any filters from the layout with a single length filter; the loop runs once, for
    // index 0.
    inputUserEt.filters = arrayOfNulls<InputFilter>(1).apply {
      for (i in 0..0) {
        this[i] = InputFilter.LengthFilter(inputUserEtLength)
      }
    }
    // There is no else branch, so other values keep the layout's input type.
    when (inputTypeStr) {
      INPUT_TYPE_NONE -> {
        inputUserEt.inputType = InputType.TYPE_NULL
      }
      INPUT_TYPE_ALL -> {
        inputUserEt.inputType = InputType.TYPE_CLASS_TEXT
      }
      INPUT_TYPE_NUMBER -> {
        inputUserEt.inputType = InputType.TYPE_CLASS_NUMBER
      }
    }

    tvWarnInfo.text = inputWarnStr
    tvWarnInfo.setTextColor(inputWarnColor)
    tvWarnInfo.visibility = if (showWarnText) View.VISIBLE else View.GONE

    ivArrow.visibility = if (arrowRight) View.VISIBLE else View.GONE
    llContact.visibility = if (showContact) View.VISIBLE else View.GONE

    // The flags only hide views; when true, the layout's own visibility is kept.
    if (!showLeftIcon) {
      ivLeftIcon.hide()
    }

    if (!showMainText) {
      tvMainTitle.hide()
    }

    if (!showClear) {
      ivClearAll.hide()
    }

    if (inputUserEtSize > 0) {
      inputUserEt.setTextSize(TypedValue.COMPLEX_UNIT_PX, inputUserEtSize)
    }
    // 0 means the attribute was not set; opaque ARGB colors are negative ints
    if (inputUserEtColor != 0) {
      inputUserEt.setTextColor(inputUserEtColor)
    }
    // Always applied, so a non-bold setting resets the typeface style to normal.
    inputUserEt.setTypeface(null, if (inputUserEtBold) Typeface.BOLD else Typeface.NORMAL)

    if (leftIcon > 0) {
      ivLeftIcon.setImageResource(leftIcon)
    }

  }


}
