/*
 * Declares an empty type with no fields or methods, so its instances carry no data.
 */
package com.belmetia.mallmanagement.entity;

public class UserAddressEntity {
}
