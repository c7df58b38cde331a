/*
 * Value holder for one product passed to the promo library: a code, a family id and name, and a
 * quantity. All four are set only by the constructor and read through getters, and the boxed types
 * accept null.
 */
package com.evvidor.handypromolib;

public class HplProduct {

    private String code;
    private Long familyId;
    private String familyName;
    private Double quantity;

    public HplProduct(String code, Long familyId, String familyName, Double quantity) {
        this.code = code;
        this.familyId = familyId;
        this.familyName = familyName;
        this.quantity = quantity;
    }

    public String getCode() {
        return code;
    }

    public Long getFamilyId() {
        return familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Double getQuantity() {
        return quantity;
    }
}
