package com.melrenia.wearheart.service;

/**
 * 空类
 */

public final class EmptyStubB {
}
