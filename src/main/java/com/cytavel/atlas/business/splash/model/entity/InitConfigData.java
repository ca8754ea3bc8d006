/*
 * Typed form of the client initialisation config. It has the same keys as InitClientDataNew, but
 * position entries are Model objects. Jackson reads it and ignores unknown JSON properties.
 * Besides getters and setters, it defines value equality: equals, hashCode and toString each cover
 * all fifteen fields in the same fixed order. canEqual lets a subclass refuse to be equal to a
 * plain InitConfigData.
 */
package com.cytavel.atlas.business.splash.model.entity;

import com.cytavel.bundlelibrary.model.Model;
import com.cytavel.travel.business.bikeicon.model.entity.BikeIconInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * With ignoreUnknown set to true, JSON keys that have no matching property are skipped instead of
 * failing the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InitConfigData implements Serializable {
    private InitClientResultNew clientInfoNew;
    private List<Model> guideInfo;
    private ArrayList<BikeIconInfo> iconInfo;
    private Model versionInfo;
    private Model posInfo;
    private Model evPosInfo;
    private Model taxiPosInfo;
    private Model endPosInfo;
    private Model evEndPosInfo;
    private Model pCenterPosInfo;
    private List<Model> tabs;
    private int defaultTab;
    private boolean showLiveCircle;
    //是否存在订单
    private boolean existOrder;
    //是否展示【发现】模块
    private boolean showDiscoverTab;

    /**
     * Returns true for any InitConfigData, including subclasses. equals calls it on the other
     * object, so a subclass that narrows it to its own type keeps equality symmetric.
     */
    public boolean canEqual(Object o) {
        return o instanceof InitConfigData;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference is equal without comparing any fields.
        if (o == this) {
            return true;
        }
        if (!(o instanceof InitConfigData)) {
            return false;
        }
        InitConfigData other = (InitConfigData) o;
        // A subclass whose canEqual rejects this class makes the comparison false here, whichever
        // side it is on.
        if (!other.canEqual(this)) {
            return false;
        }
        InitClientResultNew thisClientInfoNew = getClientInfoNew();
        InitClientResultNew otherClientInfoNew = other.getClientInfoNew();
        // Null-safe comparison used for every object field below: two nulls are equal, a null and
        // a non-null value are not, and otherwise the field's own equals decides.
        if (thisClientInfoNew == null ? otherClientInfoNew != null : !thisClientInfoNew.equals(otherClientInfoNew)) {
            return false;
        }
        List<Model> thisGuideInfo = getGuideInfo();
        List<Model> otherGuideInfo = other.getGuideInfo();
        // List equality compares elements position by position, so the same Models in a different
        // order make the objects unequal.
        if (thisGuideInfo == null ? otherGuideInfo != null : !thisGuideInfo.equals(otherGuideInfo)) {
            return false;
        }
        ArrayList<BikeIconInfo> thisIconInfo = getIconInfo();
        ArrayList<BikeIconInfo> otherIconInfo = other.getIconInfo();
        if (thisIconInfo == null ? otherIconInfo != null : !thisIconInfo.equals(otherIconInfo)) {
            return false;
        }
        Model thisVersionInfo = getVersionInfo();
        Model otherVersionInfo = other.getVersionInfo();
        if (thisVersionInfo == null ? otherVersionInfo != null : !thisVersionInfo.equals(otherVersionInfo)) {
            return false;
        }
        Model thisPosInfo = getPosInfo();
        Model otherPosInfo = other.getPosInfo();
        if (thisPosInfo == null ? otherPosInfo != null : !thisPosInfo.equals(otherPosInfo)) {
            return false;
        }
        Model thisEvPosInfo = getEvPosInfo();
        Model otherEvPosInfo = other.getEvPosInfo();
        if (thisEvPosInfo == null ? otherEvPosInfo != null : !thisEvPosInfo.equals(otherEvPosInfo)) {
            return false;
        }
        Model thisTaxiPosInfo = getTaxiPosInfo();
        Model otherTaxiPosInfo = other.getTaxiPosInfo();
        if (thisTaxiPosInfo == null ? otherTaxiPosInfo != null : !thisTaxiPosInfo.equals(otherTaxiPosInfo)) {
            return false;
        }
        Model thisEndPosInfo = getEndPosInfo();
        Model otherEndPosInfo = other.getEndPosInfo();
        if (thisEndPosInfo == null ? otherEndPosInfo != null : !thisEndPosInfo.equals(otherEndPosInfo)) {
            return false;
        }
        Model thisEvEndPosInfo = getEvEndPosInfo();
        Model otherEvEndPosInfo = other.getEvEndPosInfo();
        if (thisEvEndPosInfo == null ? otherEvEndPosInfo != null : !thisEvEndPosInfo.equals(otherEvEndPosInfo)) {
            return false;
        }
        Model thisPCenterPosInfo = getpCenterPosInfo();
        Model otherPCenterPosInfo = other.getpCenterPosInfo();
        if (thisPCenterPosInfo == null ? otherPCenterPosInfo != null : !thisPCenterPosInfo.equals(otherPCenterPosInfo)) {
            return false;
        }
        List<Model> thisTabs = getTabs();
        List<Model> otherTabs = other.getTabs();
        if (thisTabs == null ? otherTabs != null : !thisTabs.equals(otherTabs)) {
            return false;
        }
        // Primitive fields are compared directly, so defaultTab 0 and an unset defaultTab count as
        // equal.
        if (getDefaultTab() != other.getDefaultTab()) {
            return false;
        }
        if (isShowLiveCircle() != other.isShowLiveCircle()) {
            return false;
        }
        if (isExistOrder() != other.isExistOrder()) {
            return false;
        }
        // The last field's comparison is returned directly, which is true only if all earlier
        // checks passed.
        return isShowDiscoverTab() == other.isShowDiscoverTab();
    }

    public InitClientResultNew getClientInfoNew() {
        return clientInfoNew;
    }

    public int getDefaultTab() {
        return defaultTab;
    }

    public Model getEndPosInfo() {
        return endPosInfo;
    }

    public Model getEvEndPosInfo() {
        return evEndPosInfo;
    }

    public Model getEvPosInfo() {
        return evPosInfo;
    }

    /**
     * Returns the stored list itself, so changes made by a caller also change this object and its
     * hash.
     */
    public List<Model> getGuideInfo() {
        return guideInfo;
    }

    public ArrayList<BikeIconInfo> getIconInfo() {
        return iconInfo;
    }

    public Model getPosInfo() {
        return posInfo;
    }

    public List<Model> getTabs() {
        return tabs;
    }

    public Model getTaxiPosInfo() {
        return taxiPosInfo;
    }

    public Model getVersionInfo() {
        return versionInfo;
    }

    public Model getpCenterPosInfo() {
        return pCenterPosInfo;
    }

    @Override
    public int hashCode() {
        // Starts at 1, and for each field multiplies by 59 and adds that field's hash, or 0 for
        // null. For example, a null clientInfoNew gives 1*59+0 = 59, then a null guideInfo gives
        // 59*59+0 = 3481. Later steps overflow int and wrap silently, which is acceptable for a
        // hash. It uses the same fields as equals, so equal objects get equal hashes.
        final int PRIME = 59;
        int result = 1;
        InitClientResultNew clientInfoNew = getClientInfoNew();
        result = result * PRIME + (clientInfoNew == null ? 0 : clientInfoNew.hashCode());
        List<Model> guideInfo = getGuideInfo();
        result = result * PRIME + (guideInfo == null ? 0 : guideInfo.hashCode());
        ArrayList<BikeIconInfo> iconInfo = getIconInfo();
        result = result * PRIME + (iconInfo == null ? 0 : iconInfo.hashCode());
        Model versionInfo = getVersionInfo();
        result = result * PRIME + (versionInfo == null ? 0 : versionInfo.hashCode());
        Model posInfo = getPosInfo();
        result = result * PRIME + (posInfo == null ? 0 : posInfo.hashCode());
        Model evPosInfo = getEvPosInfo();
        result = result * PRIME + (evPosInfo == null ? 0 : evPosInfo.hashCode());
        Model taxiPosInfo = getTaxiPosInfo();
        result = result * PRIME + (taxiPosInfo == null ? 0 : taxiPosInfo.hashCode());
        Model endPosInfo = getEndPosInfo();
        result = result * PRIME + (endPosInfo == null ? 0 : endPosInfo.hashCode());
        Model evEndPosInfo = getEvEndPosInfo();
        result = result * PRIME + (evEndPosInfo == null ? 0 : evEndPosInfo.hashCode());
        Model pCenterPosInfo = getpCenterPosInfo();
        result = result * PRIME + (pCenterPosInfo == null ? 0 : pCenterPosInfo.hashCode());
        List<Model> tabs = getTabs();
        result = result * PRIME + (tabs == null ? 0 : tabs.hashCode());
        // defaultTab is added as it is, so negative tab values can lower the result.
        result = result * PRIME + getDefaultTab();
        // A flag adds 79 when true and 97 when false, so a false flag still changes the hash. For
        // example, 59*result+97 for a false showLiveCircle.
        result = result * PRIME + (isShowLiveCircle() ? 79 : 97);
        result = result * PRIME + (isExistOrder() ? 79 : 97);
        result = result * PRIME + (isShowDiscoverTab() ? 79 : 97);
        return result;
    }

    public boolean isExistOrder() {
        return existOrder;
    }

    public boolean isShowDiscoverTab() {
        return showDiscoverTab;
    }

    public boolean isShowLiveCircle() {
        return showLiveCircle;
    }

    /**
     * Setters store the reference they are given, with no copy and no null check. A shared list or
     * Model changed elsewhere also changes this object's equality and hash.
     */
    public void setClientInfoNew(InitClientResultNew clientInfoNew) {
        this.clientInfoNew = clientInfoNew;
    }

    public void setDefaultTab(int defaultTab) {
        this.defaultTab = defaultTab;
    }

    public void setEndPosInfo(Model endPosInfo) {
        this.endPosInfo = endPosInfo;
    }

    public void setEvEndPosInfo(Model evEndPosInfo) {
        this.evEndPosInfo = evEndPosInfo;
    }

    public void setEvPosInfo(Model evPosInfo) {
        this.evPosInfo = evPosInfo;
    }

    public void setExistOrder(boolean existOrder) {
        this.existOrder = existOrder;
    }

    public void setGuideInfo(List<Model> guideInfo) {
        this.guideInfo = guideInfo;
    }

    public void setIconInfo(ArrayList<BikeIconInfo> iconInfo) {
        this.iconInfo = iconInfo;
    }

    public void setPosInfo(Model posInfo) {
        this.posInfo = posInfo;
    }

    public void setShowDiscoverTab(boolean showDiscoverTab) {
        this.showDiscoverTab = showDiscoverTab;
    }

    public void setShowLiveCircle(boolean showLiveCircle) {
        this.showLiveCircle = showLiveCircle;
    }

    public void setTabs(List<Model> tabs) {
        this.tabs = tabs;
    }

    public void setTaxiPosInfo(Model taxiPosInfo) {
        this.taxiPosInfo = taxiPosInfo;
    }

    public void setVersionInfo(Model versionInfo) {
        this.versionInfo = versionInfo;
    }

    public void setpCenterPosInfo(Model pCenterPosInfo) {
        this.pCenterPosInfo = pCenterPosInfo;
    }

    /**
     * Prints every field through its getter, in the same order as equals. Nested values use their
     * own toString, and null fields print as "null".
     */
    @Override
    public String toString() {
        return "InitConfigData(clientInfoNew=" + getClientInfoNew() + ", guideInfo=" + getGuideInfo() + ", iconInfo="
                + getIconInfo() + ", versionInfo=" + getVersionInfo() + ", posInfo=" + getPosInfo() + ", evPosInfo="
                + getEvPosInfo() + ", taxiPosInfo=" + getTaxiPosInfo() + ", endPosInfo=" + getEndPosInfo()
                + ", evEndPosInfo=" + getEvEndPosInfo() + ", pCenterPosInfo=" + getpCenterPosInfo() + ", tabs="
                + getTabs() + ", defaultTab=" + getDefaultTab() + ", showLiveCircle=" + isShowLiveCircle()
                + ", existOrder=" + isExistOrder() + ", showDiscoverTab=" + isShowDiscoverTab() + ")";
    }
}
