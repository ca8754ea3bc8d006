/*
 * Text view that hides its hint while it holds text and brings that hint back once the text
 * becomes empty.
 */
package com.cytavel.express.business.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class SmartHintTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

  private var mSmartHint: CharSequence? = null


  override fun setText(text: CharSequence?, type: TextView.BufferType) {
    super.setText(text, type)
    // Example: with hint "Name", setText("Bob") stores "Name" and clears the hint, and a later
    // setText("") puts "Name" back.
    if (TextUtils.isEmpty(text) && TextUtils.isEmpty(hint) && !TextUtils.isEmpty(mSmartHint)) {
      hint = mSmartHint
    } else if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(hint)) {
      mSmartHint = hint
      hint = null
    }
  }
}
