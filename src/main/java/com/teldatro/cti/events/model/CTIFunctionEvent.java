package com.teldatro.cti.events.model;

import java.util.LinkedHashMap;
import java.util.Map;

/** A call of the method {@link #getFunctionName()} of the target {@link #getTargetName()} with named parameters. */
public class CTIFunctionEvent extends CTIEvent {

    public static final String TYPE = "function";

    private String targetName;
    private String functionName;
    private Map<String, Object> functionParams = new LinkedHashMap<>();

    public CTIFunctionEvent() {
        this(TYPE);
    }

    protected CTIFunctionEvent(String eventType) {
        super(eventType);
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    /** The parameters by name; never null (no parameters is an empty map). */
    public Map<String, Object> getFunctionParams() {
        return functionParams;
    }

    public void setFunctionParams(Map<String, Object> functionParams) {
        this.functionParams = functionParams == null ? new LinkedHashMap<>() : new LinkedHashMap<>(functionParams);
    }

    @Override
    public String toString() {
        return super.toString() + "{targetName=" + targetName + ", functionName=" + functionName
                + ", functionParams=" + functionParams + "}";
    }
}
