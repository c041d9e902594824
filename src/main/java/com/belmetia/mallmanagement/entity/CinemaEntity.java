/*
 * Serializable value object for a cinema's number, ids, name, description and logo. The
 * no-argument constructor leaves every field at its default. The five-argument constructor sets
 * every field except cinemaNo, which stays null until setCinemaNo is called.
 */
package com.belmetia.mallmanagement.entity;

import java.io.Serializable;

public class CinemaEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialized earlier readable after compatible class
     * changes. Changing it makes those stored forms fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -5856608790944900483L;

    private String cinemaNo;
    private long cinemaId;
    private long shopId;
    private String cinemaName;
    private String cinemaDesc;
    private String cinemaLogo;

    public String getCinemaNo() {
        return cinemaNo;
    }

    public void setCinemaNo(String cinemaNo) {
        this.cinemaNo = cinemaNo;
    }

    public long getCinemaId() {
        return cinemaId;
    }

    public void setCinemaId(long cinemaId) {
        this.cinemaId = cinemaId;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public String getCinemaName() {
        return cinemaName;
    }

    public void setCinemaName(String cinemaName) {
        this.cinemaName = cinemaName;
    }

    public String getCinemaDesc() {
        return cinemaDesc;
    }

    public void setCinemaDesc(String cinemaDesc) {
        this.cinemaDesc = cinemaDesc;
    }

    public String getCinemaLogo() {
        return cinemaLogo;
    }

    public void setCinemaLogo(String cinemaLogo) {
        this.cinemaLogo = cinemaLogo;
    }

    /**
     * This constructor must be declared explicitly, because declaring the five-argument one
     * removes Java's implicit no-argument constructor.
     */
    public CinemaEntity() {
        super();
    }

    public CinemaEntity(long cinemaId, long shopId, String cinemaName,
                        String cinemaDesc, String cinemaLogo) {
        super();
        this.cinemaId = cinemaId;
        this.shopId = shopId;
        this.cinemaName = cinemaName;
        this.cinemaDesc = cinemaDesc;
        this.cinemaLogo = cinemaLogo;
    }

}
