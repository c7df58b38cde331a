/*
 * Turns raw promo descriptions (nested maps of strings, numbers, lists and maps) into HplPromo
 * results for one cart, one buyer key and one customer. processPromos walks the maps in order and
 * runs a fixed chain of checks on each: customer eligibility, rewards, id/name/description, date
 * window, per-person instances, global instances and budget. The first failing check ends that
 * promo with an error message and an invalid state. The multiplier starts as the number of times
 * the cart meets the condition ranges, then is lowered to what the amount and item budgets still
 * allow. The validators hand their parsed limits and counters to the result through class-wide
 * static fields, which are reset before each promo and copied onto the result only at the end of a
 * successful run.
 */
package com.evvidor.handypromolib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <h1>Create HplPromo Objects</h1>
 * The HplPromoManager processes promo HashMaps to create HplPromo objects
 */

public class HplPromoManager {
    /**
     * Sentinel returned by getRangeMinValue for a range min that is neither Double nor Long, which
     * makes the range functions return 0. The budget checks also read a budget initial equal to it
     * as having no limit.
     */
    private static final double INVALID_MIN_VALUE = -1;
    /**
     * Returned by getPrice for a price that is neither Double nor Long. validateRewardProducts
     * rejects a reward with this price, so a stated price of -1 is rejected the same way.
     */
    private static final double INVALID_PRICE = -1;

    /**
     * Scratch state for the promo being processed. The validators write the parsed used counters
     * here, and processPromoHashMap copies them onto the HplPromo once every check has passed.
     * Because the fields are static, their values persist across calls until resetMaxValues clears
     * them.
     */
    private static Long usedInstancesByPerson = 0L;
    private static Long usedInstances = 0L;
    /**
     * Set by validateByCustomer only when instances holds a limitUsedCustomer above 0; otherwise
     * it keeps the 0 put there by resetMaxValues.
     */
    private static Long limitUsedCustomer = 0L;
    private static Double usedBudgetAmount = 0.0;
    private static Long usedBudgetItems = 0L;

    /**
     * Limits parsed from the promo map, kept beside the used counters above and copied onto the
     * result the same way.
     */
    private static Long maxInstances = 0L;
    private static Long maxInstancesByPerson = 0L;
    private static Double maxBudgetAmount = 0.0;
    private static Long maxBudgetItems = 0L;
    /**
     * Taken as-is from the instances map by validateInstances; it stays false when the key is
     * absent.
     */
    private static Boolean useCustomerOrPriceListPrice = false;

    /**
     * An instances initial or instances_by_person max equal to this turns off the matching count
     * check. The Long values are unboxed and widened to double for the comparison.
     */
    private static final double UNLIMITED_INSTANCES_VALUE = -1;
    /**
     * Sentinel returned by getBudgetRewardMultiplier when the budget cannot be parsed or no
     * multiplier of 1 or more fits within it.
     */
    public static final Long INVALID_PROMO_BUDGET_VALUE = -1L;

    /**
     * Returned by validateInstances when the instances map has neither initial nor used.
     */
    public static final String ERROR_INVALID_INSTANCES_USED_VALUE_NOT_PRESENT = "Promo instances map needs to have \"used\" key";

    /**
     * Limit messages. The per-person one fires once the buyer key's used count reaches max. The
     * global one fires once used reaches initial, or when the instances data fails
     * isValidInitialUsed.
     */
    public static final String INVALID_INSTANCES_BY_PERSON_MAX_REACHED = "Promo instances_by_person max value has been reached";
    public static final String INVALID_INSTANCES_MAX_REACHED = "Promo instances max value has been reached";

    /**
     * Type errors for instances and instances_by_person. The last one is a format string whose %s
     * receives the buyer key.
     */
    public static final String ERROR_PARSING_INSTANCES = "instances key does not contain a HashMap, promo is not valid";
    public static final String ERROR_PARSING_INSTANCES_PERSON = "instances_by_person key does not contain a HashMap, promo is not valid";
    public static final String ERROR_PARSING_INSTANCES_PERSON_MAX_VALUE = "max key inside instances_by_person HashMap does not contain a Long type value, promo is not valid";
    public static final String ERROR_PARSING_INSTANCES_PERSON_USED_BY_VALUE = "used_by key inside instances_by_person HashMap does not contain a HashMap, promo is not valid";
    public static final String ERROR_PARSING_INSTANCES_PERSON_TIMES_USED_VALUE = "Value for user %s inside instances_by_person HashMap does not contain a Long type value, promo is not valid";

    /**
     * Returned when the current time is not strictly between start and end.
     */
    public static final String INVALID_PROMO_OUT_OF_TIME = "The promo is out of time";

    /**
     * Returned when start or end exists but does not unbox to a long.
     */
    public static final String ERROR_PARSING_START_VALUE = "Error: Start is not a numeric value";
    public static final String ERROR_PARSING_END_VALUE = "Error: End is not a numeric value";

    /**
     * Returned only for a non-String value; a missing or null id, name or description passes.
     */
    public static final String INVALID_ID_ERROR = "Invalid id for promo";
    public static final String INVALID_NAME_ERROR = "Invalid name for promo";
    public static final String INVALID_DESCRIPTION_ERROR = "Invalid description for promo";

    /**
     * Errors for the mandatory rewards.products list. A missing rewards key also reports the first
     * message.
     */
    public static final String ERROR_PRODUCT_REWARDS_REWARDS_KEY_NOT_FOUND = "Error: \"rewards\" key not found in product rewards HashMap";
    public static final String ERROR_PRODUCT_REWARDS_PRODUCTS_KEY_NOT_FOUND = "Error: \"products\" key not found in product rewards HashMap";

    /**
     * Per-reward errors. The price must be a Double or a Long other than -1, and the code must be
     * a String when present.
     */
    public static final String ERROR_PRODUCT_REWARDS_PRICE_KEY_NOT_FOUND_OR_WRONG_FOR_PRODUCT = "Error: \"price\" key not found or wrong formatted for product reward";
    public static final String ERROR_PRODUCT_REWARDS_CODE_KEY_NOT_FOUND_FOR_PRODUCT = "Error: \"code\" key not found for product reward";

    /**
     * The budget needs at least one of amount or items, and each part that is present needs both
     * initial and used.
     */
    public static final String ERROR_PARSING_HAS_NO_AMOUNT_OR_ITEMS_FIELD = "Error: Budget needs to have either \"amount\" or \"items\" field";

    public static final String ERROR_PARSING_BUDGET_AMOUNT_FIELD = "Error parsing budget \"amount\" field";
    public static final String ERROR_PARSING_BUDGET_AMOUNT_INITIAL_FIELD = "Error parsing budget \"amount\" initial field";
    public static final String ERROR_PARSING_BUDGET_AMOUNT_USED_FIELD = "Error parsing budget \"amount\" used field";
    public static final String ERROR_BUDGET_AMOUNT_INITIAL_OR_USED_FIELD_NOT_FOUND = "Error: Budget \"amount\" does not have \"initial\" or \"used\" fields, need both";
    public static final String ERROR_BUDGET_AMOUNT_INITIAL_OR_USED_FIELD_NULL = "Error: Budget \"amount\" \"initial\" or \"used\" fields null";

    public static final String ERROR_PARSING_BUDGET_ITEMS_FIELD = "Error parsing budget \"items\" field";
    public static final String ERROR_PARSING_BUDGET_ITEMS_INITIAL_OR_USED_FIELD = "Error parsing budget \"items\" \"initial\" or \"used\" fields, need to be entire values";
    public static final String ERROR_BUDGET_ITEMS_INITIAL_OR_USED_FIELD_NOT_FOUND = "Error: Budget \"items\" does not have \"initial\" or \"used\" fields, need both";
    public static final String ERROR_BUDGET_ITEMS_INITIAL_OR_USED_FIELD_NULL = "Error: Budget \"items\" \"initial\" or \"used\" fields null";

    /**
     * Set whenever getBudgetRewardMultiplier returns its sentinel, including when not even one set
     * of rewards fits in the remaining budget.
     */
    public static final String ERROR_GETTING_MAX_POSSIBLE_BUDGET_MULTIPLIER = "Max amount or items reached";

    /**
     * Customer eligibility errors from validateByCustomer: a zone or category mismatch, or the
     * customer's timesUsed reaching limitUsedCustomer.
     */
    public static final String ERROR_NOT_FOR_CUSTOMER = "This promotion does not belong to the client";
    public static final String ERROR_LIMIT_USED_FOR_CUSTOMER = "I already reached the maximum usage limit";

    /**
     * Returns one HplPromo per input map, in input order, failed ones included, so the result has
     * the same size as promoMaps. A null promo list, product list or key yields an empty list.
     * customer is not tested for null here and is passed on as given.
     */
    public static ArrayList<HplPromo> processPromos(ArrayList<HashMap<String, Object>> promoMaps, ArrayList<HplProduct> products, String key, Customer customer) {
        ArrayList<HplPromo> calculatedPromos = new ArrayList<>();

        if (promoMaps==null || products==null || key==null) {
            return calculatedPromos;
        }

        for (HashMap<String, Object> promoMap : promoMaps) {
            // The max fields, the used counters and the price flag are cleared before each promo,
            // so no promo reports values left there by the one before it.
            resetMaxValues();

            HplPromo processedPromo = processPromoHashMap(promoMap, products, key, customer);
            calculatedPromos.add(processedPromo);
        }

        return calculatedPromos;
    }

    /**
     * Runs the checks in a fixed order and stops at the first error. Failures before the id check
     * return a placeholder with empty id, name and description and multiplier 0. Later failures
     * return the promo with its real id and rewards but with the multiplier forced to 0. The
     * reward and condition lists are built before the id check and rely on validateRewardProducts
     * having already passed.
     */
    private static HplPromo processPromoHashMap(HashMap<String, Object> promoMap, ArrayList<HplProduct> products, String key, Customer customer) {

        // Built before any check so that an early failure still has an object to carry the error.
        // Its counters come from the freshly reset static fields.
        HplPromo processedPromo = initializeHplPromo("", "", "", 0L, new ArrayList<RewardProduct>(), new ArrayList<String>());

        // Check if this promo is to be applied to this customer
        String stringError = validateByCustomer(promoMap, customer);
        if(!stringError.isEmpty()) {
            processedPromo.setErrorMessage(stringError);
            processedPromo.setValid(false);
            return processedPromo;
        }

        // Check that rewards are ok, if not return proper error
        stringError = validateRewardProducts(promoMap);
        if(!stringError.isEmpty()) {
            processedPromo.setErrorMessage(stringError);
            processedPromo.setValid(false);
            return processedPromo;
        }

        // Generate product rewards list
        ArrayList<RewardProduct> productRewards = getRewardProductList(promoMap);

        // Generate products triggered list
        ArrayList<RewardProduct> productsTriggeredAux = getProductTriggeredList(promoMap);
        // Only the codes of the condition products are kept; the 0.0 prices from
        // getProductTriggeredList are dropped.
        ArrayList<String> productsTriggered = new ArrayList<>();
        for (RewardProduct product : productsTriggeredAux) {
            productsTriggered.add(product.getCode());
        }

        // Calculate number of times conditions are repeated (ranges)
        Long conditionsMultiplier = getConditionsMultiplier(promoMap, products);

        // Check if the promo id, name and description is valid, if not return proper error
        stringError = validateIdNameDescription(promoMap);
        if(!stringError.isEmpty()) {
            processedPromo.setErrorMessage(stringError);
            processedPromo.setValid(false);
            return processedPromo;
        }

        // These casts cannot fail here because validateIdNameDescription has just accepted the
        // values. A missing key still gives a null field.
        HplPromo promo = initializeHplPromo((String)promoMap.get("id"), (String)promoMap.get("name"), (String)promoMap.get("description"), conditionsMultiplier, productRewards, productsTriggered);

        // Check if the promo is in the date range, if not return proper error
        stringError = validateStartEndDates(promoMap);
        // From here on, each failure keeps the id and rewards but sets the multiplier to 0.
        if(!stringError.isEmpty()) {
            promo.setErrorMessage(stringError);
            promo.setValid(false);
            promo.setMultiplier(0L);
            return promo;
        }

        // Check if the given key has reached the promo max instances per person, if so return proper error
        stringError = validateInstancesByPerson(promoMap, key);
        if(!stringError.isEmpty()) {
            promo.setErrorMessage(stringError);
            promo.setValid(false);
            promo.setMultiplier(0L);
            return promo;
        }

        // Check if the promo has a max instances value, if not return proper error
        stringError = validateInstances(promoMap);
        if(!stringError.isEmpty()) {
            promo.setErrorMessage(stringError);
            promo.setValid(false);
            promo.setMultiplier(0L);
            return promo;
        }

        // Check if the promo has a max budget amount and/or items value, if not return proper error
        stringError = validateBudgetFields(promoMap, productRewards, conditionsMultiplier);
        if(!stringError.isEmpty()) {
            promo.setErrorMessage(stringError);
            promo.setValid(false);
            promo.setMultiplier(0L);
            return promo;
        }

        // The conditions multiplier is lowered until the rewards fit in the remaining amount and
        // item budgets. For example, a multiplier of 4 can come back as 2, or as the sentinel when
        // even 1 does not fit.
        Long budgetRewardMultiplier = getBudgetRewardMultiplier(promoMap, productRewards, conditionsMultiplier);
        if(budgetRewardMultiplier.equals(INVALID_PROMO_BUDGET_VALUE)) {
            promo.setErrorMessage(ERROR_GETTING_MAX_POSSIBLE_BUDGET_MULTIPLIER);
            promo.setValid(false);
            promo.setMultiplier(0L);
            return promo;
        }
        // The validators ran after the promo was built, so their results sit in the static fields
        // and are copied over only here. limitUsedCustomer and the price flag are set on this path
        // and on no other.
        promo.setMultiplier(budgetRewardMultiplier);
        promo.setUsedInstancesByPerson(usedInstancesByPerson);
        promo.setUsedInstances(usedInstances);
        promo.setUsedBudgetAmount(usedBudgetAmount);
        promo.setUsedBudgetItems(usedBudgetItems);
        promo.setMaxInstancesByPerson(maxInstancesByPerson);
        promo.setMaxInstances(maxInstances);
        promo.setMaxBudgetAmount(maxBudgetAmount);
        promo.setMaxBudgetItems(maxBudgetItems);
        promo.setLimitUsedCustomer(limitUsedCustomer);
        promo.setUseCustomerOrPriceListPrice(useCustomerOrPriceListPrice);

        return promo;
    }

    /**
     * Copies the current static used and max values onto a new promo. limitUsedCustomer and
     * useCustomerOrPriceListPrice are not copied here.
     */
    private static  HplPromo initializeHplPromo(String id, String name, String description, Long multiplier, ArrayList<RewardProduct> productRewards, ArrayList<String> productsTriggered) {
        HplPromo initializedPromo = new HplPromo(id, name, description, multiplier, productRewards, productsTriggered);
        initializedPromo.setUsedInstancesByPerson(usedInstancesByPerson);
        initializedPromo.setUsedInstances(usedInstances);
        initializedPromo.setUsedBudgetAmount(usedBudgetAmount);
        initializedPromo.setUsedBudgetItems(usedBudgetItems);
        initializedPromo.setMaxInstancesByPerson(maxInstancesByPerson);
        initializedPromo.setMaxInstances(maxInstances);
        initializedPromo.setMaxBudgetAmount(maxBudgetAmount);
        initializedPromo.setMaxBudgetItems(maxBudgetItems);
        return initializedPromo;
    }

    /**
     * Checks that rewards.products exists and that each entry has a usable price and a String or
     * absent code. Returns an empty string when they do, otherwise the first error met. A null
     * rewards value makes the products lookup throw, which is caught and reported as products not
     * found.
     */
    private static String validateRewardProducts(HashMap<String, Object> promoMap) {
        if (promoMap.containsKey("rewards")) {
            HashMap<String, Object> rewardsMap;
            try{
                rewardsMap = (HashMap<String, Object>) promoMap.get("rewards");
            } catch (Exception e) {
                return ERROR_PRODUCT_REWARDS_REWARDS_KEY_NOT_FOUND;
            }

            ArrayList<HashMap<String, Object>> productsMap ;
            try{
                productsMap = (ArrayList<HashMap<String, Object>>) rewardsMap.get("products");
            } catch (Exception e) {
                return ERROR_PRODUCT_REWARDS_PRODUCTS_KEY_NOT_FOUND;
            }
            // A missing products key gives null, which is reported as not found; an empty list
            // passes.
            if (productsMap == null) {
                return ERROR_PRODUCT_REWARDS_PRODUCTS_KEY_NOT_FOUND;
            }

            ArrayList<RewardProduct> products = new ArrayList<>();
            for (HashMap<String, Object> productMap : productsMap) {
                Double price;
                try {
                    price = getPrice(productMap);
                } catch (Exception e) {
                    return ERROR_PRODUCT_REWARDS_PRICE_KEY_NOT_FOUND_OR_WRONG_FOR_PRODUCT;
                }
                // getPrice returns null for a missing or null price and INVALID_PRICE for other
                // types, and both are rejected.
                if (price == null || price == INVALID_PRICE) {
                    return ERROR_PRODUCT_REWARDS_PRICE_KEY_NOT_FOUND_OR_WRONG_FOR_PRODUCT;
                }

                String code;
                try {
                    // A non-String code throws and is reported; a missing code passes as null.
                    code = (String) productMap.get("code");
                } catch (Exception e) {
                    return ERROR_PRODUCT_REWARDS_CODE_KEY_NOT_FOUND_FOR_PRODUCT;
                }

                products.add(new RewardProduct(code, price));
            }
            return "";
        }

        // A promo without a rewards key always fails here.
        return ERROR_PRODUCT_REWARDS_REWARDS_KEY_NOT_FOUND;
    }

    /**
     * Returns every static scratch field to its start value: 0 for the counters and limits, false
     * for the price flag.
     */
    private static void resetMaxValues() {
        maxInstancesByPerson = 0L;
        maxInstances = 0L;
        maxBudgetAmount = 0.0;
        maxBudgetItems = 0L;
        usedInstancesByPerson = 0L;
        usedInstances = 0L;
        usedBudgetAmount = 0.0;
        usedBudgetItems = 0L;
        limitUsedCustomer = 0L;
        useCustomerOrPriceListPrice = false;
    }

    /**
     * Times are compared with System.currentTimeMillis, so start and end are epoch milliseconds
     * and must be boxed as Long. An Integer or null value fails the cast or unboxing and is
     * reported as a parse error. With only one of the two keys, or neither, there is no time
     * limit.
     */
    public static String validateStartEndDates(HashMap<String, Object> promoMap) {
        if (promoMap.containsKey("start") && promoMap.containsKey("end")) {
            long promoStart;
            try {
                promoStart = (Long) promoMap.get("start");
            } catch (Exception e) {
                return ERROR_PARSING_START_VALUE;
            }

            long promoEnd;
            try {
                promoEnd = (Long) promoMap.get("end");
            } catch (Exception e) {
                return ERROR_PARSING_END_VALUE;
            }

            long now = System.currentTimeMillis();
            // Both bounds are exclusive. With start 1000 and end 2000, now at 1000 or at 2000 is
            // out of time, while 1500 is in.
            if (now <= promoStart|| now >= promoEnd) {
                return INVALID_PROMO_OUT_OF_TIME;
            }
        }

        return "";
    }

    /**
     * Only checks types; processPromoHashMap casts the values again after this passes.
     */
    public static String validateIdNameDescription(HashMap<String, Object> promoMap) {
        String id;
        try{
            id = (String)promoMap.get("id");
        } catch (ClassCastException e) {
            return INVALID_ID_ERROR;
        }

        String name;
        try{
            name = (String)promoMap.get("name");
        } catch (ClassCastException e) {
            return INVALID_NAME_ERROR;
        }

        String description;
        try{
            description = (String)promoMap.get("description");
        } catch (ClassCastException e) {
            return INVALID_DESCRIPTION_ERROR;
        }

        return "";
    }

    /**
     * Must run only after validateRewardProducts has passed, because it casts without guarding.
     * Each discount and final price may be null when absent or of another type, while price has
     * already been checked.
     */
    public static ArrayList<RewardProduct> getRewardProductList(HashMap<String, Object> promoMap) {
        HashMap<String, Object> rewardsMap = (HashMap<String, Object>)promoMap.get("rewards");
        ArrayList<HashMap<String, Object>> productsMap = (ArrayList<HashMap<String, Object>>)rewardsMap.get("products");
        ArrayList<RewardProduct> products = new ArrayList<>();
        for (HashMap<String, Object> productMap : productsMap) {
            Double price = getPrice(productMap);
            Double discountPercent = getPercentDiscount(productMap);
            Double discountPrice = getQuantityDiscount(productMap);
            Double finalPrice = getFinalPrice(productMap);

            products.add(new RewardProduct((String)productMap.get("code"), price, discountPercent, discountPrice, finalPrice));
        }
        return products;
    }

    /**
     * Returns the condition product codes as RewardProducts with price 0.0. Returns an empty list
     * when conditions or its products key is missing.
     */
    public static ArrayList<RewardProduct> getProductTriggeredList(HashMap<String, Object> promoMap) {
        HashMap<String, Object> conditionsMap = (HashMap<String, Object>)promoMap.get("conditions");
        ArrayList<String> products = new ArrayList<>();
        ArrayList<RewardProduct> finalProductList = new ArrayList<>();

        if (conditionsMap == null || !conditionsMap.containsKey("products")) {
            return new ArrayList<RewardProduct>();
        }

        Object productObject = conditionsMap.get("products");

        try {
            products = (ArrayList<String>)productObject;
        } catch (ClassCastException e) {
            products = new ArrayList<>();
        }

        for (String code : products) {
            finalProductList.add(new RewardProduct(code, 0.0));
        }

        return finalProductList;
    }

    /**
     * Stores instances_by_person.max in the static field before reading used_by, so the result
     * carries it even for unlimited promos. With max -1 the used_by entries are not scanned.
     * Otherwise the entry whose key equals the buyer key gives usedInstancesByPerson, and the
     * promo fails once that count is at or above max. A buyer absent from used_by keeps the reset
     * value 0 and passes.
     */
    public static String validateInstancesByPerson(HashMap<String, Object> promoMap, String key) {
        if (promoMap.containsKey("instances_by_person")) {
            HashMap<String, Object> instancesByPersonMap;
            try{
                instancesByPersonMap = (HashMap<String, Object>) promoMap.get("instances_by_person");
            } catch (ClassCastException e) {
                return ERROR_PARSING_INSTANCES_PERSON;
            }

            try {
                maxInstancesByPerson = (Long) instancesByPersonMap.get("max");
            } catch (ClassCastException e) {
                return ERROR_PARSING_INSTANCES_PERSON_MAX_VALUE;
            }

            HashMap<String, Object> usedByMap;
            try {
                usedByMap = (HashMap<String, Object>) instancesByPersonMap.get("used_by");
            } catch (ClassCastException e) {
                return ERROR_PARSING_INSTANCES_PERSON_USED_BY_VALUE;
            }

            if (maxInstancesByPerson == UNLIMITED_INSTANCES_VALUE) {
                return "";
            }

            Iterator<?> iter = usedByMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> pair = (Map.Entry)iter.next();
                if (pair.getKey().equals(key)) {
                    try {
                        usedInstancesByPerson = (Long)pair.getValue();
                    } catch (ClassCastException e) {
                        return String.format(ERROR_PARSING_INSTANCES_PERSON_TIMES_USED_VALUE, key);
                    }

                    // With max 3, a buyer who has used the promo 3 times is rejected, while one at
                    // 2 passes.
                    if (usedInstancesByPerson >= maxInstancesByPerson) {
                        return INVALID_INSTANCES_BY_PERSON_MAX_REACHED;
                    }
                }
            }
        }

        return "";
    }

    /**
     * With an initial key, isValidInitialUsed decides, and both initial and used are required.
     * With only used, any count passes because there is no limit. The parsed used, initial and
     * price flag go into the static fields only after the check passes.
     */
    public static String validateInstances(HashMap<String, Object> promoMap) {
        if (promoMap.containsKey("instances")) {
            HashMap<String, Object> instancesMap;
            try{
                instancesMap = (HashMap<String, Object>) promoMap.get("instances");
            } catch (ClassCastException e) {
                return ERROR_PARSING_INSTANCES;
            }

            boolean isInstancesValid = false;
            if (instancesMap.containsKey("initial")) {
                isInstancesValid = isValidInitialUsed(instancesMap);
            } else if (instancesMap.containsKey("used")) {
                isInstancesValid = true;
            } else {
                return ERROR_INVALID_INSTANCES_USED_VALUE_NOT_PRESENT;
            }

            if (!isInstancesValid) {
                return INVALID_INSTANCES_MAX_REACHED;
            }

            if (instancesMap.containsKey("used")) {
                // When initial is present, isValidInitialUsed has already confirmed that both
                // values are non-null Longs.
                usedInstances = (Long)instancesMap.get("used");
            }

            if (instancesMap.containsKey("initial")) {
                maxInstances = (Long)instancesMap.get("initial");
            }

            if (instancesMap.containsKey("useCustomerOrPriceListPrice")) {
                    useCustomerOrPriceListPrice = (Boolean)instancesMap.get("useCustomerOrPriceListPrice");
            }
        }

        return "";
    }

    /**
     * Checks the budget shape and records its values in the static fields, without yet measuring
     * the rewards against it. An amount or items part that is present must be complete.
     */
    private static String validateBudgetFields(HashMap<String, Object> promoMap, ArrayList<RewardProduct> rewards, Long conditionsRepetitions) {
        if (promoMap.containsKey("budget")) {
            HashMap<String, Object> budgetMap = (HashMap<String, Object>) promoMap.get("budget");

            Boolean hasBudgetAmount = false;
            if (budgetMap.containsKey("amount")) {
                HashMap<String, Object> budgetAmountMap;
                try {
                    budgetAmountMap = (HashMap<String, Object>) budgetMap.get("amount");
                } catch (ClassCastException e) {
                    return ERROR_PARSING_BUDGET_AMOUNT_FIELD;
                }

                String error = validateBudgetAmountField(budgetAmountMap);
                if (!error.isEmpty()) {
                    return error;
                }

                hasBudgetAmount = true;
            }

            // Starts from hasBudgetAmount, so the final check fails only when neither amount nor
            // items is present.
            Boolean hasBudgetItems = hasBudgetAmount;
            if (budgetMap.containsKey("items")) {
                HashMap<String, Object> budgetItemsMap;
                try {
                    budgetItemsMap = (HashMap<String, Object>) budgetMap.get("items");
                } catch (ClassCastException e) {
                    return ERROR_PARSING_BUDGET_ITEMS_FIELD;
                }

                String error = validateBudgetItemsField(budgetItemsMap, rewards, conditionsRepetitions);
                if (!error.isEmpty()) {
                    return error;
                }

                hasBudgetItems = true;
            }

            if (!hasBudgetAmount && !hasBudgetItems) {
                return ERROR_PARSING_HAS_NO_AMOUNT_OR_ITEMS_FIELD;
            }
        }
        return "";
    }

    /**
     * Both initial and used must be present, non-null Longs; a Double fails the cast. The values
     * become maxBudgetItems and usedBudgetItems.
     */
    private static String validateBudgetItemsField(HashMap<String, Object> itemsMap, ArrayList<RewardProduct> rewards, Long conditionsRepetitions) {
        Long initial;
        Long used;

        if (itemsMap.containsKey("initial") && itemsMap.containsKey("used")) {
            try {
                initial = (Long)itemsMap.get("initial");
                used = (Long)itemsMap.get("used");
            } catch (ClassCastException e) {
                return ERROR_PARSING_BUDGET_ITEMS_INITIAL_OR_USED_FIELD;
            }

            if (used == null || initial == null) {
                return ERROR_BUDGET_ITEMS_INITIAL_OR_USED_FIELD_NULL;
            }

            maxBudgetItems = initial;
            usedBudgetItems = used;

            return "";
        } else {
            return ERROR_BUDGET_ITEMS_INITIAL_OR_USED_FIELD_NOT_FOUND;
        }
    }

    /**
     * Unlike items, amount accepts Double or Long; a Long such as 150 becomes 150.0. The parsed
     * values become maxBudgetAmount and usedBudgetAmount.
     */
    private static String validateBudgetAmountField(HashMap<String, Object> amountMap) {
        Object initialObject;
        Object usedObject;

        if (amountMap.containsKey("initial") && amountMap.containsKey("used")) {
            initialObject = amountMap.get("initial");
            usedObject = amountMap.get("used");

            if (initialObject == null || usedObject == null) {
                return ERROR_BUDGET_AMOUNT_INITIAL_OR_USED_FIELD_NULL;
            }
        } else {
            return ERROR_BUDGET_AMOUNT_INITIAL_OR_USED_FIELD_NOT_FOUND;
        }

        // The Double cast is tried first, and a failure falls through to the Long cast. Any other
        // type is an error.
        Double initial;
        try {
            initial = (Double)initialObject;
        } catch (Exception e) {
            try {
                initial = (Long)initialObject * 1.0;
            } catch (Exception ee) {
                return ERROR_PARSING_BUDGET_AMOUNT_INITIAL_FIELD;
            }
        }

        Double used;
        try {
            used = (Double)usedObject;
        } catch (Exception e) {
            try {
                used = (Long)usedObject * 1.0;
            } catch (Exception ee) {
                return ERROR_PARSING_BUDGET_AMOUNT_USED_FIELD;
            }
        }

        maxBudgetAmount = initial;
        usedBudgetAmount = used;

        return "";
    }

    /**
     * Without a budget, the conditions multiplier is returned unchanged. Otherwise the amount
     * limit applies first and its result caps the items check, so the returned value fits both.
     * Any failure returns the sentinel.
     */
    public static Long getBudgetRewardMultiplier(HashMap<String, Object> promoMap, ArrayList<RewardProduct> productRewards, Long productMultiplierInitial) {
        if (promoMap.containsKey("budget")) {
            HashMap<String, Object> budgetAmount;
            HashMap<String, Object> budgetItems;
            try{
                HashMap<String, Object> budgetMap = (HashMap<String, Object>) promoMap.get("budget");
                budgetAmount = (HashMap<String, Object>) budgetMap.get("amount");
                budgetItems = (HashMap<String, Object>) budgetMap.get("items");
            } catch (ClassCastException e) {
                return INVALID_PROMO_BUDGET_VALUE;
            }

            Long productMultiplier = productMultiplierInitial;
            if (budgetAmount != null) {
                productMultiplier = isValidBudgetAmount(budgetAmount, productRewards, productMultiplier);
                if (productMultiplier.equals(INVALID_PROMO_BUDGET_VALUE)) {
                    return INVALID_PROMO_BUDGET_VALUE;
                }
            }

            if (budgetItems != null) {
                productMultiplier = isValidBudgetItems(budgetItems, productRewards, productMultiplier);
                if (productMultiplier.equals(INVALID_PROMO_BUDGET_VALUE)) {
                    return INVALID_PROMO_BUDGET_VALUE;
                }
            }

            return productMultiplier;
        }

        return productMultiplierInitial;
    }

    /**
     * Parses the amount map the same way validateBudgetAmountField does and stores the values
     * again. An initial of -1 means no amount limit. A multiplier of 0 stays 0, which is not the
     * sentinel, so the promo is not rejected here. Otherwise it searches downward for the largest
     * multiplier whose rewards still fit.
     */
    private static Long isValidBudgetAmount(HashMap<String, Object> budgetAmount, ArrayList<RewardProduct> productRewards, Long productMultiplierInitial) {
        Object initialObject;
        Object usedObject;

        if (budgetAmount.containsKey("initial") && budgetAmount.containsKey("used")) {
            initialObject = budgetAmount.get("initial");
            usedObject = budgetAmount.get("used");

            if (initialObject == null || usedObject == null) {
                return INVALID_PROMO_BUDGET_VALUE;
            }
        } else {
            return INVALID_PROMO_BUDGET_VALUE;
        }

        Double initial;
        try {
            initial = (Double)initialObject;
        } catch (Exception e) {
            try {
                initial = (Long)initialObject * 1.0;
            } catch (Exception ee) {
                return INVALID_PROMO_BUDGET_VALUE;
            }
        }

        Double used;
        try {
            used = (Double)usedObject;
        } catch (Exception e) {
            try {
                used = (Long)usedObject * 1.0;
            } catch (Exception ee) {
                return INVALID_PROMO_BUDGET_VALUE;
            }
        }

        maxBudgetAmount = initial;
        usedBudgetAmount = used;

        if (initial == INVALID_MIN_VALUE) {
            return productMultiplierInitial;
        }

        if (productMultiplierInitial == 0L) {
            return 0L;
        }

        Double rewardsTotal;
        // Example: reward prices 10 and 5, multiplier 4, initial 100, used 60. Multiplier 4 costs
        // 60 for a total of 120, 3 costs 45 for 105, and 2 costs 30 for 90, so 2 is returned.
        for (Long productMultiplier = productMultiplierInitial; productMultiplier > 0; productMultiplier--) {
            rewardsTotal = getRewardsTotalPrice(productRewards, productMultiplier);
            if (used + rewardsTotal <= initial) {
                return productMultiplier;
            }
        }

        // Reached when even a multiplier of 1 overshoots the remaining budget.
        return INVALID_PROMO_BUDGET_VALUE;
    }

    /**
     * Sums each reward price times the multiplier; gives 0.0 when there are no rewards.
     */
    private static Double getRewardsTotalPrice(ArrayList<RewardProduct> productRewards, Long productMultiplier) {
        Double total = 0.0;
        for (RewardProduct productReward : productRewards) {
            total += productReward.getPrice() * productMultiplier;
        }
        return total;
    }

    /**
     * Same downward search as isValidBudgetAmount, but each reward counts as one item per
     * multiple, whatever its price. An initial of -1 means no item limit, and a multiplier of 0
     * stays 0.
     */
    private static Long isValidBudgetItems(HashMap<String, Object> budgetItems, ArrayList<RewardProduct> productRewards, Long productMultiplierInitial) {
        Long initial;
        Long used;

        if (budgetItems.containsKey("initial") && budgetItems.containsKey("used")) {
            try {
                initial = (Long)budgetItems.get("initial");
                used = (Long)budgetItems.get("used");
            } catch (ClassCastException e) {
                return INVALID_PROMO_BUDGET_VALUE;
            }

            if (used == null || initial == null) {
                return INVALID_PROMO_BUDGET_VALUE;
            }

            maxBudgetItems = initial;
            usedBudgetItems = used;
        } else {
            return INVALID_PROMO_BUDGET_VALUE;
        }

        if (initial == INVALID_MIN_VALUE) {
            return productMultiplierInitial;
        }

        if (productMultiplierInitial == 0) {
            return 0L;
        }

        Long rewardsTotal;
        for (Long productMultiplier = productMultiplierInitial; productMultiplier > 0; productMultiplier--) {
            // Example: 3 rewards, multiplier 5, initial 20, used 8. Multiplier 5 needs 15 items
            // for a total of 23, and 4 needs 12 for exactly 20, so 4 is returned.
            rewardsTotal = (long)productRewards.size() * productMultiplier;
            if (used + rewardsTotal <= initial) {
                return productMultiplier;
            }
        }

        return INVALID_PROMO_BUDGET_VALUE;
    }

    /**
     * True when initial and used are non-null Longs and used is below initial, or when initial is
     * -1. Missing keys, nulls and other types all give false, which validateInstances reports as
     * max reached. Example: initial 10 with used 9 passes, while used 10 fails.
     */
    private static boolean isValidInitialUsed(HashMap<String, Object> instancesMap) {
        Long initial;
        Long used;

        if (instancesMap.containsKey("initial") && instancesMap.containsKey("used")) {
            try {
                initial = (Long) instancesMap.get("initial");
                used = (Long) instancesMap.get("used");
            } catch (ClassCastException e) {
                return false;
            }

            if (used == null || initial == null) {
                return false;
            }
        } else {
            return false;
        }

        if (initial == UNLIMITED_INSTANCES_VALUE) {
            return true;
        }

        return used < initial;
    }

    /**
     * Returns how many times the cart meets the promo conditions. Returns 0 when there are no
     * conditions or no ranges, or when conditions is not a HashMap. A products list takes
     * precedence over families.
     */
    public static Long getConditionsMultiplier(HashMap<String, Object> promoMap, ArrayList<HplProduct> products) {
        Long productMultiplier = 0L;

        if (!promoMap.containsKey("conditions")) {
            return productMultiplier;
        }

        HashMap<String, Object> conditionsMap;
        ArrayList<HashMap<String, Object>> ranges;
        try {
            conditionsMap = (HashMap<String, Object>) promoMap.get("conditions");

            if (!conditionsMap.containsKey("ranges")) {
                return productMultiplier;
            }

            ranges = (ArrayList<HashMap<String, Object>>) conditionsMap.get("ranges");
        } catch (ClassCastException e) {
            return productMultiplier;
        }

        if (conditionsMap.containsKey("products")) {
            Object productIdsObject = conditionsMap.get("products");

            ArrayList<String> productIds;
            try {
                productIds = (ArrayList<String>)productIdsObject;
            } catch (ClassCastException e) {
                return productMultiplier;
            }

            productMultiplier = getProductConditionMultiplier(products, productIds, ranges);
        } else if (conditionsMap.containsKey("families")) {
            ArrayList<?> familyInfo = (ArrayList)conditionsMap.get("families");

            // An empty families list gives 0 before any element is inspected.
            if (familyInfo.isEmpty()) {
                return productMultiplier;
            }

            ArrayList<Long> familyIdList = new ArrayList<>();
            ArrayList<String> familyNameList = new ArrayList<>();

            boolean searchByFamilyId = false;
            // Only the first element's type is tested; the whole list is then copied as that type,
            // ids for Long and names for String.
            if (familyInfo.get(0) instanceof Long) {
                familyIdList.addAll((ArrayList<Long>)familyInfo);
                searchByFamilyId = true;
            } else if (familyInfo.get(0) instanceof String) {
                familyNameList.addAll((ArrayList<String>)familyInfo);
            } else {
                return productMultiplier;
            }

            productMultiplier = getFamilyConditionMultiplier(products, familyIdList, familyNameList, searchByFamilyId, ranges);
        }

        return productMultiplier;
    }

    /**
     * Returns an empty string when the promo may be used by this customer. A null customer skips
     * every check here. A ClassCastException in the instances part is swallowed, and the zone and
     * category checks still run. In the conditions part the exception is also swallowed and the
     * customer passes.
     */
    public static String validateByCustomer(HashMap<String, Object> map, Customer customer) {

        if(map.containsKey("instances") && customer != null) {

            try {

                HashMap<String, Object> instances = (HashMap<String, Object>)map.get("instances");

                if(instances != null && instances.containsKey("limitUsedCustomer")) {

                    Long limitUsed = (Long)instances.get("limitUsedCustomer");

                    // A limit that is 0, negative or missing means no per-customer limit, and
                    // limitUsedCustomer keeps its reset value.
                    if(limitUsed != null && limitUsed > 0) {
                        limitUsedCustomer = limitUsed;

                        if(map.containsKey("customers")) {

                            ArrayList<HashMap<String, Object>> customers = (ArrayList<HashMap<String, Object>>)map.get("customers");

                            if(customers != null && !customers.isEmpty()) {

                                Long customerId = customer.getId();

                                for(HashMap<String, Object> customerInfo: customers) {

                                    // Every entry whose id equals the customer id is checked. The
                                    // customer is rejected when timesUsed is at or above the
                                    // limit, for example limit 2 with timesUsed 2.
                                    if(customerInfo.containsKey("id") && ((Long)customerInfo.get("id")).equals(customerId)) {

                                        if(customerInfo.containsKey("timesUsed")) {

                                            Long timesUsed = (Long)customerInfo.get("timesUsed");

                                            if(timesUsed != null && timesUsed >= limitUsed) {
                                                return ERROR_LIMIT_USED_FOR_CUSTOMER;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (ClassCastException e) {}
        }

        if(map.containsKey("conditions") && customer != null) {

            try {

                HashMap<String, Object> conditions = (HashMap<String, Object>)map.get("conditions");

                if(conditions != null) {

                    boolean zoneOK = true;

                    if(conditions.containsKey("zones")) {

                        ArrayList<HashMap<String, Object>> zones = (ArrayList<HashMap<String, Object>>)conditions.get("zones");

                        // An absent, null or empty zones list places no zone restriction.
                        if(zones != null && !zones.isEmpty()) {

                            // There are some zones to check, get client zone

                            zoneOK = false;

                            Long zoneId = customer.getZoneId();

                            // A customer without a zone cannot match a non-empty zone list.
                            if(zoneId == null) {
                                return ERROR_NOT_FOR_CUSTOMER;
                            }

                            for(HashMap<String, Object> zoneMap: zones) {

                                if(zoneMap.containsKey("id") && ((Long)zoneMap.get("id")).equals(zoneId)) {
                                    zoneOK = true;
                                    break;
                                }
                            }
                        }
                    }

                    boolean categoryOK = true;

                    if(conditions.containsKey("categories")) {

                        ArrayList<HashMap<String, Object>> categories = (ArrayList<HashMap<String, Object>>)conditions.get("categories");

                        // As with zones, an absent, null or empty categories list places no
                        // restriction, and a customer without a category is rejected when one is
                        // given.
                        if(categories != null && !categories.isEmpty()) {

                            // There are some categories to check, get client category

                            categoryOK = false;

                            Long categoryId = customer.getCategoryId();

                            if(categoryId == null) {
                                return ERROR_NOT_FOR_CUSTOMER;
                            }

                            for(HashMap<String, Object> categoryMap: categories) {

                                if(categoryMap.containsKey("id") && ((Long)categoryMap.get("id")).equals(categoryId)) {
                                    categoryOK = true;
                                    break;
                                }
                            }
                        }
                    }

                    // When both zones and categories are restricted, the customer must match both.
                    if(!zoneOK || !categoryOK) {
                        return ERROR_NOT_FOR_CUSTOMER;
                    }
                }
            } catch (ClassCastException e) {}
        }

        return "";
    }

    /**
     * Every code in the condition must match a cart product, otherwise the result is 0. For
     * example, condition codes [A, B] with only A in the cart gives 0. Cart lines with the same
     * code count as one product with the sum of their quantities.
     */
    private static Long getProductConditionMultiplier(ArrayList<HplProduct> products, ArrayList<String> productIds, ArrayList<HashMap<String, Object>> ranges) {

        ArrayList<HplProduct> productList = new ArrayList<>();
        // Builds one summed quantity per condition code, in condition order. A code listed twice
        // in the condition appears twice.
        for(String id: productIds) {
            Double quantity = null;
            for(HplProduct product: products) {
                if(product.getCode().equals(id)) {
                    quantity = (quantity == null ? 0.0 : quantity) + product.getQuantity();
                }
            }
            if (quantity == null) {
                return 0L;
            }
            productList.add(new HplProduct(id, null, null, quantity));
        }

        Long productMultiplier = 0L;

        // maxRangeMinValue is the largest min seen so far, so each range is tested against the
        // highest threshold among itself and the ranges before it. A range listed after a larger
        // one is therefore held to the larger min.
        Double rangeMinValue = INVALID_MIN_VALUE;
        Double maxRangeMinValue = 0.0;
        Long rangeMultiplier;
        Double productLowestQuantity = 1.0;

        boolean allProductsInRange;

        // Ranges are read in list order, and each reached range overwrites the multiplier.
        // Example: ranges {min 2, multiplier 1} then {min 5, multiplier 3}. With quantities 7 and
        // 11 both are reached and the result is 3; with 4 and 11 only the first is reached and the
        // result stays 1.
        for (HashMap<String, Object> rangeMap : ranges) {
            // A range missing min or multiplier, or with either of another type, makes the whole
            // result 0.
            if (!rangeMap.containsKey("min") || !rangeMap.containsKey("multiplier")) {
                return 0L;
            }

            rangeMinValue = getRangeMinValue(rangeMap);
            if (rangeMinValue.equals(INVALID_MIN_VALUE)) {
                return 0L;
            }

            if (rangeMinValue > maxRangeMinValue) {
                maxRangeMinValue = rangeMinValue;
            }

            try {
                rangeMultiplier = (Long)rangeMap.get("multiplier");
            } catch (ClassCastException e) {
                return 0L;
            }

            // The smallest condition quantity feeds the dynamic scaling. It resets to 1.0 for each
            // range, which is the value left when there are no condition products.
            productLowestQuantity = 1.0;
            ArrayList<Double> productQuantities = new ArrayList<>();
            allProductsInRange = true;
            for (HplProduct product : productList) {
                if (product.getQuantity() < maxRangeMinValue) {
                    allProductsInRange = false;
                    break;
                }

                productQuantities.add(product.getQuantity());
            }

            if (productQuantities.size() > 0) {
                Collections.sort(productQuantities);
                productLowestQuantity = productQuantities.get(0);
            }

            // A range that is not reached keeps the multiplier of the previous ranges
            if (allProductsInRange) {
                productMultiplier = rangeMultiplier;
            }

            // A dynamic range scales its multiplier by how many whole times the smallest quantity
            // covers the threshold. For example, min 5, multiplier 3 and a lowest quantity of 12
            // give floor(12 / 5) * 3 = 6. A threshold of 0 skips the scaling.
            if (rangeMap.containsKey("dynamic") && (Boolean) rangeMap.get("dynamic") && allProductsInRange && maxRangeMinValue > 0) {
                productMultiplier = (long)(Math.floor(productLowestQuantity / maxRangeMinValue) * productMultiplier);
            }
        }

        return productMultiplier;

    }
    /**
     * Same range rules as getProductConditionMultiplier, applied to the summed quantity of each
     * listed family instead of each product. A listed family with nothing in the cart has quantity
     * 0, so it fails any range with a positive min.
     */
    private static Long getFamilyConditionMultiplier(ArrayList<HplProduct> products, ArrayList<Long> productFamilyIds, ArrayList<String> productFamilyNames, boolean searchByFamilyId, ArrayList<HashMap<String, Object>> ranges) {

        ArrayList<Double> productQuantities = searchByFamilyId ? getConditionFamilyIdList(products, productFamilyIds) : getConditionFamilyNameList(products, productFamilyNames);

        Long productMultiplier = 0L;

        Double rangeMinValue = INVALID_MIN_VALUE;
        Double maxRangeMinValue = 0.0;
        Long rangeMultiplier;
        Double productLowestQuantity = 1.0;

        boolean allProductsInRange;

        for (HashMap<String, Object> rangeMap : ranges) {
            if (!rangeMap.containsKey("min") || !rangeMap.containsKey("multiplier")) {
                return 0L;
            }

            rangeMinValue = getRangeMinValue(rangeMap);
            if (rangeMinValue.equals(INVALID_MIN_VALUE)) {
                return 0L;
            }

            if (rangeMinValue > maxRangeMinValue) {
                maxRangeMinValue = rangeMinValue;
            }

            try {
                rangeMultiplier = (Long)rangeMap.get("multiplier");
            } catch (ClassCastException e) {
                return 0L;
            }

            productLowestQuantity = 1.0;
            ArrayList<Double> productQuantitiesList = new ArrayList<>();
            allProductsInRange = true;
            for (Double quantity : productQuantities) {
                if (quantity < maxRangeMinValue) {
                    allProductsInRange = false;
                    break;
                }

                productQuantitiesList.add(quantity);
            }

            if (productQuantitiesList.size() > 0) {
                Collections.sort(productQuantitiesList);
                productLowestQuantity = productQuantitiesList.get(0);
            }

            // A range that is not reached keeps the multiplier of the previous ranges
            if (allProductsInRange) {
                productMultiplier = rangeMultiplier;
            }

            if (rangeMap.containsKey("dynamic") && (Boolean) rangeMap.get("dynamic") && allProductsInRange && maxRangeMinValue > 0) {
                productMultiplier = (long)(Math.floor(productLowestQuantity / maxRangeMinValue) * productMultiplier);
            }
        }

        return productMultiplier;

    }

    /**
     * Returns one total per family id, in the order given. With ids [7, 9] and cart lines of
     * family 7 with quantities 2 and 3 plus one line of family 4, the result is [5.0, 0.0]. A
     * family id listed twice gets the same total in both slots.
     */
    private static ArrayList<Double> getConditionFamilyIdList(ArrayList<HplProduct> products, ArrayList<Long> productFamilyIds) {
        int numberOfFamilies = productFamilyIds.size();
        ArrayList<Double> productQuantities = new ArrayList<Double>(Collections.nCopies(productFamilyIds.size(), 0.0));
        for(HplProduct product : products) {
            for (int i = 0; i < numberOfFamilies; i++) {
                if (product.getFamilyId().equals(productFamilyIds.get(i))) {
                    productQuantities.set(i, productQuantities.get(i)+product.getQuantity());
                }
            }
        }
        return productQuantities;
    }

    /**
     * Same as getConditionFamilyIdList, but matching on family name.
     */
    private static ArrayList<Double> getConditionFamilyNameList(ArrayList<HplProduct> products, ArrayList<String> productFamilyNames) {
        int numberOfFamilies = productFamilyNames.size();
        ArrayList<Double> productQuantities = new ArrayList<Double>(Collections.nCopies(productFamilyNames.size(), 0.0));
        for(HplProduct product : products) {
            for (int i = 0; i < numberOfFamilies; i++) {
                if (product.getFamilyName().equals(productFamilyNames.get(i))) {
                    productQuantities.set(i, productQuantities.get(i)+product.getQuantity());
                }
            }
        }
        return productQuantities;
    }

    /**
     * Reads min as a Double, or converts a Long. Any other type gives the -1 sentinel, which the
     * callers turn into a multiplier of 0.
     */
    private static Double getRangeMinValue(HashMap<String, Object> rangeMap) {
        Object rangeMinObject = rangeMap.get("min");

        Double rangeMinValue;
        try {
            rangeMinValue = (Double) rangeMinObject;
        } catch (ClassCastException e) {
            try {
                rangeMinValue = (Long)rangeMinObject * 1.0;
            } catch (ClassCastException ee) {
                return INVALID_MIN_VALUE;
            }
        }

        return rangeMinValue;
    }

    /**
     * Accepts Double or Long prices, converting a Long such as 12 to 12.0. A missing price gives
     * null, because casting null succeeds; any other type gives INVALID_PRICE.
     */
    private static Double getPrice(HashMap<String, Object> productMap) {
        Double price;
        Object priceObject = productMap.get("price");
        try {
            price = (Double) priceObject;
        } catch (ClassCastException e) {
            try {
                price = (Long)priceObject * 1.0;
            } catch (ClassCastException ee) {
                return INVALID_PRICE;
            }
        }
        return price;
    }

    /**
     * Reads discountPercent as a Double, or converts a Long. Both a missing key and a value of
     * another type give null.
     */
    private static Double getPercentDiscount(HashMap<String, Object> productMap) {
        Double discount;
        try {
            discount = (Double)productMap.get("discountPercent");
        } catch (ClassCastException e) {
            try {
                discount = ((Long) productMap.get("discountPercent")) * 1.0;
            } catch (ClassCastException ee) {
                return null;
            }
        }
        return discount;
    }

    /**
     * Same reading for discountPrice: Double or converted Long, otherwise null.
     */
    private static Double getQuantityDiscount(HashMap<String, Object> productMap) {
        Double discount;
        try {
            discount = (Double)productMap.get("discountPrice");
        } catch (ClassCastException e) {
            try {
                discount = (Long)productMap.get("discountPrice")*1.0;
            } catch (ClassCastException ee) {
                return null;
            }
        }
        return discount;
    }

    /**
     * Same reading for finalPrice: Double or converted Long, otherwise null.
     */
    private static Double getFinalPrice(HashMap<String, Object> productMap) {
        Double finalPrice;
        try {
            finalPrice = (Double)productMap.get("finalPrice");
        } catch (ClassCastException e) {
            try {
                finalPrice = (Long)productMap.get("finalPrice")*1.0;
            } catch (ClassCastException ee) {
                return null;
            }
        }
        return finalPrice;
    }


}
