/*
 * Displays one address entry: an address line, an icon label with optional text and background,
 * and a line that holds either the contact's name and phone or a warning. Every constructor goes
 * through init, which inflates the layout into this view before applying styled attributes, so the
 * child views exist before any setter looks them up. setNameAndPhone and setWarning share one
 * slot: each fills its own TextView, calls show on it and hide on the other, so the last call
 * decides what the slot holds.
 */
package com.cytavel.express.business.publish.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.jingyao.freight.R

/**
 * 填写发货收货地址的View
 */
class AddressView : FrameLayout {

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    /**
     * 初始化
     */
    private fun init(attrs: AttributeSet?, defStyleAttr: Int) {
        LayoutInflater.from(context).inflate(R.layout.address_view, this, true)
        // Attributes are read by index into the AddressView styleable: 0 is the address text, 2
        // the icon text and 1 the icon background; an absent attribute gives null and leaves the
        // inflated view unchanged.
        val typedArray =
                context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.AddressView, defStyleAttr, 0)
        typedArray.getString(0)?.let { setAddress(it) }
        typedArray.getString(2)?.let { findViewById<TextView>(R.id.tvAddressIcon).text = it }
        typedArray.getDrawable(1)?.let { drawable: Drawable ->
            drawable.callback = this
            findViewById<TextView>(R.id.tvAddressIcon).background = drawable
        }
        // The TypedArray must be recycled after the last read, so no reads may follow this line.
        typedArray.recycle()
    }

    /**
     * 设置地址
     */
    fun setAddress(address: String?) {
        findViewById<TextView>(R.id.tvAddress).text = address
    }

    /**
     * 设置姓名和手机号信息
     */
    fun setNameAndPhone(name: String?, phone: String?) {
        // Name and phone are joined by one space, e.g. name "A" and phone "123" give "A 123".
        findViewById<TextView>(R.id.tvNameAndPhone).text = "$name $phone"
        findViewById<TextView>(R.id.tvNameAndPhone).show()
        findViewById<TextView>(R.id.tvWarning).hide()
    }

    /**
     * 设置警告告警
     */
    fun setWarning(warning: String) {
        findViewById<TextView>(R.id.tvWarning).text = warning
        findViewById<TextView>(R.id.tvWarning).show()
        findViewById<TextView>(R.id.tvNameAndPhone).hide()
    }

}
