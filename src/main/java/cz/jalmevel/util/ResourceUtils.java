package cz.jalmevel.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import org.taltevik.StorageHelper;

public class ResourceUtils {
	public static Uri resourceUri(final Context context, final String url,
			final String path) {
		// A null or whitespace-only result, as judged by StringUtils.isNotEmpty, gives null
		// instead of a parsed Uri.
		final String f = ResourceUtils.resourceURI(context, url, path);
		return StringUtils.isNotEmpty(f) ? Uri.parse(f) : null;
	}

	public static Uri resourceUri(final Context context, final String path) {
		final String f = ResourceUtils.resourceURI(context, path);
		return StringUtils.isNotEmpty(f) ? Uri.parse(f) : null;
	}
	
	//TODO refactor file system
	public static String resourceURI(final Context context, final String url,
			final String path) {
		final File file = pathFile(context, path) ;
		// The local copy wins only when it exists and the device is offline; while online, the url
		// is returned even if the file is present.
		return (IOUtils.isFileExists(file) && NetworkUtils.isOffline(context)) ?
				"file://" + file.getAbsolutePath() : url;
	}

	public static String resourceURI(final Context context, final String path) {
		final File file = pathFile(context, path);
		return IOUtils.isFileExists(file) ? "file://" + file.getAbsolutePath() : null;
	}
	
	public static File pathFile(final Context context, final String path) {
		File file = null;
		if (StringUtils.isNotEmpty(path)) {
			file = StorageHelper.getInstance().findFile(path);
		}
		return file;
	}
}
