package nz.co.obnelio.android.library.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.HashMap;

import timber.log.Timber;

/**
 * JSON text to and from plain Java values through Jackson. Objects become HashMaps, arrays
 * ArrayLists, numbers Integer, Long or Double. Text that does not parse gives null.
 */
public final class JSONEncoding {

    private static final ObjectMapper sObjectMapper = new ObjectMapper();

    private JSONEncoding() { /* no instances */ }

    /**
     * Any JSON value: a map, a list, a string, a number, a boolean. Null for null, empty or
     * malformed text.
     */
    public static Object parseJson(String json) {
        if (json == null) {
            return null;
        }
        try {
            return sObjectMapper.readValue(json, Object.class);
        } catch (IOException e) {
            Timber.w("Failed to parse JSON: %s", e.getMessage());
            return null;
        }
    }

    /**
     * A JSON object as a map. Null when the text is not a JSON object.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> parseJSONToMap(String json) {
        // Jackson reads a JSON object as a LinkedHashMap, which is a HashMap.
        Object value = parseJson(json);
        return value instanceof HashMap ? (HashMap<String, Object>) value : null;
    }

    /**
     * Maps, lists and plain values as they are; other objects by their Jackson annotations. Null
     * when the object cannot be written.
     */
    public static String encodeToJSONString(Object object) {
        try {
            return sObjectMapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            Timber.w("Failed to encode JSON: %s", e.getMessage());
            return null;
        }
    }
}
