package com.evvidor.handypromolib;

/**
 * Customer a promo is checked against. A null zone or category id fails a promo that lists
 * zones or categories.
 */
public class Customer {

    private Long id;
    private Long zoneId;
    private Long categoryId;

    public Customer(Long id, Long zoneId, Long categoryId) {
        this.id = id;
        this.zoneId = zoneId;
        this.categoryId = categoryId;
    }

    public Long getId() {
        return id;
    }

    public Long getZoneId() {
        return zoneId;
    }

    public Long getCategoryId() {
        return categoryId;
    }
}
