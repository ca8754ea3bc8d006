package com.cytavel.hiubt.event;

import java.util.LinkedHashMap;
import java.util.Map;

/** What an in-app advert placement showed: content id, type and free fields. */
public class PTMContent extends LinkedHashMap<String, String> {

    public PTMContent() {
    }

    public PTMContent(Map<String, String> values) {
        if (values != null) {
            putAll(values);
        }
    }
}
