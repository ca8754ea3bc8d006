package com.teldatro.cti.events.model;

import java.util.ArrayList;
import java.util.List;

/** Several events handled one after the other, in their order. */
public class CTIGroupEvent extends CTIEvent {

    public static final String TYPE = "group";

    private List<CTIEvent> events = new ArrayList<>();

    public CTIGroupEvent() {
        super(TYPE);
    }

    public List<CTIEvent> getEvents() {
        return events;
    }

    public void setEvents(List<CTIEvent> events) {
        this.events = events == null ? new ArrayList<>() : events;
    }
}
