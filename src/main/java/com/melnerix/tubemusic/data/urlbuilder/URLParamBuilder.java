package com.melnerix.tubemusic.data.urlbuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Extra query parameters of a URLBuilder, kept in the order they were added.
 */
public class URLParamBuilder {
    private Map<String, String> params = new LinkedHashMap<>();

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getMap() {
        return params;
    }
}
