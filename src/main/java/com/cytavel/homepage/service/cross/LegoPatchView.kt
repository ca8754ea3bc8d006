/*
 * Hosts a Lego page in a recycler view: start builds an engine bound to this view from the page
 * key, data provider and optional card provider, starts it and keeps it for teardown, which runs
 * on window detach or on an explicit onDestroy call.
 */
package com.cytavel.homepage.service.cross

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.CacheConfig
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.Lego
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.protocol.ICard

class LegoPatchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LegoRecyclerView(context, attrs, defStyleAttr) {

    /**
     * Null until start runs and never reset, so detaching after onDestroy destroys the same engine
     * again.
     */
    var lego: Lego? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        lego?.destroy()
    }

    fun onDestroy(){
        lego?.destroy()
    }

    fun start(
        pageKey: String,
        dataProvider: IDataProvider,
        cardProvider: IModuleProvider<ICard>? = null
    ): View {
        lego = Lego.Builder(this)
            .setPageKey(pageKey)
            .setLayoutConfig(LayoutConfig())
            .setModuleProvider(cardProvider)
            .setCacheConfig(CacheConfig(false))
            .setDataProvider(dataProvider)
            .build()
            .start()
        return this
    }
}
