/*
 * Skips the put when the map is null or the key is empty; the value is passed on unchecked.
 */
package com.belmetia.mallmanagement.utils;

import java.util.Map;

/**
 * Map 工具
 */
public class MapUtil {

	// 键为空时不放入
	public static void putMapNotEmptyKey(Map<String, String> map, String key, String value) {
		if (map != null && !StringUtil.isEmpty(key)) {
			map.put(key, value);
		}
	}
}
