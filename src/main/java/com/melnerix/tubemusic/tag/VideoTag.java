/*
 * A plain tag holder: type holds one of the two TAG_TYPE constants, and info holds a string such
 * as "history".
 */
package com.melnerix.tubemusic.tag;

public class VideoTag {
    public static int TAG_TYPE_CHANNEL = 0;
    public static int TAG_TYPE_SEARCH = 1;

    public int type;
    public String info;
}
