package com.cytavel.express.business.home.sheet

import androidx.lifecycle.Observer

/**
 * Accepts any value type and ignores every change it receives.
 */
class CreateOrderObserver<T> : Observer<T> {
    override fun onChanged(o: T) {
        // The change carries no data to handle.
    }
}
