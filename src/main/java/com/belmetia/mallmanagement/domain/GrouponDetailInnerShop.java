/*
 * Declares no members of its own, so everything comes from GrouponDetailShopEntity.
 */
package com.belmetia.mallmanagement.domain;

import com.belmetia.mallmanagement.entity.GrouponDetailShopEntity;

public class GrouponDetailInnerShop extends GrouponDetailShopEntity {
}
