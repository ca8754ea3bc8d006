/*
 * A playerbase event producer whose add, remove and destroy hooks all do nothing.
 */
package com.cytavel.express.business.home.sheet.view

import com.kk.taurus.playerbase.extension.BaseEventProducer

class CoverEventProducer : BaseEventProducer() {

    override fun onAdded() {
    }

    override fun onRemoved() {
    }

    override fun destroy() {
    }
}
