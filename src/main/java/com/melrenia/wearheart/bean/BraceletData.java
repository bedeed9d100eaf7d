package com.melrenia.wearheart.bean;

/**
 * The bracelet state BleService hands to its BraceletListener.
 */
public class BraceletData {
}
