package com.cytavel.router

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import com.cytavel.router.listener.OnCompleteListener
import com.sankuai.waimai.router.activity.StartActivityAction
import com.sankuai.waimai.router.common.DefaultUriRequest
import com.sankuai.waimai.router.core.UriRequest
import java.io.Serializable

/**
 * A routing request as HelloRouter builds it; the builder methods return this type so that calls
 * chain, and start() sends it through the router.
 */
class HelloUriRequest(context: Context, uri: Uri) : DefaultUriRequest(context, uri) {

    constructor(context: Context, uri: String) : this(context, Uri.parse(uri))

    fun setOnCompleteListener(listener: OnCompleteListener?): HelloUriRequest {
        super.setOnCompleteListener(if (listener == null) null else
            object : com.sankuai.waimai.router.core.OnCompleteListener {
                override fun onSuccess(request: UriRequest) = listener.onSuccess(of(request))
                override fun onError(request: UriRequest, resultCode: Int) = listener.onError(of(request), resultCode)
            })
        return this
    }

    override fun setOnCompleteListener(listener: com.sankuai.waimai.router.core.OnCompleteListener?): HelloUriRequest {
        super.setOnCompleteListener(listener)
        return this
    }

    override fun skipInterceptors(): HelloUriRequest {
        super.skipInterceptors()
        return this
    }

    override fun putExtras(extras: Bundle?): HelloUriRequest = apply { super.putExtras(extras) }
    override fun putExtra(name: String?, value: Boolean): HelloUriRequest = apply { super.putExtra(name, value) }
    override fun putExtra(name: String?, value: Byte): HelloUriRequest = apply { super.putExtra(name, value) }
    override fun putExtra(name: String?, value: Char): HelloUriRequest = apply { super.putExtra(name, value) }
    override fun putExtra(name: String?, value: Short): HelloUriRequest = apply { super.putExtra(name, value) }
    override fun putExtra(name: String?, value: Int): HelloUriRequest = apply { super.putExtra(name, value) }
    override fun putExtra(name: String?, value: Long): HelloUriRequest = apply { super.putExtra(name, value) }
    override fun putExtra(name: String?, value: Float): HelloUriRequest = apply { super.putExtra(name, value) }
    override fun putExtra(name: String?, value: Double): HelloUriRequest = apply { super.putExtra(name, value) }
    override fun putExtra(name: String?, value: String?): HelloUriRequest = apply { super.putExtra(name, value) }
    override fun putExtra(name: String?, value: CharSequence?): HelloUriRequest = apply { super.putExtra(name, value) }
    override fun putExtra(name: String?, value: Parcelable?): HelloUriRequest = apply { super.putExtra(name, value) }
    override fun putExtra(name: String?, value: Array<out Parcelable>?): HelloUriRequest = apply { super.putExtra(name, value) }
    override fun putExtra(name: String?, value: Serializable?): HelloUriRequest = apply { super.putExtra(name, value) }
    override fun putExtra(name: String?, value: Array<out String>?): HelloUriRequest = apply { super.putExtra(name, value) }
    override fun putExtra(name: String?, value: IntArray?): HelloUriRequest = apply { super.putExtra(name, value) }
    override fun putExtra(name: String?, value: Bundle?): HelloUriRequest = apply { super.putExtra(name, value) }
    override fun putIntegerArrayListExtra(name: String?, value: ArrayList<Int>?): HelloUriRequest = apply { super.putIntegerArrayListExtra(name, value) }
    override fun putStringArrayListExtra(name: String?, value: ArrayList<String>?): HelloUriRequest = apply { super.putStringArrayListExtra(name, value) }
    override fun putParcelableArrayListExtra(name: String?, value: ArrayList<out Parcelable>?): HelloUriRequest = apply { super.putParcelableArrayListExtra(name, value) }
    override fun setIntentFlags(flags: Int): HelloUriRequest = apply { super.setIntentFlags(flags) }
    override fun activityRequestCode(requestCode: Int): HelloUriRequest = apply { super.activityRequestCode(requestCode) }
    override fun overridePendingTransition(enterAnim: Int, exitAnim: Int): HelloUriRequest = apply { super.overridePendingTransition(enterAnim, exitAnim) }
    override fun setActivityOptionsCompat(options: Bundle?): HelloUriRequest = apply { super.setActivityOptionsCompat(options) }
    override fun setStartActivityAction(action: StartActivityAction?): HelloUriRequest = apply { super.setStartActivityAction(action) }
    override fun limitPackage(limit: Boolean): HelloUriRequest = apply { super.limitPackage(limit) }
    override fun tryStartUri(tryStart: Boolean): HelloUriRequest = apply { super.tryStartUri(tryStart) }

    companion object {
        /**
         * The request as a HelloUriRequest: itself when HelloRouter built it, otherwise a copy of
         * its uri, fields and listener.
         */
        @JvmStatic
        fun of(request: UriRequest): HelloUriRequest {
            if (request is HelloUriRequest) return request
            return HelloUriRequest(request.context, request.uri).also {
                it.putFields(request.fields)
                it.setOnCompleteListener(request.onCompleteListener)
            }
        }
    }
}
