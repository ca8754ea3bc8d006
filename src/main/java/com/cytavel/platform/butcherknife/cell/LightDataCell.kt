package com.cytavel.platform.butcherknife.cell

import androidx.fragment.app.Fragment
import com.cytavel.platform.butcherknife.framework.DriverInterface
import com.cytavel.platform.butcherknife.framework.WhiteBoard

/**
 * A cell without a view of its own: it loads data and hands it to the page through the page's
 * white board. The page makes it with its fragment and driver, then calls [onCreate].
 */
abstract class LightDataCell(val fragment: Fragment, private val driverInterface: DriverInterface?) {

    private val ownBoard by lazy { WhiteBoard() }

    /** The page's white board (a board of its own when the cell has no driver). */
    fun getWhiteBoard(): WhiteBoard = driverInterface?.getWhiteBoard() ?: ownBoard

    open fun onCreate() {}

    open fun onDestroy() {}
}
