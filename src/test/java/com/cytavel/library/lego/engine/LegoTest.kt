package com.cytavel.library.lego.engine

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.service.IDataProvider
import com.cytavel.library.lego.engine.service.RequestParam
import com.cytavel.library.lego.engine.support.cache.ModuleCacheManager
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.LegoDataSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LegoTest {

    private val app = RuntimeEnvironment.getApplication()

    /** A card showing one row per item of its module data (a list of names). */
    class NamesCard : SimpleCard() {
        var names: List<String> = emptyList()
        val sources = mutableListOf<LegoDataSource>()
        var destroyed = false

        override fun getItemCount(): Int = names.size
        override fun layout(): LayoutModel = LayoutModel(LayoutType.LINEAR)
        override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder = SimpleViewHolder(View(context))
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {}

        override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
            super.onDataRefresh(moduleData, legoDataSource)
            sources += legoDataSource
            names = (moduleData as? List<*>)?.map { it.toString() } ?: emptyList()
            show()
        }

        override fun onDestroy() {
            super.onDestroy()
            destroyed = true
        }
    }

    private class PageData(var modules: List<ModuleEntity>?) : IDataProvider {
        override fun requestData(param: RequestParam?, callback: IDataProvider.DataCallback) {
            val list = modules
            if (list == null) callback.onFailed(500, "down") else callback.onSuccess(list)
        }
    }

    private fun module(key: String, vararg names: String) =
        ModuleEntity(key, key, true).apply { moduleData = names.toList() }

    private val provider = object : IModuleProvider<ICard> {
        override fun provide(module: ModuleEntity?): ICard? =
            if (module?.moduleKey?.startsWith("names_") == true) NamesCard() else null
    }

    private fun lego(recyclerView: LegoRecyclerView, data: PageData) = Lego.Builder(recyclerView)
        .setPageKey("TEST_PAGE")
        .setModuleProvider(provider)
        .setDataProvider(data)
        .build()

    @Test
    fun modulesBecomeCardsInOrderAndTheCacheShowsThemNextTime() {
        ModuleCacheManager(app, "TEST_PAGE").clear()
        val list = LegoRecyclerView(app)
        val data = PageData(listOf(module("names_a", "a1", "a2"), module("unknown"), module("names_b", "b1")))
        val lego = lego(list, data).start()
        shadowOf(Looper.getMainLooper()).idle()

        // the module without a card is left out; the others show their rows in the modules' order
        assertEquals(listOf("names_a", "names_b"), lego.cardManager.modulesByKey.keys.toList())
        assertEquals(3, list.adapter!!.itemCount)
        val first = lego.cardManager.findModuleByKey("names_a") as NamesCard
        assertSame(first, lego.cardManager.getCardAt(1))

        // a refresh keeps the card of a key still sent and drops the others
        data.modules = listOf(module("names_a", "a1"))
        lego.refresh(true)
        assertSame(first, lego.cardManager.findModuleByKey("names_a"))
        assertEquals(listOf("names_a"), lego.cardManager.modulesByKey.keys.toList())
        assertEquals(1, list.adapter!!.itemCount)
        lego.destroy()
        assertTrue(first.destroyed)

        // the next start shows the kept modules before the network fails
        val next = lego(LegoRecyclerView(app), PageData(null)).start()
        val cached = next.cardManager.findModuleByKey("names_a") as NamesCard
        assertEquals(listOf(LegoDataSource.CACHE_DATA_SOURCE), cached.sources)
        assertEquals(listOf("a1"), cached.names)
    }
}
