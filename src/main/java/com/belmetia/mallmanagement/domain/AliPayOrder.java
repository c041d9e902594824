/*
 * An empty class with no fields or methods, so its instances carry no state.
 */
package com.belmetia.mallmanagement.domain;

public class AliPayOrder {
}
