package com.cytavel.vehicle.aac

/** The state of a request as the screens observe it: loading, done with data, or failed with a message and code. */
sealed class Resource<out T>(val data: T?, val message: String?, val code: Int) {

    class Loading<out T>(data: T? = null, message: String? = null) : Resource<T>(data, message, 0)

    class Success<out T>(data: T?, code: Int = 0) : Resource<T>(data, null, code)

    /** A failure carries no data, so it fits a request of any type. */
    class Error(message: String? = null, code: Int = -1) : Resource<Nothing>(null, message, code) {
        /** The failure as an exception carrying the message, for the callers that toast exceptions. */
        fun exception(): Throwable = RuntimeException(message)
    }

    companion object {
        fun <T> loading(data: T? = null, msg: String? = null): Resource<T> = Loading(data, msg)

        fun <T> success(data: T? = null, code: Int = 0): Resource<T> = Success(data, code)

        fun error(msg: String? = null, code: Int = -1): Resource<Nothing> = Error(msg, code)
    }
}
