package com.evvidor.handypromolib;

/**
 * Product given as a promo reward, read from the promo's "rewards" map. Trigger codes are also
 * carried in this type with price 0.0. Any field may be null because boxed types are accepted as
 * given.
 */
public class RewardProduct {

    private String code;
    private Double price;
    private Double discountPercent;
    private Double discountPrice;
    private Double finalPrice;

    public RewardProduct(String code, Double price) {
        this.code = code;
        this.price = price;
    }

    public RewardProduct(String code, Double price, Double discountPercent, Double discountPrice, Double finalPrice) {
        this.code = code;
        this.price = price;
        this.discountPercent = discountPercent;
        this.discountPrice = discountPrice;
        this.finalPrice = finalPrice;
    }

    public String getCode() {
        return code;
    }

    public Double getPrice() {
        return price;
    }
}
