package com.cytavel.middle.poi_bundle.search.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.middle.poi_bundle.PoiSearchPage
import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.jingyao.freight.R
import java.util.UUID

/**
 * The address search of a [PoiModuleConfig]: the box (with the config's hint), results in the config's city, and the
 * map to pick by moving it. The pick goes to the config's listener and back as the page's result.
 */
class SearchAddrActivity : BaseActivity() {

    private var config: PoiModuleConfig? = null

    override fun getContentView(): Int = R.layout.poi_activity_search_addr

    override fun init() {
        super.init()
        config = configs[intent.getStringExtra(KEY_CONFIG) ?: ""]
        val input = findViewById<EditText>(R.id.poi_search_input)
        input.hint = config?.poiInitConfig?.poiInputInfo?.defaultHint
        val page = PoiSearchPage(coroutine, input, findViewById<RecyclerView>(R.id.poi_search_list),
            { config?.poiInitConfig?.poiCityInfo?.cityCode }) { pick(it) }
        // the text set searches it (the page's watcher), once
        config?.poiInitConfig?.poiInputInfo?.defaultPoiName?.takeIf { it.isNotEmpty() }?.let { input.setText(it) }
        findViewById<TextView>(R.id.poi_search_cancel).setOnClickListener { finish() }
        findViewById<TextView>(R.id.poi_search_map).setOnClickListener {
            config?.let { SearchAddrMapActivity.openMapActivity(this, it, REQUEST_MAP) }
        }
    }

    private fun pick(item: SearchResultItem) {
        val listener = config?.poiInitConfig?.poiChangerListener
        if (listener?.onPoiItemClick(item) != true) listener?.onPoiChooseFinish(item, null)
        setResult(Activity.RESULT_OK, Intent().putExtra(KEY_RESULT, item))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_MAP && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) configs.remove(intent.getStringExtra(KEY_CONFIG) ?: "")
    }

    companion object {
        const val KEY_RESULT = "key.search.result"
        private const val KEY_CONFIG = "searchConfigKey"
        private const val REQUEST_MAP = 31
        private val configs = HashMap<String, PoiModuleConfig>()

        fun start(context: Context, config: PoiModuleConfig) {
            val key = UUID.randomUUID().toString()
            configs[key] = config
            val intent = Intent(context, SearchAddrActivity::class.java).putExtra(KEY_CONFIG, key)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
