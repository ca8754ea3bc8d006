/*
 * Implements the travel module's service interface by handing out the child business, net tips and
 * tab style services. Each getter builds a new instance on every call, so callers share no state
 * through these objects themselves. The tab style service, for one, forwards its work to the
 * TravelTabStyleManager singleton.
 */
package com.cytavel.travel.remote;

import com.cytavel.travel.remote.service.TravelTab.TravelTabStylerServiceImpl;
import com.cytavel.travel.remote.service.main.TravelChildBusinessServiceImpl;
import com.cytavel.travel.remote.service.travelnettips.TravelNetTipsServiceImpl;
import com.cytavel.travel.service.ITravelModuleService;
import com.cytavel.travel.service.services.TravelTab.ITravelTabStyleService;
import com.cytavel.travel.service.services.childbusiness.ITravelChildBusinessService;
import com.cytavel.travel.service.services.nettips.ITravelNetTipsService;

public class TravelModuleServiceImpl implements ITravelModuleService{
    @Override
    public ITravelChildBusinessService getTravelChildBusinessService() {
        return new TravelChildBusinessServiceImpl() ;
    }

    @Override
    public ITravelNetTipsService getTravelNetTipsService() {
        return new TravelNetTipsServiceImpl() ;
    }

    @Override
    public ITravelTabStyleService getTravelTabStyleService() {
        return new TravelTabStylerServiceImpl();
    }
}
