/*
 * Reads a folder's file names and a text file's lines, turning a missing path or a read error into
 * an empty result instead of an exception.
 */
package com.welnevia.wabutler.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {

	/** The names of the files in a folder; empty when it is missing. */
	public static List<String> getFilesAllName(String path) {
		List<String> names = new ArrayList<String>();
		File[] files = new File(path).listFiles();
		if (files != null) {
			for (File file : files) {
				// Subfolders are left out, and the order is whatever listFiles returns.
				if (file.isFile()) {
					names.add(file.getName());
				}
			}
		}
		return names;
	}

	/** The non-empty lines of a text file; empty when it cannot be read. */
	public static List<String> readTextContent(String path) {
		List<String> lines = new ArrayList<String>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
			String line;
			while ((line = reader.readLine()) != null) {
				// Only zero-length lines are dropped; a line made of spaces is kept.
				if (line.length() > 0) {
					lines.add(line);
				}
			}
		} catch (IOException e) {
			// A failure partway through returns the lines read so far, and the finally block still
			// closes the reader.
			return lines;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return lines;
	}
}
