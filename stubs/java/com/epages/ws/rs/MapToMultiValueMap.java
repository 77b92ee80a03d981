/*
 * Stand-in for the platform's MapToMultiValueMap, which is not part of this project.
 */
package com.epages.ws.rs;

import java.util.List;
import java.util.Map;

import javax.ws.rs.core.MultivaluedHashMap;
import javax.ws.rs.core.MultivaluedMap;

/**
 * Copies a map of value lists into a JAX-RS {@link MultivaluedMap}.
 */
public enum MapToMultiValueMap {

    INSTANCE;

    public MultivaluedMap<String, String> convert(Map<String, List<String>> map) {
        final MultivaluedMap<String, String> result = new MultivaluedHashMap<>();
        result.putAll(map);
        return result;
    }

}
