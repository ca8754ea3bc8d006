package com.cytavel.platform.butcherknife.framework

/** The page that drives its cells: gives them its white board. */
interface DriverInterface {
    fun getWhiteBoard(): WhiteBoard
}
