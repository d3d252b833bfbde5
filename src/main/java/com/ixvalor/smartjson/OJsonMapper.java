/*
 * Converts between Java objects and org.json by reflection over public non-static fields. Writing
 * recurses through toValue, which turns collections into arrays and any other object into a JSON
 * object of its fields. Reading goes from mapOne or mapList through mapObject and mapArray, with
 * fromValue coercing each JSON value to the field's declared type. List fields are filled from
 * arrays using the list's declared element class.
 */
package com.ixvalor.smartjson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Maps the public instance fields of plain objects to and from org.json. Lists map to arrays,
 * other objects to nested objects.
 */
public class OJsonMapper {

    /**
     * Returns the object, or a collection, as JSON text; null when it cannot be written.
     */
    public static String toJSON(Object object) {
        try {
            // String.valueOf turns JSONObject.NULL into the text "null" for a null input, and an
            // array or object into its compact JSON text.
            return String.valueOf(toValue(object));
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> T mapOne(Class<T> cls, String json) throws Exception {
        return mapObject(cls, new JSONObject(json));
    }

    /**
     * Takes a JSON array, or an object whose "result" member is the array.
     */
    public static <T> List<T> mapList(Class<T> cls, String json) throws Exception {
        String text = json.trim();
        // The text is trimmed first so that an array with leading whitespace is still recognised;
        // any other text must be an object holding a "result" array.
        JSONArray array = text.startsWith("[") ? new JSONArray(text) : new JSONObject(text).getJSONArray("result");
        return mapArray(cls, array);
    }

    private static Object toValue(Object object) throws Exception {
        if (object == null) return JSONObject.NULL;
        // Strings, numbers and booleans are put as they are; every other non-collection object is
        // written as its public instance fields.
        if (object instanceof String || object instanceof Number || object instanceof Boolean) return object;
        if (object instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object item : (Collection<?>) object) array.put(toValue(item));
            return array;
        }
        JSONObject json = new JSONObject();
        for (Field field : object.getClass().getFields()) {
            // Static fields are skipped so that only instance state is written.
            if (Modifier.isStatic(field.getModifiers())) continue;
            json.put(field.getName(), toValue(field.get(object)));
        }
        return json;
    }

    private static <T> List<T> mapArray(Class<T> cls, JSONArray array) throws Exception {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(cls.cast(fromValue(cls, array.get(i))));
        }
        return list;
    }

    private static <T> T mapObject(Class<T> cls, JSONObject json) throws Exception {
        // The no-argument constructor may be private, hence setAccessible; a class without such a
        // constructor fails with an exception.
        Constructor<T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        T object = constructor.newInstance();
        for (Field field : cls.getFields()) {
            // A missing key and a JSON null both leave the field at its constructed default,
            // because isNull is true in either case.
            if (Modifier.isStatic(field.getModifiers()) || json.isNull(field.getName())) continue;
            Object value = json.get(field.getName());
            field.setAccessible(true);
            if (List.class.isAssignableFrom(field.getType()) && value instanceof JSONArray) {
                // Elements are mapped with the list's declared type argument, so a List<Item>
                // field yields Item objects. A raw list, a wildcard list or a nested generic list
                // falls back to Object and keeps the JSON values as they are.
                field.set(object, mapArray(elementClass(field.getGenericType()), (JSONArray) value));
            } else {
                field.set(object, fromValue(field.getType(), value));
            }
        }
        return object;
    }

    private static Class<?> elementClass(Type type) {
        if (type instanceof ParameterizedType) {
            Type element = ((ParameterizedType) type).getActualTypeArguments()[0];
            if (element instanceof Class) return (Class<?>) element;
        }
        return Object.class;
    }

    private static Object fromValue(Class<?> type, Object value) throws Exception {
        if (type == boolean.class || type == Boolean.class) return value;
        if (type.isPrimitive() || Number.class.isAssignableFrom(type)) {
            // Numeric strings are parsed as a double first, so "42" for an int field becomes 42,
            // and "3.9" becomes 3 by truncation.
            Number number = value instanceof Number ? (Number) value : Double.valueOf(value.toString());
            if (type == int.class || type == Integer.class) return number.intValue();
            if (type == long.class || type == Long.class) return number.longValue();
            if (type == float.class || type == Float.class) return number.floatValue();
            return number.doubleValue();
        }
        if (type == String.class) return value.toString();
        // A nested JSON object is built as an instance of the target class; with Object as the
        // target, the JSONObject itself is kept.
        if (value instanceof JSONObject && type != Object.class) return mapObject(type, (JSONObject) value);
        if (type.isInstance(value)) return value;
        // Reached when the value fits none of the cases above, for example a JSON array met by a
        // field that is not a List.
        throw new JSONException("Cannot map " + value + " to " + type.getName());
    }
}
