/*
 * Reads typed values from a JSONObject or from JSON text and returns the caller's default instead
 * of throwing. Each String overload parses the text and delegates to the JSONObject overload with
 * the same default. Each JSONObject overload returns the default for a null object, an empty key,
 * a missing key or a value of the wrong type, and logs the JSONException as a warning. Primitive
 * overloads box the default, call the boxed version and unbox the result, while
 * parseKeyAndValueToMap copies every key of an object into a map of strings.
 */
package com.belmetia.mallmanagement.utils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtil {

    /**
     * Fully qualified class name, used as the tag for every warning.
     */
    private static String LOG_TAG = JSONUtil.class.getName();

    /**
     * @功能 获取long值
     * @param jsonObject
     * @param key
     * @param defaultValue
     * @return
     */
    public static Long getLong(JSONObject jsonObject, String key, Long defaultValue) {
        // org.json coerces where it can: 12, 12.9 and "12" all give 12, while a key holding "abc"
        // is logged and keeps the default.
        Long value = defaultValue;
        if (null != jsonObject && !StringUtil.isEmpty(key)) {
            try {
                value = jsonObject.getLong(key);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
            }
        }
        return value;
    }

    public static Long getLong(String jsonData, String key, Long defaultValue) {
        Long value = defaultValue;
        // Empty or unparsable text returns the default, and a parse failure is logged the same way
        // as a lookup failure.
        if (!StringUtil.isEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                value = getLong(jsonObject, key, defaultValue);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
            }
        }
        return value;
    }

    public static long getLong(JSONObject jsonObject, String key, long defaultValue) {
        // Long.valueOf boxes the default, and the boxed version returns either that default or a
        // parsed value, so the unboxing here never meets null.
        Long value = getLong(jsonObject, key, Long.valueOf(defaultValue));
        return value.longValue();
    }

    public static long getLong(String jsonData, String key, long defaultValue) {
        Long value = getLong(jsonData, key, Long.valueOf(defaultValue));
        return value.longValue();
    }

    /**
     * 获取int值。
     */
    public static Integer getInt(JSONObject jsonObject, String key, Integer defaultValue) {
        Integer value = defaultValue;
        if (null != jsonObject && !StringUtil.isEmpty(key)) {
            try {
                // getInt truncates fractional numbers, so 3.9 gives 3.
                value = jsonObject.getInt(key);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
            }
        }
        return value;
    }

    public static Integer getInt(String jsonData, String key, Integer defaultValue) {
        Integer value = defaultValue;
        if (!StringUtil.isEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                value = getInt(jsonObject, key, defaultValue);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
            }
        }
        return value;
    }

    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        Integer value = getInt(jsonObject, key, Integer.valueOf(defaultValue));
        return value.intValue();
    }

    public static int getInt(String jsonData, String key, int defaultValue) {
        Integer value = getInt(jsonData, key, Integer.valueOf(defaultValue));
        return value.intValue();
    }

    /**
     * @功能 获取String值
     * @param jsonObject
     * @param key
     * @param defaultValue
     * @return
     */
    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        String value = defaultValue;
        if (null != jsonObject && !StringUtil.isEmpty(key)) {
            try {
                // Non-string values come back as their text; for example, a number 5 gives "5".
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
            }
        }
        return value;
    }

    public static String getString(String jsonData, String key, String defaultValue) {
        String value = defaultValue;
        if (!StringUtil.isEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                value = getString(jsonObject, key, defaultValue);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
            }
        }
        return value;
    }

    /**
     * For example, {"tags":["a","b"]} gives {"a","b"}, while a missing key or a non-array value
     * returns defaultValue.
     */
    public static String[] getStringArray(JSONObject jsonObject, String key, String[] defaultValue) {
        String[] value = defaultValue;
        if (null != jsonObject && !StringUtil.isEmpty(key)) {
            try {
                JSONArray statusArray = jsonObject.getJSONArray(key);
                if (null != statusArray) {
                    // filled completely before it replaces the default
                    String[] array = new String[statusArray.length()];
                    for (int i = 0; i < statusArray.length(); i++) {
                        array[i] = statusArray.getString(i);
                    }
                    value = array;
                }
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
            }
        }
        return value;
    }

    public static String[] getStringArray(String jsonData, String key, String[] defaultValue) {
        String[] value = defaultValue;
        if (!StringUtil.isEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                value = getStringArray(jsonObject, key, defaultValue);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
            }
        }
        return value;
    }

    /**
     * @功能 获取JSONObject
     * @param jsonObject
     * @param defaultValue
     * @return
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String key,
                                           JSONObject defaultValue) {
        JSONObject value = defaultValue;
        if (null != jsonObject && !StringUtil.isEmpty(key)) {
            try {
                value = jsonObject.getJSONObject(key);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
            }
        }
        return value;
    }

    public static JSONObject getJSONObject(String jsonData, String key, JSONObject defaultValue) {
        JSONObject value = defaultValue;
        if (!StringUtil.isEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                value = getJSONObject(jsonObject, key, defaultValue);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
            }
        }
        return value;
    }

    /**
     * @功能 获取 JSONArray
     * @param jsonObject
     * @param key
     * @param defaultValue
     * @return
     */
    public static JSONArray getJSONArray(JSONObject jsonObject, String key, JSONArray defaultValue) {
        JSONArray value = defaultValue;
        if (null != jsonObject && !StringUtil.isEmpty(key)) {
            try {
                value = jsonObject.getJSONArray(key);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
            }
        }
        return value;
    }

    public static JSONArray getJSONArray(String jsonData, String key, JSONArray defaultValue) {
        JSONArray value = defaultValue;
        if (!StringUtil.isEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                value = getJSONArray(jsonObject, key, defaultValue);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
            }
        }
        return value;
    }

    public static boolean getBoolean(JSONObject jsonObject, String key, Boolean defaultValue) {
        // value is a primitive, so defaultValue is unboxed whenever it is returned; a null default
        // then throws NullPointerException.
        boolean value;
        if (null != jsonObject && !StringUtil.isEmpty(key)) {
            try {
                // Accepts true and false as well as the strings "true" and "false" in any case;
                // any other value keeps the default.
                value = jsonObject.getBoolean(key);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
                value = defaultValue;
            }
        } else {
            value = defaultValue;
        }
        return value;
    }

    /**
     * Follows the same fallback rules as the JSONObject version, including the unboxing of
     * defaultValue on empty or unparsable text.
     */
    public static boolean getBoolean(String jsonData, String key, Boolean defaultValue) {
        boolean value;
        if (!StringUtil.isEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                value = getBoolean(jsonObject, key, defaultValue);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
                value = defaultValue;
            }
        } else {
            value = defaultValue;
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> parseKeyAndValueToMap(JSONObject sourceObj) {
        // Stays null for a null source, so callers get null rather than an empty map.
        Map<String, String> keyAndValueMap = null;
        if (null != sourceObj) {
            keyAndValueMap = new HashMap<String, String>();
            Iterator<String> iter = sourceObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // Each value is read with getString and an empty-string default, so numbers and
                // nested objects arrive as their text; handling of empty keys is left to
                // MapUtil.putMapNotEmptyKey.
                MapUtil.putMapNotEmptyKey(keyAndValueMap, key, getString(sourceObj, key, ""));
            }
        }
        return keyAndValueMap;
    }

    /**
     * 解析Key-Value,value全部转为String。
     *
     */
    public static Map<String, String> parseKeyAndValueToMap(String source) {
        // Returns null for empty or unparsable text, the same result as for a null object.
        Map<String, String> map = null;
        if (!StringUtil.isEmpty(source)) {
            try {
                JSONObject jsonObject = new JSONObject(source);
                map = parseKeyAndValueToMap(jsonObject);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
            }
        }
        return map;
    }

    public static Double getDouble(JSONObject jsonObject, String key, Double defaultValue) {
        Double value = defaultValue;
        if (null != jsonObject && !StringUtil.isEmpty(key)) {
            try {
                // Numeric strings such as "2.5" are parsed; other strings keep the default.
                value = jsonObject.getDouble(key);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
            }
        }
        return value;
    }

    public static Double getDouble(String jsonData, String key, Double defaultValue) {
        Double value = defaultValue;
        if (!StringUtil.isEmpty(jsonData)) {
            try {
                JSONObject jsonObject = new JSONObject(jsonData);
                value = getDouble(jsonObject, key, defaultValue);
            } catch (JSONException e) {
                LogUtil.w(LOG_TAG, e.getMessage());
            }
        }
        return value;
    }

    public static double getDouble(JSONObject jsonObject, String key, double defaultValue) {
        // Because the default is boxed, the boxed call never returns null here.
        Double value = getDouble(jsonObject, key, Double.valueOf(defaultValue));
        return value.doubleValue();
    }

    public static double getDouble(String jsonData, String key, double defaultValue) {
        Double value = getDouble(jsonData, key, Double.valueOf(defaultValue));
        return value.doubleValue();
    }
}
