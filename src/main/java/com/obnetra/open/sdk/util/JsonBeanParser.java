/*
 * Builds a bean from JSON by reflection, so the target type needs a no-argument constructor.
 */
package com.obnetra.open.sdk.util;

import org.json.JSONObject;

import java.lang.reflect.Field;

public class JsonBeanParser {

    /** A new T whose fields take the values of the keys of the same names. */
    public static <T> T parse(JSONObject json, Class<T> type) throws Exception {
        T bean = type.getDeclaredConstructor().newInstance();
        for (Field field : type.getDeclaredFields()) {
            // isNull is true both for absent keys and for JSON null, so those fields keep their
            // defaults.
            if (!json.isNull(field.getName())) {
                field.setAccessible(true);
                // The JSON value is set as it is, so a number put into a String field throws
                // IllegalArgumentException.
                field.set(bean, json.get(field.getName()));
            }
        }
        return bean;
    }
}
