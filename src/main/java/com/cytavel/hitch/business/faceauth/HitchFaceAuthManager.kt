package com.cytavel.hitch.business.faceauth

import android.content.Context
import com.cytavel.facebundle.FaceAuth
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.FaceAuthConfig

/**
 * Face verification the hitch server asks for before an action (its answer code 10000 carries the verification
 * data as message): runs it in [context] and tells [listener] the outcome.
 */
object HitchFaceAuthManager {

    @JvmStatic
    fun startFaceAuth(context: Context?, verifyData: String?, listener: IFaceAuth.OnAuthListener) {
        FaceAuth.startAuth(FaceAuthConfig().also {
            it.context = context
            it.data = verifyData
        }, listener)
    }
}
