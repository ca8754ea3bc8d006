/*
 * Handles the router service's open call by starting a web page in the caller's activity, at the
 * url taken from the request parameters.
 */
package com.cytavel.homepage;

import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.sparrow_annotation.SparrowMethod;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.bases.BaseSparrowService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;

@SparrowService("router")
public class WebStartHandler extends BaseSparrowService {
    @SparrowMethod("open")
    public void open(ServiceEntity serviceEntity) {
        // Any exception thrown while reading url or starting the page is only printed.
        try {
            WebStarter.with(serviceEntity.getActivity()).setUrl(serviceEntity.getParams().get("url").toString()).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
