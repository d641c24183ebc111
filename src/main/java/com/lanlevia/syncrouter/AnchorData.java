/*
 * Row mapping for the SY_ANCHOR table: an anchor type and three long positions. Column names are
 * given by annotations on the setters.
 */
package com.lanlevia.syncrouter;

import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

@TableName("SY_ANCHOR")
public class AnchorData
{
	private String anchorType;
	private long p1Anchor;
	private long p2Anchor;
	private long p3Anchor;

	public String getAnchorType()
	{
		return this.anchorType;
	}

	public long getP1Anchor()
	{
		return this.p1Anchor;
	}

	public long getP2Anchor()
	{
		return this.p2Anchor;
	}

	public long getP3Anchor()
	{
		return this.p3Anchor;
	}

	/**
	 * The type is the primary key, so the table holds at most one row per anchor type.
	 */
	@PrimaryKey
	@ColumnName("ANC_TYPE")
	public void setAnchorType(String type)
	{
		this.anchorType = type;
	}

	/**
	 * ANC_P1, ANC_P2 and ANC_P3 each hold one long position.
	 */
	@ColumnName("ANC_P1")
	public void setP1Anchor(long p1Anchor)
	{
		this.p1Anchor = p1Anchor;
	}

	@ColumnName("ANC_P2")
	public void setP2Anchor(long p2Anchor)
	{
		this.p2Anchor = p2Anchor;
	}

	@ColumnName("ANC_P3")
	public void setP3Anchor(long p3Anchor)
	{
		this.p3Anchor = p3Anchor;
	}
}
