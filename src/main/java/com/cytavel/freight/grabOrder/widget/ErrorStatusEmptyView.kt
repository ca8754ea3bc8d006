/*
 * A LinearLayout that shows one of three states (network error, service error or empty list), each
 * with an icon, a message and a retry button. Each show method puts the caller's image, text and
 * click action on those child views, or falls back to a default resource for that state when an
 * argument is null. A later call overwrites everything an earlier call set, so the same instance
 * can switch states as often as needed.
 */
package com.cytavel.freight.grabOrder.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.cytavel.support.kotlin.extensions.getViewString
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.freight_error_status_empty_view.view.*

class ErrorStatusEmptyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        // Passing this as the root attaches the inflated children directly, and the synthetic
        // ivErrorIcon, tvErrorContent and tvReTryBtn references work only after this runs.
        LayoutInflater.from(context).inflate(R.layout.freight_error_status_empty_view, this)
    }

    // For example, showNetError(clickAction = ::reload) keeps the default network icon and both
    // default texts and only wires the button.
    fun showNetError(
        imgSrc: Int? = null,
        errorContent: String? = null,
        reTryBtnContent: String? = null,
        clickAction: (() -> Unit)? = null
    ) {
        ivErrorIcon?.setImageResource(imgSrc ?: R.mipmap.freight_net_error_status)
        tvErrorContent?.text = errorContent ?: getViewString(R.string.freight_net_error_title)
        tvReTryBtn?.text = reTryBtnContent ?: getViewString(R.string.freight_net_error_setting)
        // Each call replaces the previous listener, and a null clickAction still installs a
        // listener that does nothing when clicked.
        tvReTryBtn?.setOnClickListener {
            clickAction?.invoke()
        }
    }

    fun showServiceError(
        imgSrc: Int? = null,
        errorContent: String? = null,
        reTryBtnContent: String? = null,
        clickAction: (() -> Unit)? = null
    ) {
        ivErrorIcon?.setImageResource(imgSrc ?: R.mipmap.freight_service_error_status)
        tvErrorContent?.text = errorContent ?: getViewString(R.string.freight_service_error_title)
        tvReTryBtn?.text = reTryBtnContent ?: getViewString(R.string.freight_service_error_refresh)
        tvReTryBtn?.setOnClickListener {
            clickAction?.invoke()
        }
    }

    fun showNormalEmptyView(
        imgSrc: Int? = null,
        errorContent: String? = null,
        reTryBtnContent: String? = null,
        clickAction: (() -> Unit)? = null
    ) {
        ivErrorIcon?.setImageResource(imgSrc ?: R.mipmap.freight_grab_order_all_empty)
        tvErrorContent?.text = errorContent ?: getViewString(R.string.freight_order_all_empty_title)
        // The empty-list state has no button label of its own and reuses the service-error refresh
        // string.
        tvReTryBtn?.text = reTryBtnContent ?: getViewString(R.string.freight_service_error_refresh)
        tvReTryBtn?.setOnClickListener {
            clickAction?.invoke()
        }
    }

}
