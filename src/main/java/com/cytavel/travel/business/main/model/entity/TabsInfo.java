/*
 * Jackson bean for a tabs response, holding a list of tab Models, the default tab value and the
 * flag for an order in progress.
 */
package com.cytavel.travel.business.main.model.entity;

import com.cytavel.bundlelibrary.model.Model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TabsInfo {

    /**
     * Stays null when the response has no tabs field, so callers of getTabs must allow for null.
     */
    private List<Model> tabs;

    /**
     * Zero when the response does not supply it.
     */
    private int defaultTab;

    private boolean existOrder;//是否有在途订单

    public TabsInfo() {

    }

    public int getDefaultTab() {
        return defaultTab;
    }

    public List<Model> getTabs() {
        return tabs;
    }

    public boolean isExistOrder() {
        return existOrder;
    }

    public void setDefaultTab(int defaultTab) {
        this.defaultTab = defaultTab;
    }

    public void setExistOrder(boolean existOrder) {
        this.existOrder = existOrder;
    }

    public void setTabs(List<Model> tabs) {
        this.tabs = tabs;
    }

}
