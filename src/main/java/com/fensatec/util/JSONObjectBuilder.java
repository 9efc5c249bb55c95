/*
 * Collects key/value pairs in a HashMap and turns them into an org.json JSONObject on demand. The
 * string putter stores String.valueOf of the value. The numeric putters parse the value's string
 * form and silently skip it when parsing fails. Putting the same key again replaces the earlier
 * value.
 */
package com.fensatec.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JSONObjectBuilder {

    private Map<String, Object> data;

    public JSONObjectBuilder() {
        data = new HashMap<>();
    }

    public JSONObjectBuilder putJSON(String key, JSONObject value) {
        data.put(key, value);
        return this;
    }

    public JSONObjectBuilder putBoolean(String key, boolean value) {
        data.put(key, value);
        return this;
    }

    public JSONObjectBuilder putString(String key, Object value) {
        // A null value is stored as the four-character string "null".
        data.put(key, String.valueOf(value));
        return this;
    }

    /**
     * 与Double一致
     */
    public JSONObjectBuilder putFloat(String key, Object value) {
        return putDouble(key, value);
    }

    public JSONObjectBuilder putDouble(String key, Object value) {
        // A null value, or one that does not parse, leaves the map untouched, so an earlier value
        // under the key survives; Integer 3 becomes 3.0, "abc" is skipped.
        if (value != null) {
            try {
                double v;
                if (value instanceof String) {
                    v = Double.parseDouble((String) value);
                } else {
                    v = Double.parseDouble(String.valueOf(value));
                }
                data.put(key, v);
            } catch (Exception e) {
            }
        }
        return this;
    }

    /**
     * 与Long一致
     */
    public JSONObjectBuilder putInt(String key, Object value) {
        return putLong(key, value);
    }

    public JSONObjectBuilder putLong(String key, Object value) {
        // Only whole-number text parses, so "1.5" or a Double 7.0, whose text is "7.0", is skipped
        // rather than truncated.
        if (value != null) {
            try {
                long v;
                if (value instanceof String) {
                    v = Long.parseLong((String) value);
                } else {
                    v = Long.parseLong(String.valueOf(value));
                }
                data.put(key, v);
            } catch (Exception e) {
            }
        }
        return this;
    }

    public JSONObject build() {
        // Each call builds a fresh JSONObject from the current map contents.
        return new JSONObject(data);
    }

    @Override
    public String toString() {
        return build().toString();
    }
}
