/*
 * Inflates a row layout into this LinearLayout, copies styled XML attributes into private fields,
 * then pushes those fields onto the child views. The init order matters because setView only reads
 * what configParameters has just filled in. After construction, setContent, setContentHint and
 * showWarningIcon change the content text, hint and warning icon directly, without touching the
 * stored fields.
 */
package com.cytavel.express.business.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannedString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.express_info_item_view.view.*

class ExpressInfoItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

  private var itemIcon: Drawable? = null
  private var itemTitleStr: String? = null
  private var itemContentStr: String? = null
  private var itemWarnIcon: Drawable? = null
  private var itemContentHintStr: String? = null
  // Resource colour used as the fallback when the hint-colour attribute is absent.
  private var itemContentHintColor = ContextCompat.getColor(context, R.color.express_color_ff5600)
  private var isShowWarnIcon = true


  init {
    LayoutInflater.from(context).inflate(R.layout.express_info_item_view, this)
    configParameters(context, attrs)
    setView()
  }

  private fun configParameters(context: Context, attrs: AttributeSet?) {
    attrs.also {
      // Values are read by position in the ExpressItemInfo styleable array, so each index must
      // match that attribute's slot there.
      val typedArray = context.obtainStyledAttributes(it, com.cytavel.hellobikeatlas.R.styleable.ExpressItemInfo)
      itemIcon = typedArray.getDrawable(3)
      itemTitleStr = typedArray.getString(5)
      itemContentStr = typedArray.getString(4)
      itemWarnIcon = typedArray.getDrawable(6)
      isShowWarnIcon = typedArray.getBoolean(0, true)
      itemContentHintStr = typedArray.getString(2)
      itemContentHintColor = typedArray.getColor(1, itemContentHintColor)
      // Recycle comes only after every read, because the TypedArray must not be used once
      // recycled.
      typedArray.recycle()
    }
  }

  private fun setView() {
    tvItemTitle.text = itemTitleStr
    // Content is set only when the attribute gave a value, so otherwise the layout's own text
    // stays.
    itemContentStr?.let {
      tvItemContent.setText(it)
    }
    itemContentHintStr?.let {
      // The hint colour is applied only together with a hint from the attributes.
      tvItemContent.hint = SpannedString(it)
      tvItemContent.setHintTextColor(itemContentHintColor)
    }
    // A null drawable leaves the warning image empty; visibility is decided separately below.
    ivWarnIcon.setImageDrawable(itemWarnIcon)
    showWarningIcon(isShowWarnIcon)
  }


  fun setContent(content: String) {
    tvItemContent.text = content
  }

  fun setContentHint(contentHintStr: String) {
    // Only the hint text changes here; the hint colour set during construction stays in effect.
    tvItemContent.hint = contentHintStr
  }

  fun showWarningIcon(show: Boolean) {
    ivWarnIcon.visibility = if (show) View.VISIBLE else View.GONE
  }


}
