package com.cytavel.facebundle.model

import java.io.Serializable

/** A passed verification: the server's verification id and the token proving it. */
data class AuthSuccessData(
    var transactionId: String = "",
    var token: String = ""
) : Serializable
