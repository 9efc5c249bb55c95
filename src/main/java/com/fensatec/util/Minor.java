/*
 * Declares four age-band constants in ascending order, with no fields or methods.
 */
package com.fensatec.util;

public enum Minor {
    UNDER8,
    OVER8,
    OVER16,
    ADULT
}
