package com.cytavel.hitch.business.im.address.adapter

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

/** A place near the map centre in the place picker, and whether it is the chosen one. */
class ImAddressItemEntity(val info: SearchHisInfo, var isSelected: Boolean = false)
