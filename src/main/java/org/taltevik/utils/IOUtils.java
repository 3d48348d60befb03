/*
 * Stream, file, directory and zip helpers that report failures as ImporterException with a reason
 * code. copyFile and unzip pass their bytes through copyStream, which checks for thread
 * interruption after each chunk and feeds an optional IOProgress callback. unzip and unpack check
 * each file path with ensureInsideDir before writing it. deleteDir removes a tree depth-first.
 */
package org.taltevik.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.taltevik.ImporterException;

public class IOUtils {

	/**
	 * Closes a possibly null stream and swallows any IOException, so it can run in finally blocks
	 * without replacing the original error.
	 */
	public static void closeStream(InputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// IGNORE
			}
		}
	}

	public static void closeStream(OutputStream stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// IGNORE
			}
		}
	}

	/**
	 * Creates the target's parent directories first; any later failure, including one from
	 * copyStream, becomes a CANNOT_COPY_FILE exception that keeps the cause.
	 */
	public static void copyFile(File source, File target, IOProgress ioProgress) {
		if (target.getParentFile() != null) {
			ensureDirExists(target.getParentFile());
		}
		InputStream in = null;
		OutputStream out = null;

		try {
			in = new BufferedInputStream(new FileInputStream(source));
			out = new BufferedOutputStream(new FileOutputStream(target));

			copyStream(in, out, ioProgress);
		} catch (Exception e) {
			throw new ImporterException(ImporterException.Reason.CANNOT_COPY_FILE,
					"Error while copying file " + source + " -> " + target, e);
		} finally {
			closeStream(out);
			closeStream(in);
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. With ioProgress given, it reports bytes so
	 * far and the percentage of getTotalSize, but only when the whole percent rises: a 2048-byte
	 * total publishes 50, then 100.
	 */
	public static void copyStream(InputStream in, OutputStream out, IOProgress ioProgress) throws IOException {
		byte[] buffer = new byte[1024];
		int len;

		long sizeTotal = ioProgress == null ? 0 : ioProgress.getTotalSize();
		long sizeRead = 0;

		int lastPublishedProgress = 0;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
			// Interruption is only noticed between chunks, after the current chunk is written, and
			// aborts with an INTERRUPTED reason rather than an IOException.
			if (Thread.currentThread().isInterrupted()) {
				throw new ImporterException(ImporterException.Reason.INTERRUPTED);
			}
			if (ioProgress != null) {
				sizeRead += len;
				int percent = (int) (100L * sizeRead / sizeTotal);
				if (lastPublishedProgress < percent) {
					lastPublishedProgress = percent;
					ioProgress.onProgress(sizeRead, lastPublishedProgress);
				}
			}
		}
	}

	public static void ensureParentDirExists(File file) {
		File parent = file.getParentFile();
		if (parent != null) {
			ensureDirExists(parent);
		}
	}

	public static void ensureDirExists(File dir) {
		// An existing non-directory is rejected with its own message before mkdirs is tried.
		if (!dir.exists() || !dir.isDirectory()) {
			if (dir.exists() && !dir.isDirectory())
				throw new ImporterException(ImporterException.Reason.INVALID_PATH,
						"Target directory is not a directory" + dir);
			if (!dir.mkdirs())
				throw new ImporterException(ImporterException.Reason.INVALID_PATH,
						"Cannot create full dir path for " + dir);
		}
	}

	// Rejects archive entries whose path resolves outside of the target directory
	private static void ensureInsideDir(File dir, File file) throws IOException {
		if (dir == null) {
			return;
		}
		String dirPath = dir.getCanonicalPath();
		String filePath = file.getCanonicalPath();
		// The separator suffix stops a sibling such as /out2 from passing as inside /out; an entry
		// like ../x that resolves to /x fails both tests.
		if (!filePath.equals(dirPath) && !filePath.startsWith(dirPath + File.separator)) {
			throw new ZipException("Entry is outside of the target directory: " + file);
		}
	}

	public static final void unzip(File zipFile, File targetDirectory, IOProgress ioProgress) {
		ZipInputStream zis = null;
		OutputStream zos = null;
		try {
			zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
			ZipEntry ze = null;
			// copyStream reads straight from the ZipInputStream, which returns -1 at the end of
			// the current entry, so progress restarts from zero for each file. The stream is
			// closed per entry, and the finally block covers an entry that failed mid-copy.
			while ((ze = zis.getNextEntry()) != null) {
				File dst = new File(targetDirectory, ze.getName());
				ensureInsideDir(targetDirectory, dst);

				if (ze.isDirectory()) {
					ensureDirExists(dst);
				} else {
					ensureParentDirExists(dst);
					zos = new BufferedOutputStream(new FileOutputStream(dst));
					copyStream(zis, zos, ioProgress);
					closeStream(zos);
				}
			}
		} catch (Exception e) {
			throw new ImporterException(ImporterException.Reason.UNZIPPING_ERROR,
					"Error while unzipping file " + zipFile, e);
		} finally {
			closeStream(zos);
			closeStream(zis);
		}
	}

	/**
	 * Writes each file entry under rootDir, overwriting existing files; directory entries are
	 * skipped and their directories appear only as parents of files. An outside path or malformed
	 * archive gives UNZIPPING_ERROR, other I/O failures DISK_WRITE_ERROR.
	 */
	public static final void unpack(File zipFile, File rootDir) {
		// The archive is closed when the unpacking ends, however it ends.
		try (ZipFile zip = new ZipFile(zipFile)) {
			Enumeration entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				File file = new File(rootDir, entry.getName());
				if (entry.isDirectory()) {
					continue;
				}
				ensureInsideDir(rootDir, file);
				if (!file.exists()) {
					file.getParentFile().mkdirs();
					file.createNewFile();
				}
				InputStream is = zip.getInputStream(entry);
				try {
					FileOutputStream fos = new FileOutputStream(file);
					try {
						byte[] buf = new byte[4096];
						int n;
						while ((n = is.read(buf)) != -1) {
							fos.write(buf, 0, n);
						}
					} finally {
						fos.close();
					}
				} finally {
					is.close();
				}
			}
		} catch (ZipException e) {
			throw new ImporterException(ImporterException.Reason.UNZIPPING_ERROR, e);
		} catch (IOException e) {
			System.err.println("Cannot write to disk");
			throw new ImporterException(ImporterException.Reason.DISK_WRITE_ERROR, e);
		}
	}

	/**
	 * Deletes children before the directory itself and returns false at the first deletion that
	 * fails, leaving the rest in place; a plain file is deleted directly.
	 */
	public static boolean deleteDir(File dir) {

		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}

		// The directory is now empty so delete it
		return dir.delete();
	}

	/**
	 * getTotalSize is read once per copyStream call, and onProgress receives the bytes copied so
	 * far and the percentage.
	 */
	public static interface IOProgress {

		long getTotalSize();

		void onProgress(long currentSize, int percent);
	}

}
