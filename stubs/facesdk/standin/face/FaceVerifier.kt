/*
 * Stand-in for the face verification host (the vendor's liveness SDK with its camera pages), for runs and tests on this
 * machine. There is no camera or liveness check here: every verification answers "not verified" with code
 * [NOT_VERIFIED], so the app's failure path runs and nothing that needs a verified face is let through.
 */
package standin.face

import android.content.Context

object FaceVerifier {

    const val NOT_VERIFIED = "-1"

    /** Called once the app may use the face SDK. */
    fun init(context: Context) {
    }

    /**
     * Verifies the user's face against the server's verification [data]; [result] gets (passed, token, errCode,
     * errMsg).
     */
    fun verify(context: Context?, data: String?, result: (Boolean, String?, String?, String?) -> Unit) {
        result(false, null, NOT_VERIFIED, "人脸识别不可用")
    }
}
