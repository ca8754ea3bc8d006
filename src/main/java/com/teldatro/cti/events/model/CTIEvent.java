package com.teldatro.cti.events.model;

import com.google.gson.annotations.JsonAdapter;
import com.teldatro.cti.track.CTITrackManager;
import com.teldatro.cti.utils.IdUtils;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.map.annotate.JsonTypeIdResolver;

/**
 * An event between this app (the terminal) and the server (the cloud). On the wire it is a JSON object whose
 * "eventType" names its kind (see {@link CTIEventTypeIdResolver}); both the gateway's Gson and the CTI's Jackson read
 * it that way. An event made while a target method runs belongs to the event that method runs for.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CUSTOM, include = JsonTypeInfo.As.PROPERTY, property = "eventType",
        defaultImpl = CTIEvent.class)
@JsonTypeIdResolver(CTIEventTypeIdResolver.class)
@JsonAdapter(CTIEventGsonAdapter.class)
public class CTIEvent {

    public static final String TYPE = "event";

    /** The kind of the event, written for the gateway's Gson; Jackson writes it as the type id. */
    private String eventType;
    private String eventId;
    private String chainId;
    private String parentEventId;
    private String bizType;
    /** The side the event comes from ("terminal" or "cloud"); set when the event is sent or received. */
    private String fromType = "";
    /** The gateway action the event is posted under (set by the HTTP sender). */
    private String action;
    private double lat;
    private double lon;
    private String cityCode;
    private String adCode;

    public CTIEvent() {
        this(TYPE);
    }

    protected CTIEvent(String eventType) {
        this.eventType = eventType;
        this.eventId = IdUtils.createId(eventType);
        this.parentEventId = CTITrackManager.currentEventId();
        this.chainId = CTITrackManager.currentChainId();
    }

    @JsonIgnore
    public String getEventType() {
        return eventType;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getChainId() {
        return chainId;
    }

    public void setChainId(String chainId) {
        this.chainId = chainId;
    }

    public String getParentEventId() {
        return parentEventId;
    }

    public void setParentEventId(String parentEventId) {
        this.parentEventId = parentEventId;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getFromType() {
        return fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{eventType=" + eventType + ", eventId=" + eventId + ", chainId=" + chainId
                + ", parentEventId=" + parentEventId + ", bizType=" + bizType + ", fromType=" + fromType + "}";
    }
}
