/*
 * A LinkedList whose add caps the length set by init: when full, it removes the head element,
 * reports it to the optional callback, then appends.
 */
package com.cytavel.mvi.core

import java.util.LinkedList

class FixedLengthList<T> : LinkedList<T>() {

    override val size: Int
        get() = super.size
    private var maxLength = 0
    private var queueCallback: QueueCallback<T>? = null

    private var hasBeenInit = false

    /**
     * Only the first call applies; later calls are ignored.
     */
    fun init(maxLength: Int, queueCallback: QueueCallback<T>?) {
        if (!hasBeenInit) {
            this.maxLength = maxLength
            this.queueCallback = queueCallback
            hasBeenInit = true
        }
    }

    // 超出最大长度时移除最早加入的元素，并通过回调通知
    override fun add(element: T): Boolean {
        // With maxLength 3 and three elements, a fourth add evicts the first.
        return if (size + 1 > maxLength) {
            val removeFirst = super.removeFirst()
            queueCallback?.onEvicted(removeFirst)
            super.add(element)
        } else {
            super.add(element)
        }
    }

    override fun removeAt(index: Int): T {
        return super.removeAt(index)
    }

    interface QueueCallback<T> {
        fun onEvicted(element: T)
    }

}
