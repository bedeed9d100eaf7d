/*
 * Declares a final class with no members.
 */
package com.melrenia.wearheart.ble;

public final class BleConstants {
}
