package com.ixverio.mp4splitter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play billing, a service that is not rebuilt here. It knows no products, so
 * it gives no prices and no purchase goes through it: it answers unpaid. Its purchase list stays
 * empty unless a test records a purchase.
 */
public class PlayBilling {
    private static final List<SubscriptionPlan> purchases = new ArrayList<SubscriptionPlan>();

    static String getPrice(SubscriptionPlan plan) {
        return "";
    }

    static boolean purchase(SubscriptionPlan plan, OfferType offerType) {
        return false;
    }

    static List<SubscriptionPlan> queryPurchases() {
        return new ArrayList<SubscriptionPlan>(purchases);
    }

    /**
     * For tests only: a purchase made elsewhere, which queryPurchases then returns.
     */
    static void recordPurchase(SubscriptionPlan plan) {
        purchases.add(plan);
    }

    static void clearPurchases() {
        purchases.clear();
    }
}
