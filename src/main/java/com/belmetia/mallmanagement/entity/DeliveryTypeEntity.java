/*
 * Pairs a delivery type id with its display name, with each field mapped by an ahibernate @Column
 * annotation.
 */
package com.belmetia.mallmanagement.entity;

import com.tgb.lk.ahibernate.annotation.Column;

public class DeliveryTypeEntity {

    /**
     * id has no getter or setter, and neither constructor sets it, so it stays 0 unless assigned
     * from outside normal Java calls.
     */
    @Column(name = "id")
    private int id;

    @Column(name = "deliveryTypeId")
    private int deliveryTypeId;

    @Column(name = "name")
    private String name;

    public String getName() {
        return name;
    }

    public int getDeliveryTypeId() {
        return deliveryTypeId;
    }

    public void setDeliveryTypeId(int deliveryTypeId) {
        this.deliveryTypeId = deliveryTypeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DeliveryTypeEntity(int deliveryTypeId, String name) {
        super();
        this.deliveryTypeId = deliveryTypeId;
        this.name = name;
    }

    /**
     * This no-argument form has to be written out, because the two-argument constructor suppresses
     * Java's default one.
     */
    public DeliveryTypeEntity() {
        super();
    }
}
