/*
 * Builds map markers from an integer type code. createMarker picks a VehicleMarkerOption for each
 * type: either a drawable resource, or a layout or StrokeTextView filled in and turned into an
 * icon with BitmapDescriptorFactory.fromView. It then hands that option to a new VehicleMarkerGD
 * bound to the map field and attaches the poi as extra info. Label text comes from the poi's short
 * address and city name, plus the extra Bundle keys "arg1", "textSize", "isBold", "anchorUValue",
 * "anchorVValue" and "iconResId". The open build* helpers supply the address, bubble, start and
 * end styles, and several type codes reuse them, so overriding one restyles every code that uses
 * it. createViewMarker skips the type table and wraps a view the caller supplies at a given
 * position.
 */
package com.cytavel.mapcommon.ui.marker

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.pickupspot.ui.StrokeTextView
import com.cytavel.support.kotlin.extensions.getViewString
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.map.VehicleMapGD
import com.cytavel.vehiclemap.component.marker.IMarkerFactory
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.marker.VehicleMarkerGD
import com.cytavel.vehiclemap.component.marker.VehicleMarkerOption
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.vehiclemap.util.getAppContext
import com.cytavel.vehiclemap.util.dp2px
import com.jingyao.freight.R
import java.io.Serializable

/**
 * Both map and context are vars, so reassigning them affects later markers. Most inflations use
 * context, while the site bubble, driver head, route label and start/end point styles inflate or
 * construct with getAppContext() instead.
 */
open class MarkerFactoryGD(
    var map: VehicleMapGD,
    var context: Context
) : IMarkerFactory {

    /**
     * Type codes accepted by createMarker's type parameter. The values are not contiguous (15 and
     * 26 to 29 are unused). A code with no branch falls to the else case, which returns an option
     * with no icon set here.
     */
    companion object {

        //anchor 表示图片对于其坐标点的对齐，u,v 取值范围为 0.0 -1.0
        const val CAR_ICON = 1
        const val BLANK_MARKER = 2
        const val LEGACY_BLANK_MARKER = 3
        const val DISTANCE_TIME_MARKER = 4
        const val DISTANCE_TIME_SIMPLE = 5

        const val ADDRESS_MARKER = 6

        const val ADDRESS_BUBBLE = 8

        const val PUBLISH_PLAN_MARKER = 7

        const val PUBLISH_PLAN_END_MARKER = 9

        const val SITE_DOT = 10

        const val SITE_START_POINT = 11

        const val SITE_END_POINT = 12

        const val SITE_ON_BUBBLE = 13

        const val SITE_OFF_BUBBLE = 14

        const val SITE_ON_DOT = 16

        const val SITE_OFF_DOT = 17

        const val STROKE_TEXT_SMALL = 18

        const val STROKE_TEXT_LARGE = 19

        const val DRIVER_HEAD_MARKER = 20

        const val BLANK_BITMAP_MARKER = 21

        const val POOL_START_MARKER = 22

        const val POOL_END_MARKER = 23

        //下车网点
        const val SITE_OFF_DOT_ALT = 24

        //上车网点
        const val SITE_ON_DOT_ALT = 25

        //乘车人起点站标记
        const val PAX_START_A = 30

        //乘车人终点站标记
        const val PAX_END_A = 31

        //乘车人起点站标记 乘车人 b 起点
        const val PAX_START_B = 32

        //乘车人终点站标记 乘车人 b 终点
        const val PAX_END_B = 33

        //乘车人起点站标记 乘车人 c 起点
        const val PAX_START_C = 34

        //乘车人终点站标记 乘车人 c 终点
        const val PAX_END_C = 35

        //路线 label Origin
        const val ROUTE_LABEL_FIRST = 36

        //路线 label Destination
        const val ROUTE_LABEL_SECOND = 37

        const val COMMON_START_DOT = 38
        const val COMMON_END_DOT = 39

        const val PAX_START_1 = 40
        const val PAX_END_1 = 41
        const val PAX_START_2 = 42
        const val PAX_END_2 = 43
        const val PAX_START_3 = 44
        const val PAX_END_3 = 45

        // 自定义 marker icon 从 bundle中 key("iconResId") = value(resId) 读取
        const val CUSTOM_ICON_START = 46
        const val CUSTOM_ICON_END = 47

        /**
         * Parsed once, on first access, and shared by every factory instance; only the route label
         * text colour reads it.
         */
        val mColorFF242729: Int by lazy { Color.parseColor("#FF242729") }

    }

    /**
     * Builds a fresh option per call, so every marker gets its own inflated view rendered to a
     * bitmap. Nothing is cached between calls. A null poi yields empty title and address, and a
     * null extra makes every Bundle lookup fall back to the default written beside it.
     */
    override fun createMarker(
        type: Int,
        poi: VehiclePoi?,
        withCityName: Boolean,
        extra: Bundle?,
        hasMarkerArrow: Boolean,
        icon: Drawable?
    ): IVehicleMarker {
        val title = poi?.shortAddr ?: ""
        val address = poi?.longAddr ?: ""
        // A null cityName is what hides the tvCity views in the publish-plan and address layouts,
        // and it drops the "city·" prefix from the site and stroke-text labels.
        val cityName = if (withCityName) poi?.cityName else null

        // "arg1" in the incoming extra holds the distance/time text, while "arg1" in the marker's
        // own extra info (set at the end) holds the poi. They are separate Bundles.
        val distanceAndTime = extra?.getString("arg1") ?: ""

        val iconOptions = when (type) {
            CAR_ICON -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.hl_vehicle_map_car))
                    // A negative zIndex keeps the car below every other type here, all of which
                    // use 5 or higher except the distance/time labels at -7.
                    zIndex(-5f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            BLANK_MARKER -> {
                buildStartPointOption()
            }
            LEGACY_BLANK_MARKER -> {
                buildEndPointOption()
            }
            DISTANCE_TIME_MARKER -> {
                VehicleMarkerOption().apply {
                    icon(
                        BitmapDescriptorFactory.fromView(
                            LayoutInflater.from(context).inflate(
                                R.layout.common_distance_time, null
                            ).apply {
                                findViewById<TextView>(R.id.distanceAndTimeTv).text = distanceAndTime
                                // With a non-null extra that lacks "textSize", getFloat returns
                                // its default of 10. Only a null extra reaches the elvis, which
                                // also gives 10.
                                findViewById<TextView>(R.id.distanceAndTimeTv).textSize = extra?.getFloat("textSize", 10f) ?: 10f
                                findViewById<TextView>(R.id.distanceAndTimeTv).typeface = extra?.let {
                                    // A null extra gives bold. A non-null extra without "isBold"
                                    // reads false and gives the regular face, so callers passing
                                    // any Bundle must set "isBold" to keep bold text.
                                    if (it.getBoolean("isBold")) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                                } ?: Typeface.DEFAULT_BOLD
                            }
                        )
                    )
                    zIndex(-7f)
                    // Both anchors can be overridden through extra. Missing keys or a null extra
                    // give -0.1 for U and 1.2 for V.
                    anchorU(extra?.getFloat("anchorUValue", -0.1f) ?: -0.1f)
                    anchorV(extra?.getFloat("anchorVValue", 1.2f) ?: 1.2f)
                }
            }
            DISTANCE_TIME_SIMPLE -> {
                VehicleMarkerOption().apply {
                    icon(
                        BitmapDescriptorFactory.fromView(
                            LayoutInflater.from(context).inflate(
                                R.layout.common_distance_time, null
                            ).apply {
                                findViewById<TextView>(R.id.distanceAndTimeTv).text = distanceAndTime
                            }
                        )
                    )
                    zIndex(-7f)
                    anchorU(1.0f)
                    anchorV(-1.2f)
                }
            }
            // ADDRESS_BUBBLE and ADDRESS_MARKER run the same layout logic in the two helpers
            // below. They differ only in zIndex: 10 for the bubble, 11 for the marker.
            ADDRESS_BUBBLE -> {
                buildBubbleOption(
                    title,
                    address,
                    cityName,
                    hasMarkerArrow
                )
            }
            ADDRESS_MARKER -> {
                buildAddressOption(title, address, cityName, hasMarkerArrow)
            }
            PUBLISH_PLAN_MARKER -> {
                VehicleMarkerOption().apply {
                    icon(
                        BitmapDescriptorFactory.fromView(
                            LayoutInflater.from(context).inflate(
                                R.layout.common_layout_publish_marker_window, null
                            ).apply {
                                findViewById<LinearLayout>(R.id.ll_left)
                                    .setBackgroundResource(R.drawable.common_shape_radius_21_ffe5f6ff)
                                findViewById<TextView>(R.id.timeDesTv).apply {
                                    text = getViewString(R.string.map_plan_to_start_time)
                                    setTextColor(Color.parseColor("#FF088FEA"))
                                }
                                findViewById<TextView>(R.id.timeTv).apply {
                                    text = distanceAndTime
                                    setTextColor(Color.parseColor("#FF2793DC"))
                                }
                                // Titles longer than 8 characters are cut to 8 plus "...". For
                                // example, a 10-character title becomes its first 8 characters
                                // followed by "...", 11 in all. Titles of 8 or fewer characters
                                // are shown whole.
                                findViewById<TextView>(R.id.addrTv).text = if (title.length > 8) "${title.substring(0,8)}..." else title
                                // The city view is explicitly shown in the else branch because the
                                // same layout may default to either state.
                                if(cityName == null){
                                    findViewById<TextView>(R.id.tvCity).hide()
                                }else {
                                    findViewById<TextView>(R.id.tvCity).show()
                                    findViewById<TextView>(R.id.tvCity).text = cityName
                                }
                            }
                        )
                    )
                    zIndex(11f)
                    anchorU(0.5f)
                    anchorV(2.0f)
                }
            }
            // Unlike PUBLISH_PLAN_MARKER, this branch sets no background or text colours, so the
            // layout's own styling applies. Its zIndex of 10 keeps it under the start plan
            // marker's 11.
            PUBLISH_PLAN_END_MARKER -> {
                VehicleMarkerOption().apply {
                    icon(
                        BitmapDescriptorFactory.fromView(
                            LayoutInflater.from(context).inflate(
                                R.layout.common_layout_publish_marker_window, null
                            ).apply {
                                findViewById<TextView>(R.id.timeDesTv).text = getViewString(R.string.map_plan_to_end_time)
                                findViewById<TextView>(R.id.timeTv).text = distanceAndTime
                                findViewById<TextView>(R.id.addrTv).text = if (title.length > 8) "${title.substring(0,8)}..." else title
                                if(cityName == null){
                                    findViewById<TextView>(R.id.tvCity).hide()
                                }else {
                                    findViewById<TextView>(R.id.tvCity).show()
                                    findViewById<TextView>(R.id.tvCity).text = cityName
                                }
                            }
                        )
                    )
                    zIndex(10f)
                    anchorU(0.5f)
                    anchorV(2.0f)
                }
            }
            SITE_DOT -> {
                VehicleMarkerOption().apply {
                    icon(
                        BitmapDescriptorFactory.fromResource(
                            R.drawable.map_site_dot
                        )
                    )
                    zIndex(8f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            SITE_START_POINT -> {
                VehicleMarkerOption().apply {
                    icon(
                        BitmapDescriptorFactory.fromResource(
                            R.drawable.map_site_start_point
                        )
                    )
                    zIndex(8f)
                    anchorU(.5f)
                    anchorV(.82f)
                }
            }
            SITE_END_POINT -> {
                VehicleMarkerOption().apply {
                    icon(
                        BitmapDescriptorFactory.fromResource(
                            R.drawable.map_site_end_point
                        )
                    )
                    zIndex(8f)
                    anchorU(.5f)
                    anchorV(.82f)
                }
            }
            // Both codes share one layout. Only the tvTips text depends on which code was passed.
            SITE_ON_BUBBLE, SITE_OFF_BUBBLE -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromView(
                        LayoutInflater.from(getAppContext()).inflate(
                            R.layout.site_view_marker_window, null
                        ).apply {
                            // buildString never returns null, so orEmpty has no effect. With
                            // cityName "CityX" and title "Gate 3" the text is "CityX·Gate 3", and
                            // an empty or null cityName gives just "Gate 3".
                            findViewById<TextView>(R.id.tvBubble).text = if (poi != null) buildString {
                                if (!TextUtils.isEmpty(cityName)) {
                                    append("$cityName·")
                                }
                                append(title)
                            }.orEmpty() else ""
                            findViewById<TextView>(R.id.tvTips).text = if (type == SITE_ON_BUBBLE) "在这里上车" else "在这里下车"
                        }
                    ))
                    zIndex(8f)
                    anchorU(0.5f)
                    anchorV(1f)
                }
            }
            // The on and off dots differ only in the drawable chosen by the type test.
            // SITE_ON_DOT_ALT and SITE_OFF_DOT_ALT below reuse the same two drawables with the
            // same zIndex and anchors.
            SITE_ON_DOT, SITE_OFF_DOT -> {
                VehicleMarkerOption().apply {
                    icon(
                        BitmapDescriptorFactory.fromResource(
                            if (SITE_ON_DOT == type)
                                R.drawable.map_site_on_dot
                            else
                                R.drawable.map_site_off_dot
                        )
                    )
                    zIndex(8f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            // STROKE_TEXT_SMALL and STROKE_TEXT_LARGE produce identical options in this branch,
            // with size fixed at 11sp.
            STROKE_TEXT_SMALL, STROKE_TEXT_LARGE -> {
                VehicleMarkerOption().apply {
                    icon(
                        BitmapDescriptorFactory.fromView(
                            StrokeTextView(context).apply {
                                setTextSize(
                                    TypedValue.COMPLEX_UNIT_SP,
                                    11f
                                )
                                strokeColor = Color.parseColor("#ffffff")
                                strokeWidth = 4
                                text = if (poi != null) buildString {
                                    if (!TextUtils.isEmpty(cityName)) {
                                        append("$cityName·")
                                    }
                                    append(title)
                                }.orEmpty() else ""
                                // Text wraps to at most 2 lines within 160dp and is then
                                // ellipsized at the end.
                                maxLines = 2
                                maxWidth = dp2px(160)
                                ellipsize = TextUtils.TruncateAt.END
                                setPadding(
                                    dp2px(8),
                                    dp2px(5),
                                    dp2px(8),
                                    dp2px(5)
                                )
                                typeface = Typeface.DEFAULT_BOLD
                                setTextColor(Color.parseColor("#ff333333"))
                            }
                        )
                    )
                    zIndex(8f)
                    anchorU(0.4f)
                    // With V at 0, the top edge of the label sits on the coordinate, so the text
                    // hangs below the point.
                    anchorV(0f)
                }
            }
            DRIVER_HEAD_MARKER -> {
                VehicleMarkerOption().apply {
                    icon(
                        BitmapDescriptorFactory.fromView(
                            LayoutInflater.from(getAppContext()).inflate(
                                R.layout.site_view_driver_marker, null, false
                            ).apply {
                                // The layout's default head image stays unless both poi and icon
                                // are non-null.
                                if (poi != null && icon != null) {
                                    findViewById<ImageView>(R.id.iVHead).setImageDrawable(icon)
                                }
                            }
                        )
                    )
                    zIndex(10f)
                    anchorU(0.5f)
                    anchorV(0.64777327f)
                }
            }
            BLANK_BITMAP_MARKER -> {
                // A 1x1 ALPHA_8 bitmap gives the marker a near-invisible icon. No anchor is set,
                // so the option's own defaults apply.
                val bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8)
                VehicleMarkerOption().apply {
                    icon(
                        BitmapDescriptorFactory.fromBitmap(
                            bitmap
                        )
                    )
                    zIndex(11f)
                }
            }
            ROUTE_LABEL_FIRST, ROUTE_LABEL_SECOND -> {
                VehicleMarkerOption().apply {
                    val markerTextView = StrokeTextView(getAppContext()).apply {
                        // Assigning textSize sets the size in sp, but reading it back returns
                        // pixels. The stroke width is therefore derived from the pixel size: 12sp
                        // at 3x density with default font scale reads back 36, giving a stroke of
                        // 6.
                        textSize = extra?.getFloat("textSize", 12f) ?: 12f
                        strokeColor = Color.WHITE
                        strokeWidth = (textSize / 6).toInt()
                        maxLines = 3
                        maxWidth = dp2px(160)
                        ellipsize = TextUtils.TruncateAt.END
                        setPadding(
                            dp2px(8),
                            dp2px(5),
                            dp2px(8),
                            dp2px(5)
                        )
                        setTextColor(mColorFF242729)
                        // Same rule as the distance/time marker: a null extra is bold, while a
                        // Bundle without "isBold" is regular.
                        typeface = extra?.let {
                            if (it.getBoolean("isBold")) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                        } ?: Typeface.DEFAULT_BOLD
                        text = if (poi != null) buildString {
                            if (!TextUtils.isEmpty(cityName)) {
                                append("$cityName·")
                            }
                            append(title)
                        }.orEmpty() else ""
                    }
                    icon(BitmapDescriptorFactory.fromView(markerTextView))
                    // getFloat without a default returns 0 for a missing key, and a null extra
                    // also gives 0, so the label's left edge sits on the point unless the caller
                    // shifts it.
                    anchorU(extra?.getFloat("anchorUValue") ?: 0f)
                    anchorV(.5f)
                    // The first route label gets zIndex 6 and the second gets 5.
                    zIndex(if (type == ROUTE_LABEL_FIRST) 6f else 5f)
                }
            }
            POOL_START_MARKER -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.map_route_pool_start))
                    zIndex(6f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            POOL_END_MARKER -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.map_route_pool_end))
                    zIndex(5f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            SITE_OFF_DOT_ALT -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.map_site_off_dot))
                    zIndex(8f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            SITE_ON_DOT_ALT -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.map_site_on_dot))
                    zIndex(8f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            COMMON_START_DOT -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.common_start_dot))
                    zIndex(8f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            COMMON_END_DOT -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.common_end_dot))
                    zIndex(8f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }

            // Numbered passenger markers use zIndex 8/7 for pair 1, 8/7 for pair 2 and 6/5 for
            // pair 3. The lettered A to C pairs below all use 6/5. In each pair the start is above
            // its end.
            PAX_START_1 -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pax_start_1))
                    zIndex(8f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            PAX_END_1 -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pax_end_1))
                    zIndex(7f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            PAX_START_2 -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pax_start_2))
                    zIndex(8f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            PAX_END_2 -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pax_end_2))
                    zIndex(7f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            PAX_START_3 -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pax_start_3))
                    zIndex(6f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            PAX_END_3 -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pax_end_3))
                    zIndex(5f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            PAX_START_A -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pax_start_a))
                    zIndex(6f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            PAX_END_A -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pax_end_a))
                    zIndex(5f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            PAX_START_B -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pax_start_b))
                    zIndex(6f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            PAX_END_B -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pax_end_b))
                    zIndex(5f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            PAX_START_C -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pax_start_c))
                    zIndex(6f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            PAX_END_C -> {
                VehicleMarkerOption().apply {
                    icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pax_end_c))
                    zIndex(5f)
                    anchorU(0.5f)
                    anchorV(0.5f)
                }
            }
            CUSTOM_ICON_START -> {
                // getInt returns 0 for a missing key, and a null extra also yields 0. Either way
                // the default style is used.
                val resId = extra?.getInt("iconResId") ?: 0
                // 没有 iconResId 或加载失败时回退为默认起点样式
                if (resId == 0) buildStartPointOption() else try {
                    VehicleMarkerOption().apply {
                        icon(BitmapDescriptorFactory.fromResource(resId))
                        zIndex(6f)
                        anchorU(.5f)
                        anchorV(.73f)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    buildStartPointOption()
                }
            }
            CUSTOM_ICON_END -> {
                val resId = extra?.getInt("iconResId") ?: 0
                // 没有 iconResId 或加载失败时回退为默认终点样式
                if (resId == 0) buildEndPointOption() else try {
                    VehicleMarkerOption().apply {
                        icon(BitmapDescriptorFactory.fromResource(resId))
                        zIndex(5f)
                        anchorU(.5f)
                        anchorV(.73f)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    buildEndPointOption()
                }
            }
            else -> {
                // Unknown type codes produce an empty option, and the marker is still created from
                // it.
                VehicleMarkerOption()
            }
        }

        // Each call makes a new VehicleMarkerGD on the current map. This branch sets no position,
        // unlike createViewMarker.
        return VehicleMarkerGD(map).marker(iconOptions).apply {
            if (poi != null) {
                // The poi is stored under "arg1" so it can be read back from the marker's extra
                // info. The cast requires the VehiclePoi instance to be Serializable, and no extra
                // info is set when poi is null.
                setExtraInfo(Bundle().apply { putSerializable("arg1", poi as Serializable) })
            }
        }
    }

    /**
     * Renders a caller-built view as the icon and applies the given anchor, zIndex and position
     * directly, without any type lookup or poi attachment.
     */
    override fun createViewMarker(
        view: View,
        latLng: VehicleLatLng,
        anchorU: Float,
        anchorV: Float,
        zIndex: Float
    ): IVehicleMarker {
        return VehicleMarkerGD(map).marker(
            VehicleMarkerOption().apply {
                icon(BitmapDescriptorFactory.fromView(view))
                anchorU(anchorU)
                anchorV(anchorV)
                position(latLng)
                zIndex(zIndex)
            }
        )
    }

    /**
     * Short addresses of more than 12 characters switch to 10sp text with a line break after the
     * 12th character, and the anchor moves from 2 to 1.8. The option gets zIndex 11.
     */
    open fun buildAddressOption(
        shortAddr: String, longAddr: String, cityName: String?, hasArrow: Boolean
    ): VehicleMarkerOption {
        return VehicleMarkerOption().apply {
            icon(BitmapDescriptorFactory.fromView(
                LayoutInflater.from(context).inflate(
                    R.layout.common_view_marker_window, null
                ).apply {
                    findViewById<TextView>(R.id.tvBubble).apply {
                        if (shortAddr.length > 12)
                            textSize = 10f
                        else
                            textSize = 12f
                    }.text =
                            if (shortAddr.length > 12) buildString {
                                // For a 15-character address, "ABCDEFGHIJKLMNO" becomes
                                // "ABCDEFGHIJKL\nMNO". An address of exactly 12 characters is left
                                // unchanged at 12sp.
                                append(shortAddr).insert(12, "\n")
                            } else shortAddr
                    // The arrow is shown here, but the visibility assignment at the end of this
                    // block overrides it, so hasArrow alone decides whether it is visible.
                    findViewById<ImageView>(R.id.ivArrow).show()
                    if(cityName == null){
                        findViewById<TextView>(R.id.tvCity).hide()
                    }else {
                        findViewById<TextView>(R.id.tvCity).show()
                        findViewById<TextView>(R.id.tvCity).text = cityName
                    }
                    findViewById<ImageView>(R.id.ivArrow).visibility = if (hasArrow) View.VISIBLE else View.GONE
                }
            ))
            zIndex(11f)
            anchorU(0.5f)
            // The anchor pairs with the line break above: two-line labels use 1.8 instead of 2.
            anchorV(if (shortAddr.length > 12) 1.8f else 2f)
        }
    }

    /**
     * Same view logic as buildAddressOption, including the 12-character wrap and anchor switch,
     * but with zIndex 10 so address markers draw above bubbles.
     */
    open fun buildBubbleOption(
        shortAddr: String, longAddr: String, cityName: String?, hasArrow: Boolean
    ): VehicleMarkerOption {
        return VehicleMarkerOption().apply {
            icon(BitmapDescriptorFactory.fromView(
                LayoutInflater.from(context).inflate(
                    R.layout.common_view_marker_window, null
                ).apply {
                    findViewById<TextView>(R.id.tvBubble).apply {
                        if (shortAddr.length > 12)
                            textSize = 10f
                        else
                            textSize = 12f
                    }.text =
                            if (shortAddr.length > 12) buildString {
                                append(shortAddr).insert(12, "\n")
                            } else shortAddr
                    findViewById<ImageView>(R.id.ivArrow).show()
                    if(cityName == null){
                        findViewById<TextView>(R.id.tvCity).hide()
                    }else {
                        findViewById<TextView>(R.id.tvCity).show()
                        findViewById<TextView>(R.id.tvCity).text = cityName
                    }
                    findViewById<ImageView>(R.id.ivArrow).visibility = if (hasArrow) View.VISIBLE else View.GONE
                }
            ))
            zIndex(10f)
            anchorU(0.5f)
            anchorV(if (shortAddr.length > 12) 1.8f else 2f)
        }
    }

    /**
     * Used by BLANK_MARKER and as the fallback for CUSTOM_ICON_START. It shares the 0.5/0.73
     * anchor with the custom start icon, so swapping in a custom resource keeps the same
     * alignment.
     */
    open fun buildStartPointOption(): VehicleMarkerOption = VehicleMarkerOption().apply {
        icon(
            BitmapDescriptorFactory.fromView(
                LayoutInflater.from(getAppContext()).inflate(
                    R.layout.common_view_start_point,
                    null
                )
            )
        )
        zIndex(6f)
        anchorU(.5f)
        anchorV(.73f)
    }

    /**
     * Used by LEGACY_BLANK_MARKER and as the fallback for CUSTOM_ICON_END. Its zIndex of 5 keeps
     * it below the start point's 6 where they overlap.
     */
    open fun buildEndPointOption(): VehicleMarkerOption = VehicleMarkerOption().apply {
        icon(
            BitmapDescriptorFactory.fromView(
                LayoutInflater.from(getAppContext()).inflate(
                    R.layout.common_view_end_point,
                    null
                )
            )
        )
        zIndex(5f)
        anchorU(.5f)
        anchorV(.73f)
    }
}
