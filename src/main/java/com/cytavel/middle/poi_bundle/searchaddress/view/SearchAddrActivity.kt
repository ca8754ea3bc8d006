package com.cytavel.middle.poi_bundle.searchaddress.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.PoiSearchPage
import com.cytavel.middle.poi_bundle.event.PoiResultEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.jingyao.freight.R
import org.greenrobot.eventbus.EventBus

/**
 * The address search of a type (start, end, home, company) in the user's city; the pick is posted as a
 * [PoiResultEvent] and answered as the page's result. The map entry picks by moving the map.
 */
class SearchAddrActivity : BaseActivity() {

    private var searchType = 0
    private var businessType = -1

    override fun getContentView(): Int = R.layout.poi_activity_search_addr

    override fun init() {
        super.init()
        searchType = intent.getIntExtra(KEY_SEARCH_TYPE, 0)
        businessType = intent.getIntExtra(KEY_BUSINESS_TYPE, -1)
        PoiSearchPage(coroutine, findViewById<EditText>(R.id.poi_search_input),
            findViewById<RecyclerView>(R.id.poi_search_list), { LocationManager.getInstance().getDefaultCityCode() }) { pick(it) }
        findViewById<TextView>(R.id.poi_search_cancel).setOnClickListener { finish() }
        findViewById<TextView>(R.id.poi_search_map).setOnClickListener {
            // the map page takes its tracking values as given (never null): those the search was opened with, else none
            @Suppress("UNCHECKED_CAST")
            val params = intent.getSerializableExtra(PoiPageStarter.KEY_EXTRA_PARAMS) as? HashMap<String, String> ?: hashMapOf()
            SearchAddrMapActivity.startForResult(this, searchType, businessType, baseUbtParams = params, requestCode = REQUEST_MAP)
        }
    }

    private fun pick(item: SearchResultItem) {
        item.type = searchType
        EventBus.getDefault().post(PoiResultEvent().apply { searchResult = item })
        setResult(Activity.RESULT_OK, Intent().putExtra(KEY_RESULT, item))
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val item = data?.getSerializableExtra(KEY_RESULT) as? SearchResultItem
        if (requestCode == REQUEST_MAP && resultCode == Activity.RESULT_OK && item != null) pick(item)
    }

    companion object {
        const val KEY_RESULT = "key.search.result"
        private const val KEY_SEARCH_TYPE = "searchType"
        private const val KEY_BUSINESS_TYPE = "key.business.type"
        private const val REQUEST_MAP = 32

        fun start(context: Context, searchType: Int, businessType: Int = -1) {
            val intent = Intent(context, SearchAddrActivity::class.java)
                .putExtra(KEY_SEARCH_TYPE, searchType)
                .putExtra(KEY_BUSINESS_TYPE, businessType)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
