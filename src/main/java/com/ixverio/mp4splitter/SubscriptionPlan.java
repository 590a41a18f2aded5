/*
 * Names the two billing periods a subscription can have: monthly or yearly.
 */
package com.ixverio.mp4splitter;

enum SubscriptionPlan {
    MONTHLY,
    YEARLY
}
