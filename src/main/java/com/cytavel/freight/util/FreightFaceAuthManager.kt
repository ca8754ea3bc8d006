/*
 * Starts face authentication by packing the context and face data into a FaceAuthConfig and
 * passing it, with the listener, to FaceAuth.startAuth.
 */
package com.cytavel.freight.util

import android.content.Context

import com.cytavel.facebundle.FaceAuth
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.model.FaceAuthConfig

//人脸识别模块
@Suppress("unused")
object FreightFaceAuthManager {

    fun startFaceAuth(ctx: Context, faceData: String?, listener: IFaceAuth.OnAuthListener) {
        val authConfig = FaceAuthConfig()
        authConfig.apply {
            // apply returns the same config object, so data is set on the instance that is then
            // passed to startAuth.
            context = ctx
        }.data = faceData
        FaceAuth.startAuth(authConfig, listener)
    }

}
