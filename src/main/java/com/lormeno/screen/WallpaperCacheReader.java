package com.lormeno.screen;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class WallpaperCacheReader {

	/**
	 * Reads the app-private file wallpaper_cache.data as text. A missing file or read error is
	 * logged and gives an empty string, never null.
	 */
	public static String readWallpaperCache(Context context) {
		StringBuffer stringBuffer = new StringBuffer();
		FileInputStream in = null;
		try {
			in = context.openFileInput("wallpaper_cache.data");
			// Decoded as a stream, so a character split across two reads stays whole.
			InputStreamReader reader = new InputStreamReader(in);
			char[] buffer = new char[1024];
			int charCount = 0;
			while ((charCount = reader.read(buffer)) != -1) {
				stringBuffer.append(buffer, 0, charCount);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// Whatever was read before a failure is still returned
		return stringBuffer.toString();
	}
}
