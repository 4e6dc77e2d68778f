package com.melmetor.elvatix;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK params loaded from the developer config; getString gives null for an absent key.
 */
public class SDKParams {
    private final Map<String, String> configs = new HashMap<>();

    public SDKParams(Map<String, String> configs) {
        this.configs.putAll(configs);
    }

    public boolean contains(String key) {
        return configs.containsKey(key);
    }

    public String getString(String key) {
        return configs.get(key);
    }

    public void put(String key, String value) {
        configs.put(key, value);
    }
}
