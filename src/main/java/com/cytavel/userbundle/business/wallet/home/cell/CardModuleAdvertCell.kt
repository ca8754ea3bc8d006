package com.cytavel.userbundle.business.wallet.home.cell

import androidx.fragment.app.Fragment
import com.cytavel.platform.butcherknife.cell.LightDataCell
import com.cytavel.platform.butcherknife.framework.DriverInterface

/** The wallet page's advert card cell (group "advert", key "wallet_card_advert"), made by the page with its fragment and driver. */
class CardModuleAdvertCell(fragment: Fragment, driverInterface: DriverInterface?) : LightDataCell(fragment, driverInterface)
