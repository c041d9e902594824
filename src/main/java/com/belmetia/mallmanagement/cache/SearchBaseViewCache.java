/*
 * Common supertype for the search row view holders; declares no members.
 */
package com.belmetia.mallmanagement.cache;

public class SearchBaseViewCache {
    // 基类，未实现
}
