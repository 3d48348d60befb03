/*
 * Stand-in for the outside library class de.jockels.open.Environment2, which no package registry
 * serves. It holds only the members that StorageHelper calls, written on Android's own storage
 * calls: the secondary store is the folder named by the SECONDARY_STORAGE environment variable.
 */
package de.jockels.open;

import android.content.Context;

import java.io.File;

public class Environment2 {

	/** The primary external store. */
	public static class Device {

		/** The app's cache folder on the primary store, or null when there is none. */
		public File getCacheDir(Context context) {
			return context.getExternalCacheDir();
		}
	}

	private static final Device PRIMARY = new Device();

	public static Device getPrimaryExternalStorage() {
		return PRIMARY;
	}

	public static boolean isSecondaryExternalStorageAvailable() {
		File root = getSecondaryRoot();
		return root != null && root.isDirectory() && root.canWrite();
	}

	/** The app's cache folder on the secondary store, or null when that store is not there. */
	public static File getSecondaryExternalCacheDir(Context context) {
		if (!isSecondaryExternalStorageAvailable()) {
			return null;
		}
		return new File(getSecondaryRoot(), "Android/data/" + context.getPackageName() + "/cache");
	}

	private static File getSecondaryRoot() {
		String path = System.getenv("SECONDARY_STORAGE");
		return path == null || path.isEmpty() ? null : new File(path.split(":")[0]);
	}
}
