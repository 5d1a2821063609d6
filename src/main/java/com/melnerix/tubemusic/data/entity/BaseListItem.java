/*
 * Common supertype of the list-row entities, carrying numeric row-type codes.
 */
package com.melnerix.tubemusic.data.entity;

public class BaseListItem {
    public static int ITEM_TYPE_NATIVE_AD = 1;
    public static int ITEM_TYPE_VIDEO_ITEM = 2;

    private int type;
}
