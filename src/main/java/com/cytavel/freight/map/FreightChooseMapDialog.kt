/*
 * Shows a bottom-sheet dialog that lists the installed navigation apps and starts navigation to
 * one destination in the app the user taps. The destination entity is put into the fragment
 * arguments by newInstance and read back in onCreate. onViewCreated then fills the list from
 * VehicleNaviCategoryManager. A tap maps the chosen category to an app code, which
 * FreightNavigationManager turns into a launch. A page-view event is tracked in onCreate and a
 * page-out event in onStop, and both carry the entity's navigation type.
 */
package com.cytavel.freight.map

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.ads.ext.visible
import com.cytavel.freight.base.FreightBaseDialog
import com.cytavel.freight.map.entity.FreightMapNavigationEntity
import com.cytavel.freight.ubt.Click
import com.cytavel.freight.ubt.PageView
import com.cytavel.freight.ubt.PageViewOut
import com.cytavel.hiubt.HiUBT
import com.cytavel.vehicle.ui.utils.dp2px
import com.cytavel.vehiclemap.component.navi.BaiduNaviCategory
import com.cytavel.vehiclemap.component.navi.GDNaviCategory
import com.cytavel.vehiclemap.component.navi.INaviCategory
import com.cytavel.vehiclemap.component.navi.QQNaviCategory
import com.cytavel.vehiclemap.component.navi.VehicleNaviCategoryManager
import com.jingyao.freight.R

/**
 * 货运选择地图的弹窗
 */
class FreightChooseMapDialog : FreightBaseDialog() {

    var navigationEntity: FreightMapNavigationEntity? = null

    var mapTitle: String = ""

    var subtitle: String = ""

    var mapListEnabled: Boolean = true

    var hasNavigated: Boolean = false

    interface ChildViewCheck {
        fun onChildViewAttached()
        fun onChildViewDetached()
    }

    override fun isBottomSheet(): Boolean = true

    override fun getLayoutId(): Int = R.layout.freight_choose_map_dialog

    override fun getTheme(): Int = R.style.FreightBottomSheetDialogTheme

    override fun onPrepared() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument falls back to a fresh default entity; a value of any other type
        // becomes null on the next line, which leaves navigationEntity null.
        val entity = arguments?.get(ADDRESS_INFO_KEY) ?: FreightMapNavigationEntity()
        navigationEntity = if (entity is FreightMapNavigationEntity) entity else null
        // When navigationEntity or its navigationType is null, NAV_TYPE_DEFAULT (1) is reported;
        // the event is sent only when putBusinessInfo returns non-null.
        PageView.freightDrivNavigation.putBusinessInfo("navigation_type", navigationEntity?.navigationType
                ?: NAV_TYPE_DEFAULT)?.let { HiUBT.getInstance().track(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // Pairs with the page-view event from onCreate and uses the same navigation-type fallback.
        PageViewOut.freightDrivNavigation.putBusinessInfo("navigation_type", navigationEntity?.navigationType
                ?: NAV_TYPE_DEFAULT)?.let { HiUBT.getInstance().track(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCancelableOnTouchOutside(true)
        bindCloseButton()
        // Keeps only installed categories and drops one excluded package; takeIf turns an empty
        // result into null, so the fallback branch below shows the empty-state views.
        VehicleNaviCategoryManager
                .getNaviCategories()
                .filter { it ->
                    run {
                        it.isInstalled(context!!) && it.packageName() != "com.jingyao.easybike"
                    }
                }
                .takeIf { it.isNotEmpty() }
                .let { list ->
                    this.view?.findViewById<LinearLayout>(R.id.mapListView)?.let { container ->
                        container.removeAllViews()
                        // forEach yields Unit for a non-null list, so the run branch runs only
                        // when list is null, meaning no installed app passed the filter.
                        list?.forEach { item ->
                            createMapItemView(container)?.apply {
                                findViewById<TextView>(R.id.mapName)!!.text = item.appName()
                                setOnClickListener { onMapItemClick(item) }
                            }?.let {
                                val params = LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                                // Each row spans the container width with 8dp of margin on the
                                // left, right and top, which makes the gap between stacked rows.
                                params.leftMargin = 8.dp2px()
                                params.rightMargin = 8.dp2px()
                                params.topMargin = 8.dp2px()
                                container.addView(it, params)
                            }
                        } ?: run {
                            this.view?.findViewById<ImageView>(R.id.noMapView)?.visible()
                            this.view?.findViewById<TextView>(R.id.noMapText)?.visible()
                        }
                    }
                }
    }

    private fun onMapItemClick(item: INaviCategory) {
        // Example: tapping a GDNaviCategory item yields "2", which startNavigation turns into
        // navigateGaode; an unrecognised category yields "1", and no app is opened.
        val navType = when (item) {
            is GDNaviCategory -> FreightNavigationManager.APP_GAODE
            is BaiduNaviCategory -> FreightNavigationManager.APP_BAIDU
            is QQNaviCategory -> FreightNavigationManager.APP_QQ
            else -> FreightNavigationManager.APP_DEFAULT
        }
        dismiss()
        startNavigation(navType, context!!, navigationEntity)
        // The tracked app name is this same code string, so an unrecognised category is reported
        // as "1".
        Click.freight_driv_navigation_go.putBusinessInfo("navigation_appname", navType)
                ?.let { HiUBT.getInstance().track(it) }
    }

    /**
     * 按所选地图打开导航
     */
    private fun startNavigation(
        navType: String = FreightNavigationManager.APP_DEFAULT,
        context: Context,
        entity: FreightMapNavigationEntity? = null
    ) {
        val manager = FreightNavigationManager.create(context)
                .withNavigationEntity(entity ?: FreightMapNavigationEntity())
        // APP_DEFAULT and every other code fall into the empty branch, so nothing is launched.
        when (navType) {
            FreightNavigationManager.APP_GAODE -> manager.navigateGaode()
            FreightNavigationManager.APP_BAIDU -> manager.navigateBaidu()
            FreightNavigationManager.APP_QQ -> manager.navigateQQ()
            else -> {
            }
        }
    }

    private fun createMapItemView(container: LinearLayout): ViewGroup? {
        // attachToRoot is false because the caller adds the row itself with its own layout params.
        return LayoutInflater.from(context).inflate(R.layout.freight_item_map_view, container, false) as? ViewGroup
    }

    /**
     * 绑定关闭按钮
     */
    private fun bindCloseButton() {
        // Called from onViewCreated, when view is already set, so the close icon gets its
        // listener.
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }
    }

    /**构建对象*/
    companion object {

        const val ADDRESS_INFO_KEY = "key_address_info"

        const val NAV_TYPE_DEFAULT = 1
        const val NAV_TYPE_GD = 2

        /**
         * 构建地图选择对象的方法
         */
        fun newInstance(navigationEntity: FreightMapNavigationEntity? = null): FreightChooseMapDialog {
            // A null entity is still stored under ADDRESS_INFO_KEY, and onCreate then substitutes
            // a default entity.
            return FreightChooseMapDialog().apply {
                arguments = Bundle().apply { putSerializable(ADDRESS_INFO_KEY, navigationEntity) }
            }
        }
    }
}
