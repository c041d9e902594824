/*
 * Adds nothing; it is GrouponItemEntity under a search-list type name.
 */
package com.belmetia.mallmanagement.entity;

public class SearchGrouponTypeListEntity extends GrouponItemEntity {
}
