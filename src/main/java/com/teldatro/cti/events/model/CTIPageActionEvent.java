package com.teldatro.cti.events.model;

/** A user's action on a page ({@link #getActionName()}, parameters in the functionParams), sent to the server. */
public class CTIPageActionEvent extends CTIPageEvent {

    public static final String TYPE = "pageAction";

    private String actionName;

    public CTIPageActionEvent() {
        super(TYPE);
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    @Override
    public String toString() {
        return super.toString() + "{actionName=" + actionName + "}";
    }
}
