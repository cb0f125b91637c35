package com.norvotra.util;

import android.os.Environment;
import android.os.StatFs;

/**
 * 存储空间工具类
 *
 */
public class StorageUtils {

	/**
	 * 外部存储可用空间（字节）；未挂载或读取失败时为 0。
	 */
	public static long getAvailableExternalSize() {
		try {
			// An unmounted or read-only card also gives 0.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				return 0;
			}
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Both factors are longs, so large volumes do not overflow. For example, 1,000,000
			// free blocks of 4096 bytes give 4,096,000,000 bytes.
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (Exception e) {
			return 0;
		}
	}
}
