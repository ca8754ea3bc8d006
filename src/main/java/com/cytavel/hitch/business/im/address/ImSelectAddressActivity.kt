/*
 * Lets the user pick one address from a map and a list of nearby results, and hands it back to the
 * activity that started it. onCreate sets up the map view, the presenter, the click listeners and
 * the list. The presenter then pushes lists through showAddressList and drives the centre
 * animations. A list tap, a search result or a new list replaces selectedInfo, the single shared
 * candidate, and the top bar's right action returns it under EXTRA_SELECT_ADDRESS_KEY.
 */
package com.cytavel.hitch.business.im.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.hitch.business.im.address.adapter.ImAddressAdapter
import com.cytavel.hitch.business.im.address.adapter.ImAddressItemEntity
import com.cytavel.hitch.business.im.address.presenter.ImSelectAddressPresenter
import com.cytavel.hitch.business.im.address.presenter.ImSelectAddressPresenterImpl
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.mapbundle.MapHelper
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.jingyao.freight.R

import kotlinx.android.synthetic.main.hitch_activity_im_select_address.*
import kotlinx.coroutines.launch

import org.jetbrains.anko.internals.AnkoInternals

class ImSelectAddressActivity : BaseBackActivity(), ImSelectAddressPresenter.View {

    /**
     * The address that will be returned. When it is null, confirming shows a toast and the screen
     * stays open.
     */
    private var selectedInfo: SearchHisInfo? = null

    override fun getContentView(): Int {
        return R.layout.hitch_activity_im_select_address
    }

    override fun isTintStatusBar(): Boolean {
        return true
    }

    override fun showAddressList(list: ArrayList<ImAddressItemEntity>?) {
        // The first entry becomes the candidate. A null or empty list clears it.
        selectedInfo = list?.getOrNull(0)?.info
        adapter.setNewData(list)
    }

    override fun reset() {
    }

    /**
     * This is first read in onCreate after mapView.onCreate, so the presenter gets the map from a
     * view that already exists.
     */
    private val presenter by lazy { ImSelectAddressPresenterImpl(this, this, mapView.map) }
    private val adapter by lazy { ImAddressAdapter(R.layout.hitch_item_im_search_address) }
    private val poiPageStarter by lazy {
        PoiPageStarter.DynamicBuilder()
                .setActivity(this)
                .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map view must get onCreate before initMap touches its map.
        mapView.onCreate(savedInstanceState)
        presenter.initMap()
        setPresenter(presenter)
        initListeners()
        initRecyclerView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The result code is not checked. selectAddress also calls this method directly with the
        // intent it got back from the poi page.
        if (requestCode == RESULT_CODE_SEARCH && data != null) {
            SearchAddressManager.handleSearchResult(data)
            // handleSearchResult still runs when the intent carries no address. Only the local
            // update is skipped.
            if (data.getSerializableExtra("key.select.address.data") == null) return
            selectedInfo = data.getSerializableExtra("key.select.address.data") as SearchHisInfo
            presenter.onSearchResult(selectedInfo)

            // The camera moves to the chosen point first, and then nearby results are searched
            // around it.
            selectedInfo?.let {
                MapHelper.moveCameraTo(it.lat, it.lng, presenter.getMap())
                presenter.searchNearby(selectedInfo)
            }
        }
    }

    /**
     * Suspends until the poi page returns an intent. If info is null, empty city strings and 0.0
     * coordinates are sent.
     */
    private suspend fun selectAddress(text: String, info: SearchHisInfo?, isStart: Boolean = true) {
        val cityName = info?.cityName ?: ""
        val cityCode = info?.cityCode ?: ""
        val lat = info?.lat ?: 0.0
        val lng = info?.lng ?: 0.0
        //request poi page
        val intent = poiPageStarter.startForResult(
                2,
                "",
                text,
                cityName,
                cityCode,
                lat,
                lng,
                text,
                if (isStart) 1 else 2,
                1,
                extraParams = PoiPageStarter.buildParams("", "", if (isStart) "" else "", "")
        )
        // If the intent is null, onActivityResult ignores it because data is null.
        intent?.putExtra("searchType", if (isStart) SearchType.START.type else SearchType.END.type)
        onActivityResult(RESULT_CODE_SEARCH, Activity.RESULT_OK, intent)
    }

    override fun onResume() {
        super.onResume()
        mapView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView?.onPause()
    }

    /**
     * The map view is released before the base activity tears down.
     */
    override fun onDestroy() {
        mapView?.onDestroy()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView?.onLowMemory()
    }

    private fun initListeners() {
        // Returns the current candidate as the result and closes the screen.
        top_bar.setOnRightActionClickListener {
            val selectedItem = selectedInfo

            if (selectedItem == null) {
                toast("地址获取失败")
                return@setOnRightActionClickListener
            }
            val intent = Intent()
            intent.putExtra(EXTRA_SELECT_ADDRESS_KEY, selectedItem)
            setResult(RESULT_OK, intent)
            finish()
        }

        ivCurPos.setOnClickListener {
            presenter.moveToCurrentLocation()
        }

        tvSearch.setOnClickListener {
            // Passes the search box text and the current candidate as the starting context for the
            // poi page.
            coroutine.launch { this@ImSelectAddressActivity.selectAddress(tvSearch.text.toString(), selectedInfo) }
        }
    }

    /**
     * Each of these three methods forwards the presenter's animation calls to the centre view.
     */
    override fun startAnim2() {
        targetCenterView.startAnim()
    }

    override fun startAnimForTime2(time: Long) {
        targetCenterView.startAnimForTime(time)
    }

    override fun closeAnim2() {
        targetCenterView.closeAnim()
    }

    private fun initRecyclerView() {
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        // Keeps a single selection. For example, tapping row 2 while row 0 is selected marks row
        // 2, clears row 0, refreshes only those two rows and tells the presenter.
        adapter.setOnItemClickListener { _, _, position ->
            adapter.data.forEachIndexed { index, itemEntity ->
                if (position == index) {
                    selectedInfo = itemEntity?.info
                    itemEntity?.isSelected = true
                    adapter.notifyItemChanged(index)
                    presenter.selectAddress(selectedInfo)
                } else {
                    if (itemEntity?.isSelected == true) {
                        itemEntity.isSelected = false
                        adapter.notifyItemChanged(index)
                    }
                }
            }
        }
        adapter.bindToRecyclerView(recycler)
    }

    companion object {
        const val REQUEST_CODE = 200
        const val EXTRA_SELECT_ADDRESS_KEY = "key_im_select_address"
        private const val RESULT_CODE_SEARCH = 100 // 搜索详细地址 的返回结果

        fun start(context: Activity) {
            // Starts with REQUEST_CODE 200 and no extras. The caller reads
            // EXTRA_SELECT_ADDRESS_KEY when the result comes back.
            AnkoInternals.internalStartActivityForResult(context, ImSelectAddressActivity::class.java, REQUEST_CODE, emptyArray<Pair<String, Any?>>())
        }
    }
}
