/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.melrenia.wearheart.friend;

public final class FriendMarker {}
