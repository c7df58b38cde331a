/*
 * Mutable state of one promo for the promo library: identity and text, a reward list, trigger
 * product codes, usage counters, optional limits, and a validity flag with an error message. The
 * constructor zeroes every usage counter and marks the promo valid. The limits stay null until
 * their setters run. Other code then reads and updates the counters, limits and flags through
 * plain getters and setters.
 */
package com.evvidor.handypromolib;

import java.util.ArrayList;

public class HplPromo {
    private String firestoreId;
    private String name;
    private String description;
    private Long multiplier;
    /**
     * The constructor does not set this field, so it stays false until
     * setUseCustomerOrPriceListPrice is called.
     */
    private boolean useCustomerOrPriceListPrice;
    private ArrayList<RewardProduct> promoRewardList;
    private ArrayList<String> promoProductTriggerList;

    /**
     * Usage counters start at zero in the constructor and change only through their setters.
     */
    private Long usedInstancesByPerson;
    private Long usedInstances;

    private Double usedBudgetAmount;
    private Long usedBudgetItems;

    // Validation params
    private Long maxInstances;
    /**
     * Limits have no default and remain null until set, so unboxing one before its setter runs
     * throws NullPointerException.
     */
    private Long maxInstancesByPerson;

    private Double maxBudgetAmount;
    private Long maxBudgetItems;

    /**
     * Paired with isValid, which the constructor sets to true. Both change only through their
     * setters.
     */
    private String errorMessage = "";
    private boolean isValid;

    /**
     * Starts at 0 in the constructor and changes only through setLimitUsedCustomer.
     */
    private Long limitUsedCustomer;

    /**
     * Promos need to be initialized with values to correctly validate against
     */

    public HplPromo(String firestoreId,
                    String name,
                    String description,
                    Long multiplier,
                    ArrayList<RewardProduct> promoRewardList,
                    ArrayList<String> promoProductTriggerList) {
        // The lists are stored by reference, so later changes to the caller's lists show through
        // getPromoRewardList and getPromoProductTriggerList.
        this.firestoreId = firestoreId;
        this.name = name;
        this.description = description;
        this.multiplier = multiplier;
        this.promoRewardList = promoRewardList;
        this.usedInstancesByPerson = 0L;
        this.usedInstances = 0L;
        this.usedBudgetAmount = 0D;
        this.usedBudgetItems = 0L;
        this.errorMessage = "";
        this.isValid = true;
        this.promoProductTriggerList = promoProductTriggerList;
        this.limitUsedCustomer = 0L;
    }

    public Long getLimitUsedCustomer() {
        return limitUsedCustomer;
    }

    public void setLimitUsedCustomer(Long limitUsedCustomer) {
        this.limitUsedCustomer = limitUsedCustomer;
    }

    public String getFirestoreId() {
        return firestoreId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public Long getMultiplier() {
        return multiplier;
    }

    public ArrayList<RewardProduct> getPromoRewardList() {
        return promoRewardList;
    }

    public ArrayList<String> getPromoProductTriggerList() {
        return promoProductTriggerList;
    }

    public Long getUsedInstancesByPerson() {
        return usedInstancesByPerson;
    }

    public Long getUsedInstances() {
        return usedInstances;
    }

    public Double getUsedBudgetAmount() {
        return usedBudgetAmount;
    }

    public Long getUsedBudgetItems() {
        return usedBudgetItems;
    }

    public Long getMaxInstances() {
        return maxInstances;
    }

    public Long getMaxInstancesByPerson() {
        return maxInstancesByPerson;
    }

    public Double getMaxBudgetAmount() {
        return maxBudgetAmount;
    }

    public Long getMaxBudgetItems() {
        return maxBudgetItems;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setUsedInstancesByPerson(Long usedInstancesByPerson) {
        this.usedInstancesByPerson = usedInstancesByPerson;
    }

    public void setUsedInstances(Long usedInstances) {
        this.usedInstances = usedInstances;
    }

    public void setUsedBudgetAmount(Double usedBudgetAmount) {
        this.usedBudgetAmount = usedBudgetAmount;
    }

    public void setUsedBudgetItems(Long usedBudgetItems) {
        this.usedBudgetItems = usedBudgetItems;
    }

    public void setMaxInstances(Long maxInstances) {
        this.maxInstances = maxInstances;
    }

    public void setMaxInstancesByPerson(Long maxInstancesByPerson) {
        this.maxInstancesByPerson = maxInstancesByPerson;
    }

    public void setMaxBudgetAmount(Double maxBudgetAmount) {
        this.maxBudgetAmount = maxBudgetAmount;
    }

    public void setMaxBudgetItems(Long maxBudgetItems) {
        this.maxBudgetItems = maxBudgetItems;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setValid(boolean valid) {
        isValid = valid;
    }

    /**
     * The multiplier is the only constructor value that can be replaced afterwards.
     */
    public void setMultiplier(Long multiplier) {
        this.multiplier = multiplier;
    }

    public boolean isUseCustomerOrPriceListPrice() {
        return useCustomerOrPriceListPrice;
    }

    public void setUseCustomerOrPriceListPrice(boolean useCustomerOrPriceListPrice) {
        this.useCustomerOrPriceListPrice = useCustomerOrPriceListPrice;
    }
}
