/*
 * Adds nothing; it is SearchGoodsEntity under a search-list type name.
 */
package com.belmetia.mallmanagement.entity;

public class SearchGoodsTypeListEntity extends SearchGoodsEntity {
}
