/*
 * Lazily creates one SPHandle held in the companion and shared by every instance, and builds
 * prefixed preference keys. Constructing with a context initializes the handle if it is still
 * null.
 */
package com.cytavel.hitchplatform.utils

import android.app.Activity
import android.content.Context
import com.cytavel.hitch.HitchHomeModule
import com.cytavel.publicbundle.sp.SPHandle

/**
 * @类描述: SharedPreferences管理类
 */

class HitchSpDelegate(context: Context? = null) {

    init {
        if (context != null && handle == null) {
            initHandle(context)
        }
    }

    fun keyProvider(key:String) = KeyProvider {
        "sp_base_key_${key}"
    }

    private fun userKeyProvider(key: String?) = KeyProvider {
        "sp_base_key_user_${key}"
    }

    companion object {
        @Volatile
        var handle: SPHandle? = null
        /**
         * Double-checked under the companion lock with a volatile field, so concurrent callers
         * create at most one handle. A null context falls back to HitchHomeModule.context, and an
         * Activity is swapped for its application context. With no context at all it returns null,
         * and a later call can retry.
         */
        fun initHandle(context: Context?): SPHandle? {
            if (handle == null) {
                synchronized(this) {
                    if (handle == null) {
                        var mContext: Context? = context ?: HitchHomeModule.context
                        if (mContext is Activity) {
                            mContext = mContext.applicationContext
                        }
                        if (mContext != null) {
                            handle = SPHandle.getInstance(mContext, "CytaVelHitch")
                        }
                    }
                }
            }
            return handle
        }
    }

}
