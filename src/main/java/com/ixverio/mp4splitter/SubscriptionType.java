/*
 * Names the two plan tiers a user can be on: free or premium.
 */
package com.ixverio.mp4splitter;

enum SubscriptionType {
    FREE,
    PREMIUM
}
