/*
 * Declares three package-private offer constants: NO_OFFER, BLACK_FRIDAY, NEW_YEAR.
 */
package com.ixverio.mp4splitter;

enum OfferType {
    NO_OFFER,
    BLACK_FRIDAY,
    NEW_YEAR
    }
