/*
 * Bootstraps an application whose subclass names its data store, session data and database manager
 * classes. onCreate creates the first two by reflection and registers each through setInstance. It
 * wraps them in a static VTBaseApplicationData, then loads saved store fields and opens the
 * database before the subclass init runs. The image loader is configured afterwards, even when
 * reflection fails, and getData hands the shared holder to the rest of the library.
 */
package com.obdavex.lib.android;

import android.app.Application;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdavex.lib.android.core.db.VTBaseDatabaseManager;

public abstract class VTBaseApplication extends Application {

	private static VTBaseApplicationData sData;

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			VTBaseDataStore dataStore = getDataStoreClass().newInstance();
			VTBaseSessionData sessionData = getSessionDataClass().newInstance();

			dataStore.setInstance(dataStore);
			sessionData.setInstance(sessionData);

			// sData must be set before load runs, because VTBaseDataStore.load writes into the
			// store it gets back through getData; moving this line down would make load throw.
			sData = new VTBaseApplicationData(dataStore, sessionData, isDebugable());

			dataStore.load(this);
			sessionData.initBaseSessionData(this, getDatabaseManagerClass());

			sessionData.init(this);

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		initImageLoader();
	}

	public void initImageLoader() {
		// UNIVERSAL IMAGE LOADER SETUP
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The disk cache keeps at most 100 files, while the default display options skip memory
		// caching and use RGB_565 with power-of-two sampling to shrink decoded bitmaps.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).defaultDisplayImageOptions(defaultOptions).diskCacheFileCount(100).build();

		ImageLoader.getInstance().init(config);
		// END - UNIVERSAL IMAGE LOADER SETUP
	}

	public boolean isDebugable() {
		return true;
	}

	public abstract Class<? extends VTBaseDataStore> getDataStoreClass();

	public abstract Class<? extends VTBaseSessionData> getSessionDataClass();

	public abstract Class<? extends VTBaseDatabaseManager> getDatabaseManagerClass();

	public static VTBaseApplicationData getData() {
		// fails fast when the application data has not been created yet
		if (sData == null) {
			throw new NullPointerException();
		}
		return sData;
	}

}
