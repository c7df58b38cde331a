package com.evvidor.handypromolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;

/**
 * Promo rules of HplPromoManager, fed with Firestore-style maps (HashMap, ArrayList, Long, Double,
 * Boolean).
 */
public class HplPromoManagerTest {

    private static final String KEY = "seller-1";
    private static final long HOUR = 3600000L;

    /** HplPromoManager carries values across calls in static fields; start each test from zero. */
    @Before
    public void resetStaticState() throws Exception {
        for (Field field : HplPromoManager.class.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                field.setAccessible(true);
                Class<?> type = field.getType();
                field.set(null, type == Long.class ? (Object) 0L : type == Double.class ? (Object) 0.0 : Boolean.FALSE);
            }
        }
    }

    private static HashMap<String, Object> map(Object... keysAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static ArrayList<Object> list(Object... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    /** Rewards R1 (10.0) and R2 (5), triggered by A and B: min 5 gives 1, min 10 gives 2. */
    private static HashMap<String, Object> promo() {
        return map("id", "p1", "name", "Two for one", "description", "Buy A and B",
                "rewards", map("products", list(map("code", "R1", "price", 10.0), map("code", "R2", "price", 5L))),
                "conditions", map("products", list("A", "B"),
                        "ranges", list(map("min", 5L, "multiplier", 1L), map("min", 10.0, "multiplier", 2L))));
    }

    private static ArrayList<HplProduct> cart(double quantityA, double quantityB) {
        ArrayList<HplProduct> products = new ArrayList<>();
        products.add(new HplProduct("A", 1L, "Drinks", quantityA));
        products.add(new HplProduct("B", 2L, "Snacks", quantityB));
        return products;
    }

    private static HplPromo process(HashMap<String, Object> promoMap, Customer customer) {
        ArrayList<HashMap<String, Object>> promoMaps = new ArrayList<>();
        promoMaps.add(promoMap);
        return HplPromoManager.processPromos(promoMaps, cart(12, 15), KEY, customer).get(0);
    }

    private static void assertInvalid(String error, HplPromo promo) {
        assertFalse(promo.isValid());
        assertEquals(error, promo.getErrorMessage());
        assertEquals(Long.valueOf(0), promo.getMultiplier());
    }

    @Test
    public void processPromosBuildsValidPromoWithRewardsAndTriggers() {
        HplPromo promo = process(promo(), null);

        assertTrue(promo.getErrorMessage(), promo.isValid());
        assertEquals("p1", promo.getFirestoreId());
        assertEquals(Long.valueOf(2), promo.getMultiplier());
        assertEquals(Arrays.asList("A", "B"), promo.getPromoProductTriggerList());
        assertEquals("R2", promo.getPromoRewardList().get(1).getCode());
        assertEquals(Double.valueOf(5.0), promo.getPromoRewardList().get(1).getPrice());
    }

    @Test
    public void rewardsMustBePresentWithStringCodes() {
        HashMap<String, Object> noRewards = promo();
        noRewards.remove("rewards");
        assertInvalid(HplPromoManager.ERROR_PRODUCT_REWARDS_REWARDS_KEY_NOT_FOUND, process(noRewards, null));

        HashMap<String, Object> numericCode = promo();
        numericCode.put("rewards", map("products", list(map("code", 7L, "price", 1.0))));
        assertInvalid(HplPromoManager.ERROR_PRODUCT_REWARDS_CODE_KEY_NOT_FOUND_FOR_PRODUCT, process(numericCode, null));
    }

    @Test
    public void customerMustMatchListedZoneAndCategory() {
        HashMap<String, Object> promoMap = promo();
        HashMap<String, Object> conditions = (HashMap<String, Object>) promoMap.get("conditions");
        conditions.put("zones", list(map("id", 2L), map("id", 3L)));
        conditions.put("categories", list(map("id", 7L)));

        assertTrue(process(promoMap, new Customer(1L, 3L, 7L)).isValid());
        assertInvalid(HplPromoManager.ERROR_NOT_FOR_CUSTOMER, process(promoMap, new Customer(1L, 4L, 7L)));
        assertInvalid(HplPromoManager.ERROR_NOT_FOR_CUSTOMER, process(promoMap, new Customer(1L, 3L, 8L)));
    }

    @Test
    public void customerIdIsRejectedOnceItsUseLimitIsReached() {
        HashMap<String, Object> promoMap = promo();
        promoMap.put("instances", map("used", 4L, "limitUsedCustomer", 2L));
        promoMap.put("customers", list(map("id", 1L, "timesUsed", 1L), map("id", 2L, "timesUsed", 2L)));

        assertTrue(process(promoMap, new Customer(1L, null, null)).isValid());
        assertInvalid(HplPromoManager.ERROR_LIMIT_USED_FOR_CUSTOMER, process(promoMap, new Customer(2L, null, null)));
    }

    @Test
    public void promoAppliesOnlyBetweenStartAndEnd() {
        long now = System.currentTimeMillis();
        HashMap<String, Object> promoMap = promo();

        promoMap.put("start", now - HOUR);
        promoMap.put("end", now + HOUR);
        assertTrue(process(promoMap, null).isValid());

        promoMap.put("start", now + HOUR);
        promoMap.put("end", now + 2 * HOUR);
        HplPromo notStarted = process(promoMap, null);
        assertInvalid(HplPromoManager.INVALID_PROMO_OUT_OF_TIME, notStarted);
        assertEquals("p1", notStarted.getFirestoreId());

        promoMap.put("start", now - 2 * HOUR);
        promoMap.put("end", now - HOUR);
        assertInvalid(HplPromoManager.INVALID_PROMO_OUT_OF_TIME, process(promoMap, null));
    }

    @Test
    public void instancesByPersonAreLimitedPerKey() {
        HashMap<String, Object> usedBy = map(KEY, 2L, "seller-2", 5L);
        HashMap<String, Object> promoMap = promo();
        promoMap.put("instances_by_person", map("max", 3L, "used_by", usedBy));

        HplPromo promo = process(promoMap, null);
        assertTrue(promo.isValid());
        assertEquals(Long.valueOf(2), promo.getUsedInstancesByPerson());
        assertEquals(Long.valueOf(3), promo.getMaxInstancesByPerson());
        // The caller's map is left as it was, so processing it again reads the same usage.
        assertEquals(map(KEY, 2L, "seller-2", 5L), usedBy);

        usedBy.put(KEY, 3L);
        assertInvalid(HplPromoManager.INVALID_INSTANCES_BY_PERSON_MAX_REACHED, process(promoMap, null));

        promoMap.put("instances_by_person", map("max", -1L, "used_by", map(KEY, 99L)));
        assertTrue(process(promoMap, null).isValid());
    }

    @Test
    public void totalInstancesMustStayBelowInitial() {
        HashMap<String, Object> promoMap = promo();
        promoMap.put("instances", map("initial", 5L, "used", 4L));
        HplPromo promo = process(promoMap, null);
        assertTrue(promo.isValid());
        assertEquals(Long.valueOf(4), promo.getUsedInstances());
        assertEquals(Long.valueOf(5), promo.getMaxInstances());

        promoMap.put("instances", map("initial", 5L, "used", 5L));
        assertInvalid(HplPromoManager.INVALID_INSTANCES_MAX_REACHED, process(promoMap, null));

        promoMap.put("instances", map("initial", -1L, "used", 500L));
        assertTrue(process(promoMap, null).isValid());
    }

    @Test
    public void budgetAmountLowersMultiplierToWhatStillFits() {
        // Each repetition costs 15.0 (rewards 10.0 + 5); the ranges give 2, the budget fits exactly 1.
        HashMap<String, Object> promoMap = promo();
        promoMap.put("budget", map("amount", map("initial", 100L, "used", 85.0)));
        HplPromo promo = process(promoMap, null);
        assertTrue(promo.isValid());
        assertEquals(Long.valueOf(1), promo.getMultiplier());
        assertEquals(Double.valueOf(100.0), promo.getMaxBudgetAmount());
        assertEquals(Double.valueOf(85.0), promo.getUsedBudgetAmount());

        promoMap.put("budget", map("amount", map("initial", 100L, "used", 90.0)));
        assertInvalid(HplPromoManager.ERROR_GETTING_MAX_POSSIBLE_BUDGET_MULTIPLIER, process(promoMap, null));

        promoMap.put("budget", map());
        assertInvalid(HplPromoManager.ERROR_PARSING_HAS_NO_AMOUNT_OR_ITEMS_FIELD, process(promoMap, null));
    }

    @Test
    public void budgetItemsCountOneItemPerRewardAndRepetition() {
        // Two rewards, so each repetition takes 2 items; the ranges give 2, the budget fits exactly 1.
        HashMap<String, Object> promoMap = promo();
        promoMap.put("budget", map("items", map("initial", 10L, "used", 8L)));
        HplPromo promo = process(promoMap, null);
        assertTrue(promo.isValid());
        assertEquals(Long.valueOf(1), promo.getMultiplier());
        assertEquals(Long.valueOf(10), promo.getMaxBudgetItems());
        assertEquals(Long.valueOf(8), promo.getUsedBudgetItems());

        promoMap.put("budget", map("items", map("initial", 10L, "used", 9L)));
        assertInvalid(HplPromoManager.ERROR_GETTING_MAX_POSSIBLE_BUDGET_MULTIPLIER, process(promoMap, null));
    }

    @Test
    public void conditionsMultiplierCountsReachedRanges() {
        HashMap<String, Object> promoMap = promo();
        assertEquals(Long.valueOf(2), HplPromoManager.getConditionsMultiplier(promoMap, cart(12, 15)));
        // Only the first range is reached; one product below every min, or missing, gives 0.
        assertEquals(Long.valueOf(1), HplPromoManager.getConditionsMultiplier(promoMap, cart(7, 15)));
        assertEquals(Long.valueOf(0), HplPromoManager.getConditionsMultiplier(promoMap, cart(3, 15)));
        ArrayList<HplProduct> onlyA = cart(12, 15);
        onlyA.remove(1);
        assertEquals(Long.valueOf(0), HplPromoManager.getConditionsMultiplier(promoMap, onlyA));
    }

    @Test
    public void conditionsMultiplierSumsLinesOfOneCode() {
        // Two lines of A, 10 each: a dynamic min of 10 is covered twice; B is still missing.
        ArrayList<HplProduct> twoLinesOfA = cart(10, 10);
        twoLinesOfA.set(1, new HplProduct("A", 1L, "Drinks", 10.0));
        HashMap<String, Object> everyTenA = map("conditions", map("products", list("A"),
                "ranges", list(map("min", 10L, "multiplier", 1L, "dynamic", true))));
        assertEquals(Long.valueOf(2), HplPromoManager.getConditionsMultiplier(everyTenA, twoLinesOfA));
        assertEquals(Long.valueOf(0), HplPromoManager.getConditionsMultiplier(promo(), twoLinesOfA));
    }

    @Test
    public void dynamicRangeWithMinZeroKeepsItsMultiplier() {
        HashMap<String, Object> promoMap = map("conditions", map("products", list("A", "B"),
                "ranges", list(map("min", 0L, "multiplier", 1L, "dynamic", true))));
        assertEquals(Long.valueOf(1), HplPromoManager.getConditionsMultiplier(promoMap, cart(12, 15)));
    }

    @Test
    public void conditionsMultiplierSumsFamiliesAndScalesDynamicRanges() {
        ArrayList<HplProduct> products = cart(6, 4);
        products.add(new HplProduct("C", 1L, "Drinks", 5.0));

        // Family 1 sums A and C to 11: a dynamic min of 5 is covered twice.
        HashMap<String, Object> byId = map("conditions", map("families", list(1L),
                "ranges", list(map("min", 5L, "multiplier", 1L, "dynamic", true))));
        assertEquals(Long.valueOf(2), HplPromoManager.getConditionsMultiplier(byId, products));

        HashMap<String, Object> byName = map("conditions", map("families", list("Drinks", "Snacks"),
                "ranges", list(map("min", 5L, "multiplier", 1L))));
        assertEquals(Long.valueOf(0), HplPromoManager.getConditionsMultiplier(byName, products));
    }
}
