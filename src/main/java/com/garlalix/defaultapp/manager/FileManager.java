/*
 * Reads a file from the app's private files directory as text, giving null when reading fails.
 */
package com.garlalix.defaultapp.manager;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileManager {

	public static String getTheme(Context context, String fileName) {
		try {
			return new String(Files.readAllBytes(new File(context.getFilesDir(), fileName).toPath()));
		} catch (IOException e) {
			return null;
		}
	}
}
