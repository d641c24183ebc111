/*
 * Measures the data partition with StatFs, using the long block getters from API 18 on and the int
 * getters before that. Each result is in whole megabytes: block size times block count, divided by
 * 1024 * 1024 and truncated.
 */
package com.lanlevia.core;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageStats
{
	public static final long BYTES_IN_MEGABYTE = 1024 * 1024;

	public static long availableBytes()
	{
		final File partition = Environment.getDataDirectory();

		StatFs stats = new StatFs(partition.getPath());
		long   bytesInBlock, freeBlocks;

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			bytesInBlock = stats.getBlockSize();
			freeBlocks = stats.getAvailableBlocks();
		} else
		{
			bytesInBlock = stats.getBlockSizeLong();
			freeBlocks = stats.getAvailableBlocksLong();
		}

		// Example: 4096-byte blocks times 262144 free blocks is 1073741824 bytes, which gives
		// 1024.
		return (bytesInBlock * freeBlocks) / BYTES_IN_MEGABYTE;
	}

	public static long totalBytes()
	{
		final File partition = Environment.getDataDirectory();

		StatFs stats = new StatFs(partition.getPath());

		long bytesInBlock, totalBlocks;

		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			bytesInBlock = stats.getBlockSize();
			totalBlocks = stats.getBlockCount();
		} else
		{
			bytesInBlock = stats.getBlockSizeLong();
			totalBlocks = stats.getBlockCountLong();
		}

		return (totalBlocks * bytesInBlock) / BYTES_IN_MEGABYTE;
	}

	public static long usedBytes()
	{
		// Each operand comes from its own StatFs read and is truncated separately, so the
		// difference can be off by one megabyte.
		return totalBytes() - availableBytes();
	}
}
