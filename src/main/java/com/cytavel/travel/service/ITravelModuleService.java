/*
 * Declares the travel module's entry points for the child business, net tips and tab style
 * services; TravelModuleServiceImpl answers each call with a new object.
 */
package com.cytavel.travel.service;

import com.cytavel.travel.service.services.TravelTab.ITravelTabStyleService;
import com.cytavel.travel.service.services.childbusiness.ITravelChildBusinessService;
import com.cytavel.travel.service.services.nettips.ITravelNetTipsService;

public interface ITravelModuleService {
    ITravelChildBusinessService getTravelChildBusinessService() ;
    ITravelNetTipsService getTravelNetTipsService() ;
    ITravelTabStyleService getTravelTabStyleService();
}
