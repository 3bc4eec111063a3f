/*
 * Extracts every entry of a zip file into a target folder, recreating its directories, and reports
 * success as a boolean.
 */
package com.velnerel.config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileUtility {

	/**
	 * 解压缩zip文件到指定目录
	 * @return false when the zip is missing or can't be read
	 */
	public static boolean unZip(String zipPath, String folder) {
		try {
			ZipFile zipFile = new ZipFile(zipPath);
			try {
				Enumeration<? extends ZipEntry> entries = zipFile.entries();
				byte[] buf = new byte[1024];
				while (entries.hasMoreElements()) {
					ZipEntry entry = entries.nextElement();
					// Each entry name is joined to folder as a relative path, so nested entries
					// land in matching subfolders. Parents are created before writing because a
					// file entry can come before its directory entry.
					File file = new File(folder, entry.getName());
					if (entry.isDirectory()) {
						file.mkdirs();
						continue;
					}
					file.getParentFile().mkdirs();
					InputStream in = zipFile.getInputStream(entry);
					OutputStream out = new FileOutputStream(file);
					int len;
					// Copies through one shared 1 KB buffer, writing only the len bytes that each
					// read returned.
					while ((len = in.read(buf)) != -1) {
						out.write(buf, 0, len);
					}
					out.close();
					in.close();
				}
			} finally {
				// The zip is closed even when an entry fails, and that IOException then reaches
				// the outer catch, which returns false.
				zipFile.close();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
