/*
 * Jackson-bound flag holder telling whether an order exists; extra response fields pass without
 * errors because unknown properties are ignored.
 */
package com.cytavel.travel.business.main.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class HasRideInfo {
    private boolean existOrder;

    public boolean isExistOrder() {
        return existOrder;
    }

    public void setExistOrder(boolean existOrder) {
        this.existOrder = existOrder;
    }
}
