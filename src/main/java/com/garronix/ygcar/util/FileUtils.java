/*
 * Sums the byte sizes of a file, or recursively of everything under a directory; null, missing or
 * unlistable entries count as zero.
 */
package com.garronix.ygcar.util;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

	/**
	 * 文件或目录（含子目录）的总字节数
	 */
	public static long getFileOrDirectorySize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileOrDirectorySize(child);
			}
		}
		return size;
	}
}
