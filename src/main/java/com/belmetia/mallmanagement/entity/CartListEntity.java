/*
 * Holds a cart id and a total price, each mapped with an ahibernate @Column. Unlike
 * AskDetailEntity, the class carries no @Table annotation.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;

public class CartListEntity {

    @Column(name = "id")
    private int id;
    @Column(name = "totalPrice")
    private long totalPrice;

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTotalPrice(long totalPrice) {
        this.totalPrice = totalPrice;
    }

    public long getTotalPrice() {
        return this.totalPrice;
    }

}
