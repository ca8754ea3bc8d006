package com.teldatro.cti.events.model;

import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/** The answer to a {@link CTIFunctionInvokeEvent}: a call of its result method with the invoked method's result. */
public class CTIFunctionResultEvent extends CTIFunctionEvent {

    public static final String TYPE = "result";

    public CTIFunctionResultEvent() {
        super(TYPE);
    }

    /**
     * The answer to {@code event} carrying {@code result}, in its chain; null when the invoke names no result method.
     */
    public static CTIFunctionResultEvent build(CTIFunctionInvokeEvent event, Map<String, Object> result) {
        if (TextUtils.isEmpty(event.getResultTargetName()) || TextUtils.isEmpty(event.getResultFunctionName())) {
            return null;
        }
        CTIFunctionResultEvent answer = new CTIFunctionResultEvent();
        answer.setTargetName(event.getResultTargetName());
        answer.setFunctionName(event.getResultFunctionName());
        answer.setFunctionParams(result == null ? null : new LinkedHashMap<String, Object>(result));
        answer.setParentEventId(event.getEventId());
        answer.setChainId(event.getChainId());
        answer.setBizType(event.getBizType());
        return answer;
    }
}
