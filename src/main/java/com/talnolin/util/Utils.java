/*
 * Helpers for the server and the React Native bridge: an MD5 hex digest, a millisecond time turned
 * into DateTime ticks, and a recursive copy of a JSONObject into a WritableMap.
 */
package com.talnolin.util;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    /** Milliseconds from 0001-01-01 to 1970-01-01, the start of the server's DateTime ticks. */
    private static final long TICKS_EPOCH_MILLIS = 62135596800000L;

    /** MD5 of the string's UTF-8 bytes, in 32 lowercase hex digits. */
    public static String getMD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so %032x pads the result back to 32 digits when
            // the digest starts with zeros.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The server's DateTime ticks (100-nanosecond intervals since 0001-01-01) for that moment. */
    public static String getTimeAlipay(long millis) {
        // Shifts to the 0001 epoch, then multiplies by 10000 ticks per millisecond, so millis 0
        // gives 621355968000000000.
        return String.valueOf((millis + TICKS_EPOCH_MILLIS) * 10000);
    }

    /** A React Native map of the JSON object, each value keeping its type. */
    public static WritableMap convertJsonToMap(JSONObject jsonObject) throws JSONException {
        WritableMap map = Arguments.createMap();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            // Nested objects recurse into child maps. JSON arrays and JSONObject.NULL fall through
            // to the last branch as text, the latter as "null".
            if (value instanceof JSONObject) {
                map.putMap(key, convertJsonToMap((JSONObject) value));
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Number) {
                // Integers and longs are stored as doubles too, so a long beyond 2^53 loses
                // precision.
                map.putDouble(key, ((Number) value).doubleValue());
            } else {
                map.putString(key, value.toString());
            }
        }
        return map;
    }
}
