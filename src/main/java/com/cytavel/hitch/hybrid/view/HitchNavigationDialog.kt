/*
 * Shows a bottom-sheet dialog listing which of three map apps are installed as a grid, and hands
 * navigation to the one the user taps. The destination arrives through newInstance arguments and
 * is read back in onCreate. onViewCreated wires the close button and then builds the list; an
 * empty list switches to a message and an empty view. On a tap, the destination coordinate is
 * converted into the datum that app expects. The converted values go to HitchNavigationManager and
 * the dialog closes.
 */
package com.cytavel.hitch.hybrid.view

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hitch.business.model.details.model.entity.HitchMapNavigationEntity
import com.cytavel.hitch.business.order.navigation.HitchNavigationManager
import com.cytavel.hitch.hybrid.model.NavigationParam
import com.cytavel.hitch.utils.MapAppNavUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.hide
import com.cytavel.hitchplatform.utils.show
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.mapbundle.util.HLCoordinate
import com.cytavel.mapbundle.util.HLCoordinateUtils
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.jingyao.freight.R
import java.io.Serializable

class HitchNavigationDialog : HitchBaseDialog() {

    /**
     * Null when the arguments lack the key; in that case every tap on a map is ignored.
     */
    private var endAddrInfo: NavigationParam? = null

    companion object {
        const val KEY_END_INFO = "key_end_info"
        /**
         * Use this factory, because the destination is read only from the arguments.
         * NavigationParam must be Serializable, or the cast throws.
         */
        fun newInstance(endAddrInfo: NavigationParam): HitchNavigationDialog {
            val hitchNavigationDialog = HitchNavigationDialog()
            val bundle = Bundle()
            bundle.putSerializable(KEY_END_INFO, endAddrInfo as Serializable)
            hitchNavigationDialog.arguments = bundle
            return hitchNavigationDialog
        }
    }

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme
    override fun useBottomSheet(): Boolean = true
    override fun getContentViewId(): Int = R.layout.hitch_dialog_navigation

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Casting to a nullable type makes a missing key yield null, but a value of another type
        // would throw.
        endAddrInfo = arguments?.getSerializable(KEY_END_INFO) as NavigationParam?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both steps call requireView(), so they rely on the view already existing, which holds
        // from onViewCreated onward.
        initListener()
        initView()
    }

    private fun initListener() {
        requireView().findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
    }

    private fun initView() {
        // The installed-app check runs each time the view is created, so reopening the dialog
        // reflects newly installed or removed apps.
        val mapsInstalledList = getMapsInstalled()

        // When no supported map app is installed, the grid is hidden and the empty view plus a
        // message are shown instead.
        if (mapsInstalledList.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tvContent)
                .setText(getString(R.string.hitch_no_maps_enable_in_your_phone))
            hide(requireView().findViewById<View>(R.id.rvMaps))
            show(requireView().findViewById<View>(R.id.viewEmpty))
        } else {
            hide(requireView().findViewById<View>(R.id.viewEmpty))
            requireView().findViewById<TextView>(R.id.tvContent)
                .setText(getString(R.string.hitch_choose_navigation_app_map_content))
            show(requireView().findViewById<View>(R.id.rvMaps))
            val mapsInstalledAdapter: BaseQuickAdapter<String, BaseViewHolder> =
                object : BaseQuickAdapter<String, BaseViewHolder>(
                    R.layout.hitch_item_setnavi,
                    mapsInstalledList
                ) {
                    // Maps each app code to its label and icon; a code other than "2", "3" or "4"
                    // leaves the views unchanged.
                    override fun convert(helper: BaseViewHolder, addressEntity: String) {
                        val tvMap: TextView = helper.getView(R.id.tvMap)
                        val ivMap: ImageView = helper.getView(R.id.IvMap)
                        when (addressEntity) {
                            "2" -> {
                                tvMap.setText(R.string.hitch_map_gaode)
                                ivMap.setImageDrawable(
                                    ContextCompat.getDrawable(
                                            requireActivity(),
                                            R.drawable.hitch_ic_map_gaode
                                        )
                                )
                            }

                            "3" -> {
                                tvMap.setText(R.string.hitch_map_baidu)
                                ivMap.setImageDrawable(
                                    ContextCompat.getDrawable(
                                            requireActivity(),
                                            R.drawable.hitch_ic_map_baidu
                                        )
                                )
                            }

                            "4" -> {
                                tvMap.setText(R.string.hitch_map_tencent)
                                ivMap.setImageDrawable(
                                    ContextCompat.getDrawable(
                                            requireActivity(),
                                            R.drawable.hitch_ic_map_tencent
                                        )
                                )
                            }

                            else -> {

                            }
                        }
                    }
                }

            // Four columns, so the at most three apps always fit on a single row.
            requireView().findViewById<RecyclerView>(R.id.rvMaps)
                .setLayoutManager(GridLayoutManager(activity, 4))
            requireView().findViewById<RecyclerView>(R.id.rvMaps)
                .setAdapter(mapsInstalledAdapter)

            mapsInstalledAdapter
                .setOnItemClickListener { _, _, position ->
                    val addressInfo = endAddrInfo ?: return@setOnItemClickListener
                    val navigationType = mapsInstalledAdapter.getItem(position)
                        ?: return@setOnItemClickListener
                    var endCoordinateType = addressInfo.coordinateType
                    val latDouble = addressInfo.lat?.toDoubleOrNull()
                        ?: return@setOnItemClickListener
                    val lngDouble = addressInfo.lon?.toDoubleOrNull()
                        ?: return@setOnItemClickListener
                    // Starts as the unconverted point; it is used as-is when the datum already
                    // matches the app or is unrecognised.
                    var hLCoordinate = HLCoordinate(latDouble, lngDouble)
                    // Codes "2" and "4" are converted to GCJ02 and "3" to BD09. For example, a
                    // WGS84 point tapped on "3" goes through wgs84ToBd09 and is sent as "BD09". A
                    // GCJ02 point tapped on "2" passes through unchanged, as does any other type
                    // string such as null.
                    when (navigationType) {
                        "2", "4" -> {
                            if (endCoordinateType == "WGS84") {
                                val notCrypto = HLCoordinate(latDouble, lngDouble)
                                hLCoordinate = HLCoordinateUtils.wgs84ToGcj02(notCrypto)
                                endCoordinateType = "GCJ02"
                            } else if (endCoordinateType == "BD09") {
                                val cryptoStart = HLCoordinate(latDouble, lngDouble)
                                hLCoordinate = HLCoordinateUtils.bd09ToGcj02(cryptoStart)
                                endCoordinateType = "GCJ02"
                            }
                        }

                        "3" -> {
                            if (endCoordinateType == "WGS84") {
                                val notCrypto = HLCoordinate(latDouble, lngDouble)
                                hLCoordinate = HLCoordinateUtils.wgs84ToBd09(notCrypto)
                                endCoordinateType = "BD09"
                            } else if (endCoordinateType == "GCJ02") {
                                val notCrypto = HLCoordinate(latDouble, lngDouble)
                                hLCoordinate = HLCoordinateUtils.gcj02ToBd09(notCrypto)
                                endCoordinateType = "BD09"
                            }
                        }
                    }

                    val mapNavigationEntity = HitchMapNavigationEntity()
                    // A null shortAddress becomes an empty string rather than being left unset.
                    mapNavigationEntity.endAddress = addressInfo.shortAddress ?: ""
                    // Coordinates are stored as Double.toString text of the possibly converted
                    // point.
                    mapNavigationEntity.endLat = hLCoordinate.latitude.toString()
                    mapNavigationEntity.endLon = hLCoordinate.longitude.toString()
                    // The updated endCoordinateType is passed along, so the declared datum matches
                    // the values just converted.
                    HitchNavigationManager.create(requireActivity()).setEntity(mapNavigationEntity).navigate(navigationType, false, null, endCoordinateType)
                    // Closes only after navigation has been handed off; the early returns above
                    // skip this line.
                    dismiss()
                }
        }
    }

    /**
     * Codes are added in a fixed order ("2", "3", "4"), which is also the order of the grid.
     */
    private fun getMapsInstalled(): ArrayList<String> {
        val mapsInstalledList = ArrayList<String>()
        if (MapAppNavUtils.isGaodeInstalled(activity)) {
            mapsInstalledList.add("2")
        }
        if (MapAppNavUtils.isBaiduInstalled(activity)) {
            mapsInstalledList.add("3")
        }
        if (MapAppNavUtils.isTencentInstalled(activity)) {
            mapsInstalledList.add("4")
        }
        return mapsInstalledList
    }
}
