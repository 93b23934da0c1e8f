/*
 * Shapes a bitmap can be rendered in; the profile fragment requests CIRCLE.
 */
package com.garneno.ihangjia.utils.bitmap;

public enum BitmapType {
	NORMAL_REC,
	ROUND_CORNER,
	CIRCLE
}
