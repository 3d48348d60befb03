/*
 * Gives access to files bundled in the APK's assets, either as a stream from the AssetManager, as
 * a copy on the file system made through StorageHelper under the copied_assets folder, or as
 * URL-style path strings for web views and image loaders. getFSFile reuses an earlier copy only
 * when its size equals the asset's length; otherwise it writes a new one. The stream and copy
 * methods use BaseApp's context, so that context must exist before they are called.
 */
package cz.jalmevel.util;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import cz.jalmevel.BaseApp;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.taltevik.StorageHelper;

public class AssetUtils {
    
    public static final String TAG = AssetUtils.class.getName();
    public static final String FILESYSTEM_ASSETS_PATH = "copied_assets";
    
    public static boolean isFileCopied(String path) {
        StorageHelper inst = StorageHelper.getInstance();
        // The relative asset path is kept under the folder prefix, so "img/a.png" is looked up as
        // "copied_assets/img/a.png".
        String fsFileName = FILESYSTEM_ASSETS_PATH+'/'+path;
        File fsFile = inst.findFile(fsFileName);
        return  (fsFile!=null && fsFile.exists());
    }

    /**
     * Copies the asset to the file system unless a copy of the same size already exists.
     */
    public static File getFSFile(final String path) {
        Log.d(TAG, "Finding asset file " + path); //$NON-NLS-1$
        
        File res = null;
        
        AssetFileDescriptor descriptor = null;
        try {
            
            AssetManager assetManager = BaseApp.getContext().getAssets();
            
            try {
                // openFd works only for assets stored uncompressed in the APK; for a compressed
                // asset it throws IOException and the method returns null.
                descriptor = assetManager.openFd(path);
            } catch (IOException e) {
                Log.e(TAG, "Asset file " + path + " not found is APK asset folder", e); //$NON-NLS-1$ //$NON-NLS-2$
                return null;
            }
            
            StorageHelper inst = StorageHelper.getInstance();
            String fsFileName = FILESYSTEM_ASSETS_PATH+'/'+path;
            File existingFile = inst.findFile(fsFileName);
            if (existingFile!=null)
            {
                // Size is the only check, so an outdated copy with the same length as the asset is
                // returned unchanged.
                if (descriptor.getLength()==existingFile.length())
                {
                    Log.d(TAG, "Asset file already copied");
                    res = existingFile;
                    return res;
                }
                else
                {
                    Log.d(TAG, "Asset file already copied but wrong size "+descriptor.getLength()+" vs"+existingFile.length());
                }
            }
            
            res = inst.saveFile("Caches/"+fsFileName, descriptor.getDeclaredLength());
        
            // A null result from saveFile skips the copy, and the method then returns null.
            if (res!=null)
            {
                // The parent directory is created first because the copy writes straight into res.
                IOUtils.ensureDirExists(res.getParentFile());
                
                IOUtils.copyFile(descriptor.createInputStream(), res);
            
            }
            
        } catch (IOException e) {
            Log.e(TAG, "Error while opening asset file " + path, e); //$NON-NLS-1$
            return null;
        }
        finally 
        {
            // The descriptor is closed on every path, including the early returns above; a failure
            // to close is ignored so it cannot replace the result.
            if (descriptor!=null)
            {
                try
                {
                    descriptor.close();
                }
                catch (Exception e)
                {
                    // ignore close failure
                }
            }
        }
        

        return res;
    }

    /**
     * Unlike getFSFile, open also works for compressed assets; the caller owns the returned stream
     * and must close it.
     */
    public static InputStream getInputStream(final String path) {
        Log.d(TAG, "Finding asset file " + path); //$NON-NLS-1$
        
        AssetManager assetManager = BaseApp.getContext().getAssets();
        
        InputStream inps = null;
        try {
            inps = assetManager.open(path);
        } catch (IOException e) {
            Log.e(TAG, "Asset file " + path + " not found is APK asset folder", e); //$NON-NLS-1$ //$NON-NLS-2$
            return null;
        }
        return inps;
    }
    
    
    
    private static final String ANDROID_ASSETS_LOCATION = "android_asset";

    /**
     * Returns Path to asset file compatible with webview webkit. Be aware! This path does not have any meaning elsewhere!
     * 
     * @param path
     *            Path to file relative to assets directory
     */
    public static String getWebViewPath(String path) {

        return "file:///" + ANDROID_ASSETS_LOCATION + "/" + path;
    }

    public static String getPicassoPath(String path) {

        return "file:///" + ANDROID_ASSETS_LOCATION + "/" + path;
    }
    
    public static File getWebViewFile(String path) {
        return new File(getWebViewPath(path));
    }
    
    public static String getImagesPath(String path) {
        return "assets:///"+path;
    }
    public static File getImagesFile(String path) {
        return new File(getImagesPath(path));
    }

}
