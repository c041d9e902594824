/*
 * Chat state lives in public static collections, so every caller shares the same instances for the
 * whole process, and nothing here ever clears them.
 */
package com.belmetia.mallmanagement.cache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ChatDataCache {
    public static ArrayList<Map<String,String>> chatGroupDataCache = new ArrayList<Map<String,String>>();//群组数据
    /**
     * Keyed by group name. Nothing here keeps this map in step with chatGroupDataCache, so callers
     * must update both.
     */
    public static HashMap<String,Map<String, String>> chatGroupDataCacheMap = new HashMap<String,Map<String, String>>();//群组名查询群组信息
    public static Map<String,ArrayList<Map<String,String>>> chatDataCache = new HashMap<String,ArrayList<Map<String,String>>>();//聊天数据
    public static Map<String,Map<String, String>> chatUserCache = new HashMap<String,Map<String, String>>();//用户信息
}
