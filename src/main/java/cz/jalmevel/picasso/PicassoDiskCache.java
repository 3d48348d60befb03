package cz.jalmevel.picasso;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.squareup.picasso.Cache;

import cz.jalmevel.util.IOUtils;
import cz.jalmevel.util.Images;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.taltevik.utils.ImportUtils;

/**
 * Picasso cache that keeps the images on disk, in the image cache folder, so they outlive the
 * process. Each image is a file named by the MD5 of its key, in a folder named by the MD5 of the
 * key's URI part (the text before the first line break), so clearKeyUri removes one folder.
 */
public class PicassoDiskCache implements Cache {

	private static final String TAG = "PicassoDiskCache";

	/**
	 * 50 * 1024 * 1024 = 52,428,800 bytes. trimToMaxSize cuts down to this after every set.
	 */
	private static final int MAX_SIZE_BYTES = 50 * 1024 * 1024;

	private final File directory;

	public PicassoDiskCache(Context context) {
		this.directory = IOUtils.getImageCacheDirectory(context);
	}

	@Override
	public Bitmap get(String key) {
		File file = fileFor(key);
		// A missing file is a cache miss and gives null.
		return file.exists() ? Images.decodeBitmap(file) : null;
	}

	@Override
	public void set(String key, Bitmap bitmap) {
		File file = fileFor(key);
		IOUtils.ensureDirExists(file.getParentFile());
		// PNG is lossless and keeps transparency, which JPEG would lose.
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			Log.e(TAG, "Cannot cache bitmap " + key, e);
		}
		// Trimming runs after the write, so the new image counts. As the newest file it is deleted
		// last.
		trimToMaxSize();
	}

	@Override
	public int size() {
		// Walks every cached file on each call.
		return (int) sizeOf(files());
	}

	@Override
	public int maxSize() {
		return MAX_SIZE_BYTES;
	}

	@Override
	public void clear() {
		IOUtils.deleteRecursive(directory);
	}

	@Override
	public void clearKeyUri(String keyPrefix) {
		IOUtils.deleteRecursive(new File(directory, ImportUtils.md5(keyPrefix)));
	}

	private File fileFor(String key) {
		// Text after the first '\n' changes the file but not the folder. "u\nresize" and "u" share
		// the folder md5("u").
		int uriEnd = key.indexOf('\n');
		String uri = uriEnd < 0 ? key : key.substring(0, uriEnd);
		return new File(new File(directory, ImportUtils.md5(uri)), ImportUtils.md5(key));
	}

	private List<File> files() {
		List<File> files = new ArrayList<>();
		File[] folders = directory.listFiles();
		// listFiles gives null when the folder is missing, so this counts as empty.
		for (File folder : folders == null ? new File[0] : folders) {
			File[] images = folder.listFiles();
			if (images != null) {
				files.addAll(Arrays.asList(images));
			}
		}
		return files;
	}

	private static long sizeOf(List<File> files) {
		long size = 0;
		for (File file : files) {
			size += file.length();
		}
		return size;
	}

	/**
	 * Deletes the least recently written images until the cache fits its maximum size.
	 */
	private void trimToMaxSize() {
		List<File> files = files();
		// Oldest lastModified first. get does not touch the files, so the order is by write time,
		// not by use.
		files.sort(Comparator.comparingLong(File::lastModified));
		long size = sizeOf(files);
		for (File file : files) {
			// Checked before each delete, so deleting stops as soon as the total fits.
			if (size <= MAX_SIZE_BYTES) {
				break;
			}
			size -= file.length();
			file.delete();
		}
	}
}
