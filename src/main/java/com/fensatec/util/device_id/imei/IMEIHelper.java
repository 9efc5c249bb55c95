/*
 * Empty class with no members.
 */
package com.fensatec.util.device_id.imei;

public class IMEIHelper {
}
