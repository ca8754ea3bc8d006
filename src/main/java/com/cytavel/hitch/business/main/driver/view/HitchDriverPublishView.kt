/*
 * Shows the driver's publish card: a start-address row, an end-address row and a horizontal strip
 * of up to five saved routes. The host pushes state in through setStartAddressState,
 * setAuditStatus, setFromType and setCommonAddressList, and onClick reads that state later.
 * Address clicks go through the POI page via selectAddress while the coroutine scope is alive, or
 * through SearchAddressActivity once the view is detached. The audit status decides whether a
 * click opens address search or an audit dialog, and the from-type value sets the page source
 * numbers and the tracking entry.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.HitchRouteList
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.route.add.HitchRouteAddActivity
import com.cytavel.hitch.business.route.edit.HitchRouteEditActivity
import com.cytavel.hitch.business.route.manager.HitchRouteManagerActivity
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitch.business.widget.HitchPopupWindow
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.flutter.searchaddress.SerializableParams
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.showAddAuditDialog
import com.cytavel.hitch.utils.showAuditFailDialog
import com.cytavel.hitch.utils.showAuditingDialog
import com.cytavel.hitchplatform.utils.runDelayed
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.invisible
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.middle.poi_bundle.event.PoiResultEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem
import com.cytavel.publicbundle.utils.ScreenUtils
import com.jingyao.freight.R
import kotlinx.android.synthetic.main.hitch_driver_publish_view.view.*
import kotlinx.coroutines.launch
import kotlin.math.min

/**
 * Must be inflated in a Context that is an AppCompatActivity, because poiPageStarter casts it when
 * first used.
 */
class HitchDriverPublishView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * Nulled in onDetachedFromWindow; from then on address clicks use the SearchAddressActivity
     * fallback and audit jumps do nothing.
     */
    private var coroutine: CoroutineSupport? = CoroutineSupport()
    /**
     * Gates every onClick so that repeated taps are dropped before any branch runs.
     */
    private var doubleTap = DoubleTapCheck()
    /**
     * Built lazily on the first address click, so a Context that is not an AppCompatActivity fails
     * only at that point, with a ClassCastException.
     */
    private val poiPageStarter: PoiPageStarter by lazy {
        PoiPageStarter.DynamicBuilder()
            .setActivity(context as AppCompatActivity).build()
    }
    /**
     * Assigned by setStartAddressState and read by both address click branches; null is allowed
     * and makes each branch fall back to defaults.
     */
    var startAddr: HitchRouteAddress? = null
    /**
     * Starts at -1 and is set by setAuditStatus; each click branch switches on it, and a value not
     * listed there shows nothing but is still tracked.
     */
    private var auditStatus = -1
    /**
     * "0" selects page source 15 and pageEntry 1; any other string selects 16 and 2.
     */
    private var type = "0"

    /**
     * Starts empty and is filled only by setCommonAddressList.
     */
    private val commonAddressAdapter by lazy { CommonAddressAdapterNew(emptyList()) }

    /**
     * Stored only when setCommonAddressList receives a non-empty list, so item clicks do nothing
     * before that.
     */
    private var commonAddressCallback: ((HitchRoute) -> Unit)? = null

    /**
     * Inflation has to come first because init and initCommonAddress reach child views through the
     * synthetic accessors of this hierarchy.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_publish_view, this)
        init()
        initCommonAddress()
    }

    /**
     * urlType 0 opens the driver register page and any other value opens the add-driver-info page.
     * Both pages get an empty source and type "0"; nothing opens if the scope has been destroyed.
     */
    private fun checkAndJumpToEditAudit(urlType: Int) {
        coroutine?.launch {
            if (urlType == 0) {
                val starter = HitchDriverRegisterPageStarter.create(context)
                starter.setSource("")
                starter.setType("0")
                starter.start()
            } else {
                val starter = HitchAddDriverInfoPageStarter.create(context)
                starter.setSource("")
                starter.setType("0")
                starter.start()
            }
        }
    }

    /**
     * Routes all four clickable areas to this view's onClick.
     */
    private fun init() {
        clStartAddress.setOnClickListener(this)
        llEndAddress.setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llCommonAddrMore).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llAddCommonAddress).setOnClickListener(this)
    }

    private fun initCommonAddress() {
        rvCommonAddress.adapter = commonAddressAdapter // 设置适配器
        rvCommonAddress.layoutManager = LinearLayoutManager(context).apply {
            orientation = RecyclerView.HORIZONTAL
        }
        // The route is looked up by adapter position; entries with a null route, or a click before
        // a callback is set, do nothing.
        commonAddressAdapter.setOnItemClickListener { adapter, view, position ->
            commonAddressAdapter.data[position].route?.let { commonAddressCallback?.invoke(it) }
        }

        // The right-edge gradient is hidden once the list cannot scroll any further right. It is
        // re-evaluated only when the scroll state changes, not when new data arrives.
        rvCommonAddress.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (!recyclerView.canScrollHorizontally(1)) {
                    vGradient.invisible() // 隐藏元素
                } else {
                    vGradient.show() // 显示元素
                }
            }
        })
    }

    // Opens the POI search page and forwards the picked address to the search publish event bus
    private suspend fun selectAddress(search: String, address: SearchHisInfo?, isFrom: Boolean = true) {
        // Passed on as the sourceType of the published event.
        val fromPage = if (type == "0") 15 else 16
        // Suspends until the POI page returns. isFrom switches both the positional search flag and
        // search_type between 1 and 2, and business_putType follows a stored boolean flag.
        val intent = poiPageStarter.startForResult(
            2,
            "",
            search,
            address?.cityName ?: "",
            address?.cityCode ?: "",
            address?.lat ?: 0.0,
            address?.lng ?: 0.0,
            search,
            if (isFrom) 1 else 2,
            1,
            extraParams = hashMapOf(
                "application_situation" to "2",
                "user_role" to "2",
                "search_type" to if (isFrom) "1" else "2",
                "business_name" to "1",
                "business_putType" to if (HitchSPConfig.defaultSpHandle.getBoolean(HitchSPConfig.publishByClickTopSearchViewKey())) "6" else "5"
            )
        )
        // The event is published even when no result comes back: searchResult is null if the
        // intent is null or its extra is not a SearchResultItem.
        val bus = SearchAddressManager.getPublishEventBus()
        val event = PoiResultEvent()
        event.serializableParam = SerializableParams().apply {
            searchType = (if (isFrom) SearchType.START else SearchType.END).type
            sourceType = fromPage
            businessType = 2
            // Inside apply, this.startAddr is the params object's property, so it receives the
            // SearchHisInfo argument, not the view's startAddr.
            this.startAddr = address
        }
        event.searchResult = intent?.getSerializableExtra("key.search.result") as? SearchResultItem
        bus.onEvent(event)
    }

    /**
     * Caps the start-address text at screen width minus 190 dp; for example, on a 1080 px screen
     * where 190 dp is 570 px the cap is 510 px. Cloning the current constraints keeps every other
     * constraint of clStartAddress unchanged.
     */
    private fun setAddressLength() {
        val maxWidth = ScreenUtils.getScreenWidth(context) - 190.dpToPxInt()
        val con = ConstraintSet()
        con.clone(clStartAddress)
        con.constrainMaxWidth(tvStartAddress.id, maxWidth)
        con.applyTo(clStartAddress)
    }

    fun hideCommonAddressView() {
        llAddCommonAddress.hide()
        llCommonAddressList.hide()
    }


    override fun onClick(v: View?) {
        if (!doubleTap.canClick()) {
            return
        }
        when (v?.id) {
            R.id.clStartAddress -> {
                // The branch runs deferred, and tracking follows the when block, so it is logged
                // for every audit status.
                runDelayed {
                    when (auditStatus) {
                        -1 -> {
                            val address = startAddr?.shortAddress ?: ""
                            // With no start address, start defaults to true and allowEnd is true;
                            // with an address whose isOpenSfc is true, allowEnd becomes false.
                            val start = startAddr?.isOpenSfc ?: true
                            val allowEnd = startAddr == null || !start
                            val fromPageType = if (type == "0") 15 else 16
                            // launch returns a Job, so the elvis fallback runs only when coroutine
                            // is null, that is after the view has been detached.
                            coroutine?.launch {
                                selectAddress(address, startAddr?.toSearchHisInfo(), true)
                            } ?: SearchAddressActivity.startActivity(
                                context,
                                SearchType.START.type,
                                address,
                                2,
                                true,
                                2,
                                null,
                                null,
                                fromPageType,
                                allowEnd,
                                start,
                                fromPageType
                            )
                        }
                        0 -> showAuditingDialog(context = context)
                        // The modify action of the failure dialog leads to the register page
                        // (urlType 0).
                        2 -> showAuditFailDialog(context, onModifyClick = {
                            checkAndJumpToEditAudit(0)
                        })
                        // The confirm action leads to the add-driver-info page (urlType 1).
                        4 -> showAddAuditDialog(context) {
                            checkAndJumpToEditAudit(1)
                        }
                    }
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DEPARTURE, Pair(
                            "pageEntry", if (type == "0") 1.toString() else 2.toString()
                        )
                    )
                }
            }
            R.id.llEndAddress -> {
                runDelayed {
                    when (auditStatus) {
                        -1 -> {
                            val start = startAddr?.isOpenSfc ?: true
                            // Copies the current start address into a search-history item for the
                            // destination search; when startAddr is null the coordinates become
                            // 0.0, recommend becomes false and addrType becomes -1.
                            val address = SearchHisInfo().apply {
                                name = startAddr?.shortAddress
                                this.address = startAddr?.longAddress
                                lat = startAddr?.lat?.toDouble() ?: 0.0
                                lng = startAddr?.lon?.toDouble() ?: 0.0
                                cityCode = startAddr?.cityCode
                                cityName = startAddr?.cityName
                                this.adCode = startAddr?.adCode
                                recommend = startAddr?.recommend ?: false
                                poiId = startAddr?.poiId
                                addrType = startAddr?.addrType ?: -1
                            }
                            val fromPage = if (type == "0") 15 else 16
                            coroutine?.launch {
                                // The destination search starts with empty text and isFrom set to
                                // false.
                                selectAddress("", address, false)
                            } ?: SearchAddressActivity.startActivity(
                                context,
                                SearchType.END.type,
                                "",
                                2,
                                false,
                                2,
                                address,
                                null,
                                fromPage,
                                true,
                                start,
                                fromPage
                            )
                        }
                        0 -> showAuditingDialog(context = context)
                        2 -> showAuditFailDialog(context, onModifyClick = {
                            checkAndJumpToEditAudit(0)
                        })
                        4 -> showAddAuditDialog(context) {
                            checkAndJumpToEditAudit(1)
                        }
                    }
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DESTINATION, Pair(
                            "pageEntry", if (type == "0") 1.toString() else 2.toString()
                        )
                    )
                }
            }
            R.id.llCommonAddrMore -> {
                val isAvailable = v.id == R.id.llCommonAddrMore
                // The first callback opens the route edit page and the second opens route
                // management; both log a click with the same pageEntry rule.
                HitchPopupWindow.showCommonAddrManagerWindowNew(context, v, {
                    if (isAvailable) {
                        HitchRouteEditActivity.start(context, false)
                    } else {
                        HitchRouteAddActivity.start(context, false)
                    }
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ADD_ROUTE, Pair(
                            "pageEntry", if (type == "0") 1.toString() else 2.toString()
                        )
                    )
                }, {
                    HitchRouteManagerActivity.start(context, false)
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_MANAGE_ROUTE, Pair(
                            "pageEntry", if (type == "0") 1.toString() else 2.toString()
                        )
                    )
                }, isAvailable)
            }
            R.id.llAddCommonAddress -> {
                // This button is visible only while no saved routes are shown (see
                // setCommonAddressList).
                HitchRouteAddActivity.start(context, false)
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ADD_OFFICE_HOME_ROUTE, Pair(
                        "pageEntry", if (type == "0") 1.toString() else 2.toString()
                    )
                )
            }
        }
    }

    /**
     * Destroying and nulling the scope cancels any pending POI result wait and switches later
     * clicks to the fallback path.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        coroutine?.destroy()
        coroutine = null
    }

    /**
     * Only stored; it takes effect on the next address click and does not change the view.
     */
    fun setAuditStatus(audit: Int) {
        auditStatus = audit
    }

    fun setCommonAddressList(
        routeList: HitchRouteList?,
        clickCallback: (HitchRoute) -> Unit
    ) {
        // A null or empty list shows the add prompt and leaves any earlier callback in place.
        if (routeList == null || routeList.isEmpty()) {
            llAddCommonAddress.show()
            llCommonAddressList.hide()
        } else {
            llAddCommonAddress.hide()
            llCommonAddressList.show()

            commonAddressCallback = clickCallback
            // Shows at most five routes, the first with the "first" layout. For example, 8 routes
            // give indices 0 to 4: one TYPE_FIRST entry and four TYPE_NORMAL entries.
            commonAddressAdapter.setNewData((0 until min(5, routeList.size)).map {
                CommonAddressEntity(
                    type = if (it == 0) CommonAddressEntity.TYPE_FIRST else CommonAddressEntity.TYPE_NORMAL,
                    route = routeList[it]
                )
            })
        }
    }

    /**
     * Read at click time, so changing it affects later clicks without redrawing.
     */
    fun setFromType(type: String) {
        this.type = type
    }

    /**
     * State 0 and state 1 show a loading text or a failure text, and state 2 shows the address.
     * Any other state only hides the address views. State 2 with a null address returns right
     * after hiding them, leaving the description text as it was.
     */
    fun setStartAddressState(
        state: Int, startAddr: HitchRouteAddress?
    ) {
        this.startAddr = startAddr
        tvStartAddress.hide()
        tvStartTail.hide()
        ivStartPointMainArrow.hide()
        when (state) {
            0 -> tvStartDes.text = context.getString(R.string.hitch_start_location_loading)
            1 -> tvStartDes.text = context.getString(R.string.hitch_start_location_load_failed)
            2 -> {
                startAddr ?: return
                tvStartAddress.show()
                tvStartTail.show()
                ivStartPointMainArrow.show()
                tvStartDes.text = "你将从 "
                tvStartAddress.text = startAddr.shortAddress
                // The width is capped after the text is set, against the current screen width.
                setAddressLength()
            }
        }
    }

    /**
     * Maps each entity's type to one of two row layouts; an entity type not registered here has no
     * layout.
     */
    class CommonAddressAdapterNew(routeList: List<CommonAddressEntity>) :
        BaseMultiItemQuickAdapter<CommonAddressEntity, BaseViewHolder>(routeList) {

        init {
            addItemType(CommonAddressEntity.TYPE_FIRST, R.layout.hitch_driver_main_fragment_common_address_first)
            addItemType(CommonAddressEntity.TYPE_NORMAL, R.layout.hitch_driver_main_fragment_common_address_normal)
        }

        /**
         * The weekday text is cut to 11 characters and followed by a space; the addresses are cut
         * to 4 characters, or become empty when missing.
         */
        override fun convert(helper: BaseViewHolder?, item: CommonAddressEntity?) {
            item ?: return
            helper?.setText(R.id.tvWeekday, item.route?.alertWeekdays.getWeekdayString().sub(11) + " ")
            helper?.setText(R.id.tvTime, item.route?.startTime ?: "")
            helper?.setText(R.id.tvStartAddress, item.route?.startAddress?.shortAddress?.sub(4) ?: "")
            helper?.setText(R.id.tvEndAddress, item.route?.endAddress?.shortAddress?.sub(4) ?: "")
        }

        /**
         * The checks run in order: null gives "", any 7-element list gives "every day", and
         * exactly 1 to 5 give "work days". For example, [1,2,3,4,5] gives work days, while [1,3,6]
         * goes to mixWeekDays.
         */
        private fun List<Int>?.getWeekdayString() = when {
            this == null -> ""
            size == 7 -> mContext.getString(R.string.hitch_every_day)
            size == 5 && contains(1) && contains(2) && contains(3) && contains(4) && contains(5) ->
                mContext.getString(R.string.hitch_work_days)
            else -> this.mixWeekDays()
        }

        /**
         * Output always runs Monday to Sunday, whatever the list order; duplicates appear once and
         * values outside 1 to 7 are ignored. For example, [6,1] gives the Monday name, a space,
         * then the Saturday name, and [0,8] gives "".
         */
        private fun List<Int>.mixWeekDays(): String {
            if (isEmpty()) return ""
            val builder = StringBuilder()
            if (contains(1)) builder.append(mContext.getString(R.string.hitch_monday) + " ")
            if (contains(2)) builder.append(mContext.getString(R.string.hitch_tuesday) + " ")
            if (contains(3)) builder.append(mContext.getString(R.string.hitch_wednesday) + " ")
            if (contains(4)) builder.append(mContext.getString(R.string.hitch_thursday) + " ")
            if (contains(5)) builder.append(mContext.getString(R.string.hitch_friday) + " ")
            if (contains(6)) builder.append(mContext.getString(R.string.hitch_saturday) + " ")
            if (contains(7)) builder.append(mContext.getString(R.string.hitch_sunday) + " ")
            return if (builder.isEmpty()) ""
            else builder.substring(0, builder.length - 1)
        }

        /**
         * Adds an ellipsis only when text is cut: "ABCDEFG".sub(4) gives "ABCD...", while
         * "ABCD".sub(4) stays "ABCD".
         */
        private fun String.sub(len: Int) = if (length <= len) this else "${substring(0, len)}..."

    }

    /**
     * type is returned as the item view type, so it must be TYPE_FIRST or TYPE_NORMAL to match the
     * adapter's registered layouts.
     */
    class CommonAddressEntity(var type: Int, var route: HitchRoute?) : MultiItemEntity {
        companion object {
            const val TYPE_FIRST = 1
            const val TYPE_NORMAL = 2
        }

        override fun getItemType(): Int {
            return type
        }
    }
}
