/*
 * Finds the app's root directories on external storage and resolves relative paths against them
 * for reading and for saving. init must run before getInstance, which otherwise throws, and
 * refresh rebuilds the root list and clears the lookup cache. Index 0 is treated as the primary
 * root and index 1, when present, as the secondary one; checkSpace, saveFile and the space queries
 * rely on that order. findFile searches fixed subfolders under each root and caches its hits,
 * while saveFile picks a root by comparing free bytes against fixed margins before creating parent
 * directories.
 */
package org.taltevik;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import de.jockels.open.Environment2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageHelper{
	
	private static final String TAG = StorageHelper.class.getSimpleName();
	
    /**
     * Safety margins in bytes that are taken off a root's usable space before it is compared with
     * a file size.
     */
    private static final long PRIMARY_SAFE_FREE_SPACE = 4000000;
    private static final long SECONDARY_SAFE_FREE_SPACE = 9000000;
    /**
     * Share of usable space that isFreeSpaceForFile counts as free.
     */
    private static final float COEF_FREE_SPACE = 0.93f;

    private static StorageHelper instance = null;
    
    /**
     * Maps each relative path to the file findFile found for it; refresh replaces it with an empty
     * map.
     */
    private Map<String, File> relativePathToFile;
    /**
     * Primary root at index 0 and secondary at index 1; the array may be empty when no external
     * storage is found.
     */
    private File[] appRootDirs;
    private boolean preferSecondaryExternalStorage;
    
    private StorageHelper(final Context context, final boolean preferSecondaryExternalStorage){
    	refresh(context, preferSecondaryExternalStorage);
    }
    
    public static void init(final Context context, final boolean preferSecondaryExternalStorage){
    	instance = new StorageHelper(context, preferSecondaryExternalStorage);
    }
    
    public static StorageHelper getInstance(){
    	if (instance != null)return instance;
    	else throw new RuntimeException("Call init method before use StorageHelper!");
    }
    
    /**
     * On KitKat and later, the parent of each non-null external files dir becomes a root and the
     * method returns early. Otherwise the roots are built from Environment2's primary and
     * secondary cache dirs.
     */
    @SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void refresh(final Context context, final boolean preferSecondaryExternalStorage){
    	relativePathToFile = new HashMap<String, File>();
    	this.preferSecondaryExternalStorage = preferSecondaryExternalStorage;
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
    		File[] externalDirs = context.getExternalFilesDirs(null);
    		List<File> validExternal = new ArrayList<File>();
    		if (externalDirs != null && externalDirs.length > 0){
	    		for (File file:externalDirs){
	    			if (file != null){
		    			File parent = file.getParentFile(); 
		    			if (parent != null){
		    				validExternal.add(parent);
		    				Log.i(TAG, "External dir: " + parent.getPath() + " is " + parent.getUsableSpace() + " free.");
		    			}
	    			}
	    		}
    		}
    		// The platform result is used only when at least one parent was found; an empty list
    		// falls through to Environment2.
    		if (validExternal.size() > 0){
    			appRootDirs = new File[validExternal.size()];
    			appRootDirs = validExternal.toArray(appRootDirs);
    			return;
    		}
    	}
    	
    	//Fall back to finding the secondary external storage when the platform
    	//API gave no usable external dirs
    	if (Environment2.isSecondaryExternalStorageAvailable()){
    		// Reserves slot 1 for the secondary root; any exception while reading it shrinks the
    		// array back to a single slot for primary.
    		setAppRootDirs(new File[2]);
    		try{
    			File cacheDir = Environment2.getSecondaryExternalCacheDir(context);
    			if (cacheDir != null){
		    		ensureDirExists(cacheDir);
		    		getAppRootDirs()[1] = cacheDir.getParentFile();
		    		Log.i(TAG, "For removable " + getAppRootDirs()[1].getPath() + " is " + getAppRootDirs()[1].getUsableSpace() + " free.");
    			}
    		}
    		catch(Exception e){
    			setAppRootDirs(new File[1]);
    		}
    	}
    	else setAppRootDirs(new File[1]);
    	
    	// Without a primary cache dir, a secondary root moves into slot 0, and with no secondary
    	// the root list ends up empty.
    	if (Environment2.getPrimaryExternalStorage().getCacheDir(context) == null){
    		if (getAppRootDirs().length == 2){
    			File externalSecondary = getAppRootDirs()[1];
    			setAppRootDirs(new File[1]);
    			getAppRootDirs()[0] = externalSecondary;
    		}
    		else setAppRootDirs(new File[0]);
    	}
    	else{
    		File externalPrimary = Environment2.getPrimaryExternalStorage().getCacheDir(context);
    		ensureDirExists(externalPrimary);
    		getAppRootDirs()[0] = externalPrimary.getParentFile();
    		Log.i(TAG, "For primary " + getAppRootDirs()[0].getPath() + " is " + getAppRootDirs()[0].getUsableSpace() + " free.");
    	}
    	
    }
    
    public boolean isSecondaryExternalStorageAvailable(){
    	return getAppRootDirs().length >= 2;
    }
    
    /**
     * Returns a cached hit first. Otherwise it checks Caches and then files/Caches under each root
     * in order; when both layouts hold the file, the files/Caches match is returned and cached,
     * because the second loop overwrites the result. Returns null for a null path or when nothing
     * exists.
     */
    public File findFile(final String rootRelativePath){
    	
    	if (rootRelativePath == null)return null;
    	File result = relativePathToFile.get(rootRelativePath);
    	if (result != null)return result;
    	
    	for (File appRootDir: getAppRootDirs()){
    		File possibleFile = new File(new File(appRootDir, "Caches"), rootRelativePath);
    		if (possibleFile.exists()){
    			result = possibleFile;
    			relativePathToFile.put(rootRelativePath, possibleFile);
    			break;
    		}
    	}
    	
    	for (File appRootDir: getAppRootDirs()){
    		File possibleFile = new File(new File(new File(appRootDir, "files"), "Caches"), rootRelativePath);
			if (possibleFile.exists()){
    			result = possibleFile;
    			relativePathToFile.put(rootRelativePath, possibleFile);
				break;
			}
		}
    	return result;
    }
    
    /**
     * Returns null when no root has room; otherwise it creates the parent directories, but not the
     * file itself.
     */
    public File saveFile(final String relativeRootPath, final long sizeInBytes){
    	File result = checkSpace(relativeRootPath, sizeInBytes);
    	if (result != null){
    		ensureDirExists(result.getParentFile());
    	}
    	return result;
    }
    
    /**
     * Returns usable bytes minus the 4,000,000-byte margin when that exceeds the size, else 0.
     * Example: 6,000,000 usable bytes and a 3,000,000-byte file leave 2,000,000, so the result is
     * 0.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public long spaceAvailableAtPrimaryStorage(final long sizeInBytes){
    	if (getAppRootDirs().length > 0){
	    	long leftBytesInPrimaryExternal = getAppRootDirs()[0].getUsableSpace() - PRIMARY_SAFE_FREE_SPACE;
			if (leftBytesInPrimaryExternal > sizeInBytes)return leftBytesInPrimaryExternal;
			else return 0;
    	}
		else return 0;
    }
    
    /**
     * Same test on slot 1 with a 9,000,000-byte margin; returns 0 when there is no secondary root.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public long spaceAvailableAtSecondaryExternalStorage(final long sizeInBytes){
    	if (getAppRootDirs().length > 1){
	    	long leftBytesInSecondaryExternal = getAppRootDirs()[1].getUsableSpace() - SECONDARY_SAFE_FREE_SPACE;
			if (leftBytesInSecondaryExternal > sizeInBytes)return leftBytesInSecondaryExternal;
			else return 0;
    	}
		else return 0;
    }
    
    /**
     * Tries secondary first when it is preferred and the file fits, then primary, then secondary,
     * and otherwise returns null. Example with the preference set: 20,000,000 usable bytes on
     * secondary and a 5,000,000-byte file leave 11,000,000, so slot 1 is used. Only the path is
     * built; nothing is written.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public File checkSpace(final String relativeRootPath, final long sizeInBytes){
    	int selectedRootDirIndex = 0;
    	
    	if (getAppRootDirs().length >= 2 && isPreferSecondaryExternalStorage()){
    		if (spaceAvailableAtSecondaryExternalStorage(sizeInBytes) > 0){
    			selectedRootDirIndex = 1;
    		}
    	}
    	
    	if (selectedRootDirIndex == 0){
			if (spaceAvailableAtPrimaryStorage(sizeInBytes) == 0){
				if (spaceAvailableAtSecondaryExternalStorage(sizeInBytes) > 0){
		    		selectedRootDirIndex = 1;
				}
				else return null;
			}
    	}
    	
    	Log.d(TAG, "Free space available at " + (selectedRootDirIndex == 0 ? "primary" : "secondary external")
    			+ " for file " + relativeRootPath + " with size " + sizeInBytes);
    	
    	return new File(getAppRootDirs()[selectedRootDirIndex], relativeRootPath);
    }
    
    /**
     * Creates missing ancestors recursively before this directory, and throws DISK_WRITE_ERROR
     * when mkdirs fails.
     */
    public static void ensureDirExists(final File file){
    	if (!file.exists()){
    		ensureDirExists(file.getParentFile());
    		if (!file.mkdirs()){
    			String errorMsg = "Cannot create directory " + file;
    			Log.e(TAG, errorMsg);
    			throw new ImporterException(ImporterException.Reason.DISK_WRITE_ERROR, errorMsg);
    		}
    	}
    }
    
    /**
     * True as soon as any root has 93% of its usable space above the size, ignoring the fixed
     * margins. Example: 10,000,000 usable bytes give 9,300,000, which is enough for a
     * 9,000,000-byte file.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public boolean isFreeSpaceForFile(final long sizeInBytes){
    	boolean result = false;
    	for (File dataDir: getAppRootDirs()){
			long freeBytesInDirs = (long)(dataDir.getUsableSpace() * COEF_FREE_SPACE);
			if (freeBytesInDirs > sizeInBytes){
				result = true;
				break;
			}
    	}
		return result;
    }

	public File[] getAppRootDirs() {
		return appRootDirs;
	}

	private void setAppRootDirs(final File[] appRootDirs) {
		this.appRootDirs = appRootDirs;
	}

	public boolean isPreferSecondaryExternalStorage() {
		return preferSecondaryExternalStorage;
	}
    
}
