package com.cytavel.maphitch

import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.cytavel.maphitch.model.HitchDriverOrderDetailModel
import com.cytavel.vehiclemap.component.map.IVehicleMap

/**
 * The driver's order map under a carpool page. Its state ([mapState]) is 0 (the map only), 1 (the small card
 * over the map) or 2 (the full page over the map); the host changes it and follows it.
 */
class HitchDriverMapFragment : HitchDriverOrderDetailMapFragment() {

    private val state = MutableLiveData(0)
    private var lastOrder: HitchDriverOrderDetailModel? = null
    private var ttsEnabled = true

    fun mapState(): LiveData<Int> = state

    fun changeState(newState: Int) {
        state.value = newState
    }

    override fun updateOrderDetail(model: HitchDriverOrderDetailModel) {
        lastOrder = model
        super.updateOrderDetail(model)
    }

    /** Draws the last order again. */
    fun refresh() {
        lastOrder?.let { updateOrderDetail(it) }
    }

    /** The room the host's views take at the map's edges; the route and markers stay inside it. */
    fun setMapPadding(padding: IVehicleMap.Padding) {
        if (view != null) updateMapBounds(padding) else mapBounds = padding
    }

    /** Keeps the route clear of the full page [content] drawn over the map's bottom. */
    fun showPage(content: View?) {
        val height = content?.height ?: return
        setMapPadding(IVehicleMap.Padding(mapBounds.left, mapBounds.top, mapBounds.right, height))
    }

    /** Whether the map's spoken guidance is on. */
    fun isTtsEnabled(): Boolean = ttsEnabled

    fun setTtsEnabled(enabled: Boolean) {
        ttsEnabled = enabled
    }

    companion object {
        private const val TAG = "HitchDriverMapFragment"

        /** The map in [containerId]: the one already there, or a new one added. */
        @JvmStatic
        fun attach(containerId: Int, fragmentManager: FragmentManager): HitchDriverMapFragment {
            (fragmentManager.findFragmentByTag(TAG) as? HitchDriverMapFragment)?.let { return it }
            val fragment = HitchDriverMapFragment()
            fragmentManager.beginTransaction().replace(containerId, fragment, TAG).commitAllowingStateLoss()
            return fragment
        }
    }
}
