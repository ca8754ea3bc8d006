package com.teldatro.cti.events.model;

/**
 * A function call that wants the method's return value back: it is sent as a {@link CTIFunctionResultEvent} to the
 * method {@link #getResultFunctionName()} of {@link #getResultTargetName()} on the calling side.
 */
public class CTIFunctionInvokeEvent extends CTIFunctionEvent {

    public static final String TYPE = "invoke";

    private String resultTargetName;
    private String resultFunctionName;

    public CTIFunctionInvokeEvent() {
        super(TYPE);
    }

    public String getResultTargetName() {
        return resultTargetName;
    }

    public void setResultTargetName(String resultTargetName) {
        this.resultTargetName = resultTargetName;
    }

    public String getResultFunctionName() {
        return resultFunctionName;
    }

    public void setResultFunctionName(String resultFunctionName) {
        this.resultFunctionName = resultFunctionName;
    }
}
