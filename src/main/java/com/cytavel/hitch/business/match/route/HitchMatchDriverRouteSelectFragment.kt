/*
 * Shows the driver's candidate routes and lets the user toggle which ones to keep, then submits
 * the choice. The route list comes from a view model shared with the host activity. observeRoutes
 * rebuilds one row per path on every emission. A row click flips that path's chosen flag in place,
 * restyles the row, refreshes the confirm button and notifies the view model. Confirm re-checks
 * the selection, submits when at least one path is chosen, and on success returns a count to the
 * activity with RESULT_OK before finishing.
 */
package com.cytavel.hitch.business.match.route

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.base.HitchBaseFragment
import com.cytavel.hitch.business.match.route.vm.HitchRouteSelectVM
import com.cytavel.hitch.business.model.driver.HitchDriverMatchRouteResponse
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.setVisible
import com.cytavel.vehicle.aac.Resource
import com.jingyao.freight.R
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class HitchMatchDriverRouteSelectFragment : HitchBaseFragment() {

    /**
     * Scoped to the activity, not the fragment, so the route list and its chosen flags are the
     * same objects the host activity sees.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(requireActivity())[HitchRouteSelectVM::class.java]
    }

    /**
     * One LayoutParams instance is reused for every row added in observeRoutes.
     */
    private val pathLayoutParams by lazy {
        LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    }

    override fun getContentViewId(): Int = R.layout.hitch_fragment_match_driver_route_select

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onPageReady() {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both setup calls look views up through the fragment's view, so they must run after
        // super.onViewCreated.
        initListeners()

        observeRoutes()
    }

    private fun observeRoutes() {
        // Tied to viewLifecycleOwner, so emissions stop once the view is destroyed; a null list is
        // ignored and the old rows stay on screen.
        viewModel.getRouteList().observe(viewLifecycleOwner) { routes ->
            if (routes == null) return@observe

            val llRoutes = view?.findViewById<LinearLayout>(R.id.llRoute) ?: return@observe
            // Clearing first keeps repeated emissions from stacking duplicate rows.
            llRoutes.removeAllViews()
            val context = context ?: return@observe

            val routesCount = routes.size
            // 如果只有一条路线，居中显示
            val singleRoute = routesCount == 1
            // Rows follow list order; an empty list leaves the container empty.
            for (path in routes) {
                val view = createPathView(context, path, singleRoute)
                llRoutes.addView(view, pathLayoutParams)
            }
        }
    }

    private fun createPathView(context: Context, path: HitchDriverMatchRouteResponse.Path, singleRoute: Boolean): View {
        val layoutInflater = LayoutInflater.from(context)
        // Inflated with a null parent, so the row's layout params come from the addView call in
        // observeRoutes.
        val pathView = layoutInflater.inflate(R.layout.hitch_item_match_driver_route_select, null, false)
        bindPathView(context, pathView, path, singleRoute)

        pathView.setOnClickListener {
            // Mutates the path object held in the view model's list, so updateConfirmState and the
            // submission read this flag without a new emission.
            path.chosen = !path.chosen
            bindPathView(context, pathView, path, singleRoute)

            // Deselecting the last chosen row greys the button and shows the "choose at least one"
            // toast at once.
            updateConfirmState()
            viewModel.onPathChosenChanged()
        }

        return pathView
    }

    @SuppressLint("SetTextI18n")
    private fun bindPathView(
        context: Context,
        pathView: View,
        path: HitchDriverMatchRouteResponse.Path,
        singleRoute: Boolean
    ) {
        // Every styled element switches between a highlighted and a plain variant on path.chosen,
        // so calling this again after a toggle fully restyles the row.
        pathView.findViewById<ConstraintLayout>(R.id.clRoot)?.setBackgroundResource(
            if (path.chosen) R.drawable.hitch_shape_radius_8_stroke_0_5_0083ff_solid_f2faff else R.drawable.hitch_shape_radius_8_solid_f8f9fa
        )
        pathView.findViewById<ImageView>(R.id.ivTag)?.setVisible(path.chosen)
        pathView.findViewById<TextView>(R.id.tvName)?.apply {
            setTextColor(ContextCompat.getColor(context, if (path.chosen) R.color.hitch_color_0083ff else R.color.hitch_color_242629))
            text = path.strategy
            gravity = if (singleRoute) Gravity.CENTER else Gravity.START
        }
        pathView.findViewById<TextView>(R.id.tvTime)?.apply {
            setTextColor(ContextCompat.getColor(context, if (path.chosen) R.color.hitch_color_0083ff else R.color.hitch_color_242629))
            text = path.duration
            gravity = if (singleRoute) Gravity.CENTER else Gravity.START
        }
        pathView.findViewById<LinearLayout?>(R.id.llDistanceAndTrafficLight)?.apply {
            gravity = if (singleRoute) Gravity.CENTER else Gravity.CENTER_VERTICAL
        }
        pathView.findViewById<TextView>(R.id.tvDistance)?.apply {
            setTextColor(ContextCompat.getColor(context, if (path.chosen) R.color.hitch_color_0083ff else R.color.hitch_color_242629))
            text = path.distance
        }
        // Captured once so the icon and the count share the same visibility.
        val pathTrafficLights = path.trafficLights

        pathView.findViewById<ImageView>(R.id.ivTrafficLight)?.apply {
            setImageResource(
                if (path.chosen) R.drawable.hitch_icon_route_select_traffic_light_blue else R.drawable.hitch_icon_route_select_traffic_light_black
            )
            setVisible(pathTrafficLights != null)
        }

        pathView.findViewById<TextView>(R.id.tvTrafficLight)?.apply {
            setTextColor(ContextCompat.getColor(context, if (path.chosen) R.color.hitch_color_0083ff else R.color.hitch_color_242629))
            setVisible(pathTrafficLights != null)
            // The 0 fallback only appears while the view is hidden.
            text = "${pathTrafficLights ?: 0}"
        }
    }

    private fun initListeners() {
        (view?.findViewById<ImageView>(R.id.ivBack) as ImageView).setOnClickListener {
            activity?.finish()
        }

        view?.findViewById<ImageView?>(R.id.ivLocate)?.setOnClickListener {
            getRouteSelectHost()?.locate()
        }

        view?.findViewById<TextView?>(R.id.tvConfirm)?.apply {
            setOnClickListener {
                // Re-evaluated on each tap rather than cached, so an empty selection blocks
                // submission and shows the toast.
                val btnConfirmEnabled = updateConfirmState()
                if (btnConfirmEnabled) {
                    // Collected in lifecycleScope, so it stops with the fragment; each tap with a
                    // valid selection starts a new submission.
                    viewModel.submitChosenRoutes().onEach {
                        when (it) {
                            is Resource.Error -> {
                                // Code 218 gets a fixed message; any other error shows its own
                                // message.
                                if (it.code == 218) toast("出发时间失效，请前往修改行程信息")
                                else toast(it.message)
                            }
                            is Resource.Success -> {
                                activity?.let { activity ->
                                    activity.setResult(Activity.RESULT_OK, Intent().apply {
                                        // A null data payload is returned as 0.
                                        putExtra("key_route_select_count", it.data ?: 0)
                                    })
                                }
                                activity?.finish()
                            }
                            is Resource.Loading -> {}
                        }
                    }.launchIn(lifecycleScope)
                }

                // Tracking runs on every tap, whether or not a submission started; chosen paths
                // without a strategy are left out of the joined list.
                val list = (viewModel.getRouteList().value ?: emptyList()).filter { it.chosen }.mapNotNull { it.strategy }
                // "1" only when the list is non-empty and its size equals the count of chosen
                // paths that have a strategy. For example, with 3 paths all chosen but one lacking
                // a strategy, 2 ≠ 3 gives "2".
                val isAll = if (viewModel.getRouteList().value?.let { it.isNotEmpty() && it.size == list.size } == true) "1" else "2"
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_ROUTE_COMFIRM_BUTTON,
                    "route_strategy" to list.joinToString(","),
                    "is_all" to isAll,
                    "driv_journey_guid" to viewModel.getJourneyGuid()
                )
            }
        }
    }

    /**
     * @return true 可更新数据，false 不可更新数据
     */
    private fun updateConfirmState(): Boolean {
        // Reads the current value directly, so it reflects the in-place chosen flags; a null list
        // counts as nothing chosen.
        val routes = viewModel.getRouteList().value
        val routesNotEmpty = routes?.any { it.chosen } ?: false
        if (!routesNotEmpty) {
            toast("请至少选择1条路线")
        }
        val tvConfirm = view?.findViewById<TextView?>(R.id.tvConfirm)
        tvConfirm?.setBackgroundResource(
            if (routesNotEmpty) R.drawable.hitch_shape_radius_12_gradient_linear_007cf0_00c4fa else R.drawable.hitch_shape_radius_12_solid_bcc4cc
        )

        return routesNotEmpty
    }

    private fun getRouteSelectHost(): IHitchMatchDriverRouteSelect? {
        // Yields the host only while the activity is attached, not finishing, and implements the
        // interface; otherwise a locate tap does nothing.
        return if (activity != null && !activity!!.isFinishing && activity is IHitchMatchDriverRouteSelect) {
            activity as IHitchMatchDriverRouteSelect
        } else null
    }
}
