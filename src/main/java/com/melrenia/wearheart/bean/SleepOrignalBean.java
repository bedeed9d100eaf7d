/*
 * An empty class with no fields or methods.
 */
package com.melrenia.wearheart.bean;

public class SleepOrignalBean {

}
