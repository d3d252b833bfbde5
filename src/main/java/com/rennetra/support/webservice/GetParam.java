/*
 * Collects query parameters in a map and renders them as an encoded query string on toString. Each
 * put returns this, so calls chain, and a repeated key replaces the earlier value.
 */
package com.rennetra.support.webservice;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds "k1=v1&k2=v2". Keys and values are URL-encoded as UTF-8, and HashMap gives no fixed pair
 * order.
 */
public class GetParam {

    /**
     * Each pair is written as key, "=", value, "&", then the last "&" is cut, so put("a b","1")
     * and put("c","x&y") give "a+b=1&c=x%26y" or the same pairs in the other order; a null value
     * becomes the text "null".
     */
    private static String toUrlQuery(GetParam get) throws UnsupportedEncodingException {
        Map<String, String> map = get.map;

        StringBuilder _sb = new StringBuilder();

        for (String key : map.keySet()) {
            String value = map.get(key);

            _sb.append(URLEncoder.encode(key, "UTF-8"));
            _sb.append(EQUAL_DELMER);
            _sb.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
            _sb.append(AND_DELMER);
        }

        // drop the trailing delimiter
        if (_sb.length() > 0) {
            _sb.deleteCharAt(_sb.length() - 1);
        }
        return _sb.toString();
    }

    private static final String AND_DELMER = "&";
    private static final String EQUAL_DELMER = "=";

    private Map<String, String> map = new HashMap<>();

    public GetParam() {
    }

    public GetParam put(String key, boolean value) {
        // String.valueOf on a null key yields "null", so the primitive overloads never reach the
        // null-key check below.
        return put(String.valueOf(key), String.valueOf(value));
    }

    public GetParam put(String key, int value) {
        return put(String.valueOf(key), String.valueOf(value));
    }

    public GetParam put(String key, long value) {
        return put(String.valueOf(key), String.valueOf(value));
    }

    public GetParam put(String key, String value) {
        if (key == null) {
            throw  new IllegalArgumentException("Key cannot be null");
        }

        map.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        try {
            return toUrlQuery(this);
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e); // every Java platform supports UTF-8
        }
    }

}
