/*
 * Declares an empty final class with no fields, methods or state of its own.
 */
package com.melrenia.wearheart.mine;

public final class MineHolderA {
}
