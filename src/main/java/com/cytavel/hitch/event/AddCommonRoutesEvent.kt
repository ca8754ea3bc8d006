/*
 * Event that carries a type code and the SearchHisInfo entry it refers to.
 */
package com.cytavel.hitch.event

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

class AddCommonRoutesEvent(var type: Int,var searchHisInfo: SearchHisInfo)
