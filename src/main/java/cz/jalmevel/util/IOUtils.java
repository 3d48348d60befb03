package cz.jalmevel.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.taltevik.StorageHelper;

/**
 * Static helpers for closing streams, copying bytes, reading whole files and resolving app
 * directories under external storage.
 */
public class IOUtils {

    private static final String TAG = "IOUtils";

    /**
     * Silently close closeable
     */
    public static void closeSilently(Closeable closeable) {
        // A close failure is logged as a warning and swallowed, so it never hides an exception
        // already thrown by the caller; a null argument is a no-op.
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "Error while closing closable", e);
        }
    }

    /**
     * Throwable version of {@link #closeSilently(Closeable)}
     *
     * @throws IOException when closable wouldn't be closed
     */
    public static void close(Closeable closable) throws IOException {
        // Unlike closeSilently, a close failure reaches the caller; null is still accepted and
        // ignored.
        if (closable != null) {
            closable.close();
        }
    }
    /**
     * Copies data from input stream to output stream.
     * It closes streams on exit.
     *
     * @param input input stream
     * @param output output stream
     */
    public static void copy(InputStream input, OutputStream output) {
        // Both streams are closed whatever happens, so callers must not use either stream after
        // this call; the buffer size only sets the chunk per read.
        byte[] buffer = new byte[1024];
        try {
                int length;
                while ((length = input.read(buffer)) != -1) {
                    output.write(buffer, 0, length);
                }

        } catch (Exception e) {
            // Any read or write failure is rethrown unchecked, so callers need no throws clause
            // but must catch RuntimeException to recover.
            throw new RuntimeException("Error while copying streams", e);
        } finally {
            closeSilently(input);
            closeSilently(output);
        }
    }

    /**
     * Takes ownership of the input stream: it is closed on exit even when opening the target
     * fails. An existing target is overwritten, and its parent directory must already exist.
     */
    public static void copyFile(InputStream in, File target) {
        byte[] buffer = new byte[1024];
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(target));

            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot copy asset files", e);
        } finally {
            closeSilently(in);
            closeSilently(out);
        }

    }

    /**
     * Fast file copy
     * @param src source file
     * @param dest dest file
     */
    public static void copyFile(File src, File dest) {
        // An existing destination is overwritten. The destination is opened before the source, so
        // a missing source still leaves an empty destination file behind.
        byte[] buffer = new byte[1024];
        InputStream in = null;
        OutputStream out = null;

        try {
            out = new BufferedOutputStream(new FileOutputStream(dest));
            in = new BufferedInputStream(new FileInputStream(src));

            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot copy files", e);
        } finally {
            closeSilently(in);
            closeSilently(out);
        }
    }

    /**
     * With quiet set, open, copy and close failures are only logged; otherwise each is rethrown
     * unchecked after logging.
     */
    public static void copyAssetsFile(Context con, String inputFileName, String newFileName, boolean quiet) {
        AssetManager assetManager = con.getAssets();

        InputStream in = null;
        OutputStream out = null;

        try {
            in = assetManager.open(inputFileName);
            File newFile = new File(newFileName);
            // Creates missing parent directories so that opening the output file does not fail; a
            // path without a parent would make getParentFile return null here.
            ensureDirExists(newFile.getParentFile());

            out = new FileOutputStream(newFile);

            // copy closes both streams itself, so the close calls in the finally block repeat a
            // close on streams already closed.
            copy(in, out);
        } catch (Exception e) {
            Log.e(TAG, "Cannot copy asset file " + inputFileName + " to " + newFileName, e);
            if (!quiet) {
                throw new RuntimeException("Cannot copy asset file " + inputFileName + " to " + newFileName, e);
            }
        } finally {
            try {
                close(in);
                close(out);
            } catch (Exception e) {
                Log.e(TAG, "Cannot close " + inputFileName + " or " + newFileName, e);
                if (!quiet) {
                    throw new RuntimeException("Cannot close " + inputFileName + " or " + newFileName, e);
                }
            }
        }
    }

    /**
     * Copies only the direct entries of the asset folder, keeping the asset folder name in the
     * output path: entry "x" of folder "a" goes to outputFolder/a/x. A failing entry is logged and
     * skipped.
     */
    public static void copyAssetsFolder(Context con, String inputAssetsFolder, String outputFolder) {
        AssetManager assetManager = con.getAssets();
        String[] files = null;
        try {
            files = assetManager.list(inputAssetsFolder);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

        // If listing failed, files is still null here and the loop throws NullPointerException.
        for (String filename : files) {
            InputStream in = null;
            try {
                String newFileName = inputAssetsFolder + "/" + filename;
                in = assetManager.open(newFileName);
                String filePath = outputFolder + "/" + newFileName;
                File file = new File(filePath);
                ensureDirExists(file.getParentFile());

                OutputStream out = new FileOutputStream(filePath);

                // Transfer bytes from "in" to "out"
                copy(in, out);
                // These calls run on streams that copy has already closed.
                in.close();
                out.flush();
                out.close();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            } finally {
                closeSilently(in);
            }
        }
    }

    /**
     * Same per-entry loop as copyAssetsFolder, but StorageHelper chooses each target file.
     * 3000000L is passed as the size argument for every entry.
     */
    public static void copyAssetsFolderUsingStorageHelper(Context con, String inputAssetsFolder) {
        AssetManager assetManager = con.getAssets();
        String[] files = null;
        try {
            files = assetManager.list(inputAssetsFolder);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }

        for (String filename : files) {
            InputStream in = null;
            try {
                String newFileName = inputAssetsFolder + "/" + filename;
                in = assetManager.open(newFileName);

                StorageHelper storageHelper = StorageHelper.getInstance();
                File file = storageHelper.saveFile(newFileName, 3000000L); // 3 MB

                ensureDirExists(file.getParentFile());

                OutputStream out = new BufferedOutputStream(new FileOutputStream(file));

                // Transfer bytes from "in" to "out"
                copy(in, out);
            } catch (Exception e) {
                // A per-entry failure is logged and the loop continues with the next asset.
                Log.e(TAG, e.getMessage());
            } finally {
                closeSilently(in);
            }
        }
    }

    /**
     * Loads the whole file into memory, so it suits only files that fit in the heap.
     */
    public static byte[] readFileAsBytes(File file) {
        InputStream in = null;
        ByteArrayOutputStream outToByte = new ByteArrayOutputStream();

        try {
            in = new BufferedInputStream(new FileInputStream(file));
            copy(in, outToByte);

            // The array is taken before the finally block runs; closing a ByteArrayOutputStream
            // leaves its contents readable.
            return outToByte.toByteArray();

        } catch (Exception e) {
            throw new RuntimeException("Cannot read file", e);
        } finally {
            closeSilently(in);
            closeSilently(outToByte);
        }

    }

    /**
     * Reads file content and return them as string
     *
     * @param file file to read
     * @param encoding file charset
     * @return file contents as string
     */
    public static String readFileAsString(File file, String encoding) {
        try {
            byte[] buffer = readFileAsBytes(file);

            // An unknown encoding name throws here and is wrapped in the same RuntimeException as
            // a read failure.
            return new String(buffer, encoding);

        } catch (Exception e) {
            throw new RuntimeException("Cannot read file", e);
        }
    }

    /**
     * Ensure directory exists
     *
     * @param dir directory
     * @return {@code dir} object
     */
    public static File ensureDirExists(File dir) {
        // The mkdirs result is ignored, so the returned directory may still not exist; callers
        // find out only when they write into it.
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public static void checkExternalStorageState(boolean readableOnly) throws RuntimeException {
        boolean readable = false;
        boolean writable = false;

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            writable = true;
            readable = true;
        } else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            readable = true;
        }

        // readableOnly accepts both mounted states; otherwise only a read-write mount passes, so a
        // read-only mount throws.
        if (!((readableOnly && readable) || (!readableOnly && writable))) {
                throw new RuntimeException("External storage cannot be used (readonly=" + readableOnly + ")");
        }
    }

    /**
     * Builds external storage root + "/Android/data/" + package name and creates it when missing.
     */
    public static File externalStorageAppRoot(Context context) {
        File rootDir = Environment.getExternalStorageDirectory();
        String appId = context.getPackageName();

        // create directory when needed
        return ensureDirExists(new File(rootDir.getPath() + "/Android/data/" + appId));
    }

    /**
     * Returns directory for storing application data.
     * The directory is created when missing.
     * @param context context
     * @return data directory
     */
    public static File getAppDataDirectory(Context context) {
        return ensureDirExists(new File(externalStorageAppRoot(context), "data"));
    }

    public static File getTmpDirectory(Context context) {
        return ensureDirExists(new File(externalStorageAppRoot(context), "tmp"));
    }


    public static File getImageCacheDirectory(Context context) {
        return ensureDirExists(new File(externalStorageAppRoot(context), "img-cache"));
    }

    /**
     * Creates file object for provided path.
     *
     * @param filePath file path
     * @return file object or null, when file path is null or empty
     */
    public static File file(String filePath) {
        // Empty paths map to null rather than to a File for the current directory.
        return StringUtils.isEmpty(filePath) ? null : new File(filePath);
    }

    /**
     * Checks if file exists.
     *
     * @param file file Object
     * @return true when file is not null and exists, false otherwise
     */
    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    /**
     * Checks if file for provided path exists.
     *
     * @param filePath path
     * @return true when file for provided path exists and path is not null or empty, false otherwise
     */
    public static boolean isFileExists(String filePath) {
        return StringUtils.isNotEmpty(filePath) && isFileExists(new File(filePath));
    }

    /**
     * Deletes file (if provided) if it exists.
     *
     * @param filePath file path
     * @return true when file path is not null or empty, file exists and deletion was successfull,
     *         false otherwise
     */
    public static boolean deleteFileIfExists(String filePath) {
        return StringUtils.isNotEmpty(filePath) ? deleteFileIfExists(new File(filePath)) : false;
    }

    /**
     * Deletes file (if provided) if it exists.
     *
     * @param file file object
     * @return true when file is not null, exists and deletion was successfull, false otherwise
     */
    public static boolean deleteFileIfExists(File file) {
        // Returns false for null, for a missing file and for a failed delete alike.
        return isFileExists(file) ? file.delete() : false;
    }

    /**
     * Children are deleted first, because a directory is removed only once it is empty. A null
     * listFiles result, such as an unreadable directory, throws NullPointerException here.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
            fileOrDirectory.delete();
        }
    }

    public static long bytesToMegabytes(final long bytes) {
        final long MEGABYTE = 1024L * 1024L;
        // Integer division rounds down: 1572864 bytes (1.5 MB) gives 1.
        return bytes / MEGABYTE;
    }

    public static String readInputStreamAsString(final InputStream inputStream) {
        InputStream in = null;
        ByteArrayOutputStream outToByte = new ByteArrayOutputStream();

        try {
            in = new BufferedInputStream(inputStream);
            copy(in, outToByte);

            // Decodes with the platform default charset; the caller's stream is closed on return.
            return outToByte.toString();

        } catch (Exception e) {
            throw new RuntimeException("Cannot read file", e);
        } finally {
            closeSilently(in);
            closeSilently(outToByte);
        }
    }

}
