package com.cytavel.facebundle.model

import android.content.Context

/** One verification: the page that starts it and the server's verification data. */
class FaceAuthConfig {
    var context: Context? = null
    var data: String? = null
}
