package com.brivavex.tools.text;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Text files are read and written as UTF-8. An I/O failure is thrown as UncheckedIOException.
 */
public class FileUtils {

	public static String readFile(String path) {
		try {
			// The whole file is read into memory at once.
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Replaces the file's content; the folder must exist.
	 */
	public static void writeFile(String content, String path) {
		try {
			// Files.write creates the file, or truncates it first.
			Files.write(new File(path).toPath(), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Makes the folder that is to hold filePath when it is missing.
	 */
	public static void chkFolder(String filePath) {
		// Made absolute first, so a bare file name gets the working directory as parent instead of
		// null.
		File parent = new File(filePath).getAbsoluteFile().getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}

}
