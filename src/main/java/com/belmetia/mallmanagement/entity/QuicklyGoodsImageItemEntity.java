/*
 * Inherits the thumbnail path, image path and selection flag of RecommendImageItemEntity
 * unchanged.
 */
package com.belmetia.mallmanagement.entity;

public class QuicklyGoodsImageItemEntity extends RecommendImageItemEntity {
}
