package com.teldatro.cti.events.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.teldatro.cti.utils.JsonUtils;

import java.io.IOException;

/**
 * Lets the gateway's Gson read (and write, where a field is declared as CTIEvent) events by their kind: the JSON is
 * handed to the CTI's Jackson mapper, which knows the kinds (see {@link CTIEventTypeIdResolver}).
 */
public class CTIEventGsonAdapter implements TypeAdapterFactory {

    @Override
    @SuppressWarnings("unchecked")
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (!CTIEvent.class.isAssignableFrom(type.getRawType())) {
            return null;
        }
        final TypeAdapter<JsonElement> elements = gson.getAdapter(JsonElement.class);
        final Class<T> rawType = (Class<T>) type.getRawType();
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                elements.write(out, JsonParser.parseString(JsonUtils.getMapper().writeValueAsString(value)));
            }

            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement element = elements.read(in);
                if (element == null || element.isJsonNull()) {
                    return null;
                }
                return JsonUtils.getMapper().readValue(element.toString(), rawType);
            }
        };
    }
}
