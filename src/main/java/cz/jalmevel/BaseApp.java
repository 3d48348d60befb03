/*
 * Holds one app-wide object that keeps the application context, a Handler and a shared Picasso
 * instance, all reachable through static getters. The constructor registers itself as the
 * instance, so each getter needs a constructor call first, or instance.get() yields null.
 * copyCachedImages copies the bundled Caches assets folder to external storage once per app
 * version. It tracks the last version in shared preferences.
 */
package cz.jalmevel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.daimajia.slider.library.ImageSliderPicassoFactory;
import com.squareup.picasso.Picasso;

import cz.jalmevel.picasso.PicassoDiskCache;
import cz.jalmevel.util.EmptinessChecker;
import cz.jalmevel.util.IOUtils;
import cz.jalmevel.util.Platform;

import java.util.concurrent.atomic.AtomicReference;

import org.taltevik.StorageHelper;

public class BaseApp {
	
	private static final String DEFAULT_PREFERENCES = "DEFAULT_PREFERENCES";
	private final static String LAST_APP_VERSION = "LAST_APP_VERSION";

	/**
	 * Each new BaseApp replaces the previous one; the getters always read the most recent.
	 */
	protected static AtomicReference<BaseApp> instance = new AtomicReference<BaseApp>();
	
	protected final Context context;
	protected final Handler handler;
	protected Picasso picasso;
	
	public BaseApp(Context context) {
		this.context = context;
		this.handler = new Handler();
		instance.set(this);
		// Picasso is built with PicassoDiskCache as its memory cache and handed to the image
		// slider, so both load through one cache.
		Picasso.Builder builder = new Picasso.Builder(context);
        builder.memoryCache(new PicassoDiskCache(context));
        picasso = builder.build();
        // The image slider loads its slides through the same Picasso.
        ImageSliderPicassoFactory.setPicasso(picasso);
	}

	public static Context getContext() {
		return instance.get().context;
	}
	
	public static Handler getHandler() {
		return instance.get().handler;
	}
	
	public static Picasso getPicasso() {
		return instance.get().picasso;
	}
	
	/**
	 * The cast is unchecked: the caller picks T, and a wrong type fails with ClassCastException
	 * where the result is assigned.
	 */
	public static <T extends BaseApp> T getInstance() {
		return (T)instance.get();
	}
	
	protected void copyCachedImages(Context context) {
		StorageHelper.init(context, false);
		try {
			final String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				String lastAppVersion = getLastAppVersion();
				String currentAppVersion = Platform.getAppVersionName(context);
				// An empty stored version, as on first run, or one that differs from the installed
				// version triggers the copy; an equal one skips it.
				if(EmptinessChecker.isEmpty(lastAppVersion) || !lastAppVersion.equals(currentAppVersion)) {
					//App has been installed or updated ->  copy cache folder to external storage
					IOUtils.copyAssetsFolderUsingStorageHelper(context, "Caches");
					// The version is stored only after the copy returns, so a copy that throws is
					// tried again on the next call.
					putLastAppVersion(currentAppVersion);
				}
			}

		} catch (Exception ex) {
			// Any failure is logged and swallowed, so the caller carries on without the copied
			// cache.
			Log.e("BaseApp", "Error while copying asset cache", ex);
		}
	}
	
	
	private String getLastAppVersion() {
		SharedPreferences sharedPref = getContext().getSharedPreferences(
				DEFAULT_PREFERENCES, Context.MODE_PRIVATE);
		return sharedPref.getString(LAST_APP_VERSION, "");
	}

	private void putLastAppVersion(String lastAppVersion) {
		SharedPreferences sharedPref = getContext().getSharedPreferences(
				DEFAULT_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putString(LAST_APP_VERSION, lastAppVersion);
		editor.apply();
	}

}
