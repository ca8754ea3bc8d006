package com.cytavel.facebundle

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.cytavel.facebundle.model.AuthSuccessData
import com.cytavel.facebundle.model.FaceAuthConfig
import standin.face.FaceVerifier

/**
 * Entry of face verification. It hands the server's verification data ([FaceAuthConfig.data])
 * to the face verification host and tells the listener the outcome on the main thread.
 */
object FaceAuth {

    @Volatile
    private var application: Application? = null

    @JvmStatic
    fun init(application: Application) {
        this.application = application
        FaceVerifier.init(application)
    }

    @JvmStatic
    fun startAuth(config: FaceAuthConfig, listener: IFaceAuth.OnAuthListener) {
        val context = config.context ?: application
        FaceVerifier.verify(context, config.data) { passed, token, errCode, errMsg ->
            Handler(Looper.getMainLooper()).post {
                if (passed) {
                    listener.onAuthSuccess(AuthSuccessData(config.data.orEmpty(), token.orEmpty()))
                } else {
                    listener.onAuthFail(errCode, errMsg)
                }
            }
        }
    }
}
