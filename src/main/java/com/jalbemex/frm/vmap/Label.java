/*
 * Plain data holder for one map label with fixed 32-char name buffers.
 */
package com.jalbemex.frm.vmap;

/** 标签
 */
public class Label
{
	public static final int KIND_0 = 0;
	public static final int KIND_1 = 1;
	public static final int KIND_2 = 2;
	public static final int KIND_3 = 3;
	
	@Override
	public String toString()
	{
		// String.trim removes every char up to U+0020, so unused NUL slots in the buffer vanish
		// along with spaces.
		return String.valueOf(nameChars).trim();
	}
	
	public int type;
	public int mType;
	public int shapeId;
	public int anchorX;
	public int zOrder;
	public int[] lines = null;
	public char[] nameChars = new char[32];
	public char[] extraChars = new char[32];
	public int priority;
	public int[] extraInts;

	public Label()
	{
		zOrder = 0;
		mType = 0;
		extraInts = new int[3];
	}
}
