package com.teldatro.cti.events.model;

import org.codehaus.jackson.annotate.JsonTypeInfo;
import org.codehaus.jackson.map.jsontype.TypeIdResolver;
import org.codehaus.jackson.map.type.TypeFactory;
import org.codehaus.jackson.type.JavaType;

import java.util.HashMap;
import java.util.Map;

/**
 * The "eventType" of each kind of event: event, function, invoke, result, page, pageAction, group. An event of a
 * subclass (a page's own action event) is written as the kind it extends; an unknown kind is read as a plain
 * {@link CTIEvent}, which no handler takes.
 */
public class CTIEventTypeIdResolver implements TypeIdResolver {

    private static final Map<String, Class<? extends CTIEvent>> TYPES = new HashMap<>();

    static {
        TYPES.put(CTIEvent.TYPE, CTIEvent.class);
        TYPES.put(CTIFunctionEvent.TYPE, CTIFunctionEvent.class);
        TYPES.put(CTIFunctionInvokeEvent.TYPE, CTIFunctionInvokeEvent.class);
        TYPES.put(CTIFunctionResultEvent.TYPE, CTIFunctionResultEvent.class);
        TYPES.put(CTIPageEvent.TYPE, CTIPageEvent.class);
        TYPES.put(CTIPageActionEvent.TYPE, CTIPageActionEvent.class);
        TYPES.put(CTIGroupEvent.TYPE, CTIGroupEvent.class);
    }

    private JavaType baseType;

    @Override
    public void init(JavaType baseType) {
        this.baseType = baseType;
    }

    @Override
    public String idFromValue(Object value) {
        return value instanceof CTIEvent ? ((CTIEvent) value).getEventType() : CTIEvent.TYPE;
    }

    @Override
    public String idFromValueAndType(Object value, Class<?> suggestedType) {
        return idFromValue(value);
    }

    @Override
    public JavaType typeFromId(String id) {
        Class<? extends CTIEvent> type = TYPES.get(id);
        return TypeFactory.defaultInstance().constructType(type == null ? CTIEvent.class : type);
    }

    @Override
    public JsonTypeInfo.Id getMechanism() {
        return JsonTypeInfo.Id.CUSTOM;
    }
}
