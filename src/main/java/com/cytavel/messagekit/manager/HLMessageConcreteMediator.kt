package com.cytavel.messagekit.manager

/**
 * The in-app message centre's mediator: each business registers, under its message kind ("im", ...), the object
 * that shows its messages when they arrive. A later registration of a kind replaces the earlier one.
 */
class HLMessageConcreteMediator private constructor() {

    private val receivers = LinkedHashMap<String, Any>()

    companion object {
        private val INSTANCE by lazy { HLMessageConcreteMediator() }

        @JvmStatic
        fun getInstance(): HLMessageConcreteMediator = INSTANCE
    }

    @Synchronized
    fun register(kind: String, receiver: Any) {
        receivers[kind] = receiver
    }

    /** What shows messages of [kind], if anything registered for it. */
    @Synchronized
    fun getReceiver(kind: String): Any? = receivers[kind]
}
