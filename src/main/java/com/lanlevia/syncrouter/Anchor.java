/*
 * Sync anchor made of three long positions, addressed by 1-based index, plus a type string. The
 * positions live in a fixed three-element array that is read and written through the indexed
 * methods or the named accessors.
 */
package com.lanlevia.syncrouter;

import com.google.gson.annotations.SerializedName;

public class Anchor
{
	private String anchorType;

	/**
	 * Gson reads this field from either "last" or "Last" and writes it as "last".
	 */
	@SerializedName(alternate = "Last", value = "last")
	private final long[] last;

	/**
	 * Single shared instance returned by getEmptyAnchor; its three positions start at 0.
	 */
	private static Anchor emptyAnchor = new Anchor();

	public Anchor()
	{
		last = new long[3];
	}

	public static Anchor getEmptyAnchor()
	{
		return emptyAnchor;
	}

	/**
	 * Copies the three positions only; anchorType is not copied and stays null.
	 */
	public Anchor copy() {
		Anchor copy = new Anchor();

		copy.setLast1(getLast1());
		copy.setLast2(getLast2());
		copy.setLast3(getLast3());

		return copy;
	}

	/**
	 * 1-based: get(1) returns last[0], while 0 or 4 throw ArrayIndexOutOfBoundsException.
	 */
	public long get(int index)
	{
		return last[index - 1];
	}

	public String getAnchorType()
	{
		return this.anchorType;
	}

	public long getLast1()
	{
		return last[0];
	}

	public long getLast2()
	{
		return last[1];
	}

	public long getLast3()
	{
		return last[2];
	}

	/**
	 * Indexes outside 1 to 3 give false rather than throwing. With last[1] = 7, isGreater(2, 10)
	 * is true, and isGreater(2, 7) is false.
	 */
	public boolean isGreater(int idIndex, long anchor)
	{
		int arrayIndex = idIndex - 1;

		if ((arrayIndex < 0) || (arrayIndex > 2))
			return false;

		return (anchor > last[arrayIndex]);
	}

	public void setAnchorType(String type)
	{
		this.anchorType = type;
	}

	public void setLast1(long val)
	{
		last[0] = val;
	}

	public void setLast2(long val)
	{
		last[1] = val;
	}

	public void setLast3(long val)
	{
		last[2] = val;
	}

	/**
	 * Only moves a position forward. With last[0] = 5, setLastIfGreater(1, 3) keeps 5 and returns
	 * false, and setLastIfGreater(1, 9) stores 9 and returns true.
	 */
	public boolean setLastIfGreater(int idIndex, long val)
	{

		if (!isGreater(idIndex, val))
			return false;

		last[idIndex - 1] = val;

		return true;
	}
}
