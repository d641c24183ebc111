/*
 * Row mapping for SY_BLOB_CACHE_PURGE with one filename per row. The setters carry the column
 * mapping: the filename column is indexed, and the integer id is an auto-incremented primary key.
 */
package com.lanlevia.syncrouter;

import com.lanlevia.core.data.sqlite.AutoIncrement;
import com.lanlevia.core.data.sqlite.ColumnName;
import com.lanlevia.core.data.sqlite.Indexed;
import com.lanlevia.core.data.sqlite.PrimaryKey;
import com.lanlevia.core.data.sqlite.TableName;

@TableName("SY_BLOB_CACHE_PURGE")
public class FileSystemPurgeStoreData
{
	private int id;
	public String filename;

	public String getFilename()
	{
		return this.filename;
	}

	public int getId()
	{
		return id;
	}

	@Indexed
	@ColumnName("BCP_FILENAME")
	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	@PrimaryKey
	@AutoIncrement
	@ColumnName("BCP_ID")
	public void setId(int id)
	{
		this.id = id;
	}
}
