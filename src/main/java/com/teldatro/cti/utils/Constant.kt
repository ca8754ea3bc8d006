package com.teldatro.cti.utils

object Constant {

    /**
     * The outcome of sending or handling an event. [code] is the gateway's code for answers from the network, else
     * one of the codes below (0 = done).
     */
    sealed class Result(open val code: Int, open val message: String) {

        class Success(code: Int) : Result(code, "")

        /** The gateway answered with a failure code (or the call did not get through). */
        class NetError(code: Int, message: String) : Result(code, message)

        /** The event could not be handled on this side. */
        class Error(code: Int, message: String, val throwable: Throwable? = null) : Result(code, message)

        override fun toString(): String = "${javaClass.simpleName}(code=$code, message=$message)"

        companion object {
            const val CODE_NOT_HANDLED = 40210101
            const val CODE_TARGET_NOT_FOUND = 40210201
            const val CODE_NOT_EXECUTED = 40210301
            const val CODE_INSTANCE_NOT_FOUND = 40210401
            const val CODE_SENDER_NOT_FOUND = 40210601
            const val CODE_SEND_FAILED = 40210701

            /** No handler takes events of this kind. */
            fun notHandled(): Result = Error(CODE_NOT_HANDLED, "no handler for the event")

            /** No target is known under the event's targetName. */
            fun targetNotFound(): Result = Error(CODE_TARGET_NOT_FOUND, "target not found")

            /** The target has no method for the event's functionName, or its arguments could not be built. */
            fun notExecuted(): Result = Error(CODE_NOT_EXECUTED, "function not executed")

            /** The target exists but no instance of it is alive (e.g. its page is closed). */
            fun instanceNotFound(): Result = Error(CODE_INSTANCE_NOT_FOUND, "no instance of the target")
        }
    }

    /** Where an event is sent: the server ("cloud") or this app ("terminal"). */
    sealed class CTIClientType(val type: String) {
        object CTIClientTypeCloud : CTIClientType("cloud")
        object CTIClientTypeTerminal : CTIClientType("terminal")

        override fun toString(): String = type

        companion object {
            /** The client type named [type]; anything but "terminal" is the cloud. */
            fun of(type: String?): CTIClientType =
                if (type == CTIClientTypeTerminal.type) CTIClientTypeTerminal else CTIClientTypeCloud
        }
    }
}
