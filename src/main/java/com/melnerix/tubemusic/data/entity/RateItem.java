/*
 * A list row type with no data of its own.
 */
package com.melnerix.tubemusic.data.entity;

public class RateItem extends BaseListItem {
}
