package com.obdavex.lib.android;

/**
 * Holder created once per process by VTBaseApplication.onCreate. All fields are final, so the
 * store, the session data and the debug flag never change afterwards.
 */
public class VTBaseApplicationData {

	private final boolean mIsDebugable;
	private final VTBaseDataStore mDataStore;
	private final VTBaseSessionData mSessionData;

	/**
	 * Values are passed in as built by VTBaseApplication; nothing here checks them for null.
	 */
	public VTBaseApplicationData(VTBaseDataStore dataStore, VTBaseSessionData sessionData, boolean isDebugable) {
		mDataStore = dataStore;
		mSessionData = sessionData;
		mIsDebugable = isDebugable;
	}

	/**
	 * Gets the application's data store, a container for long-term data.
	 * 
	 * @return <code>VTBaseDataStore</code>; the applications permanent data
	 *         store, which should be subclassed from
	 *         <code>VTBaseDataStore</code>; dependent of
	 *         <code>VTBaseApplication.getDataStoreClass()</code>
	 */
	public VTBaseDataStore getDataStore() {
		return mDataStore;
	}

	/**
	 * Gets the application's session data store, a container for short-term
	 * data.
	 * 
	 * @return <code>VTBaseSessionData</code>; the applications session data
	 *         store, which should be subclassed from
	 *         <code>VTBaseSessionData</code>; dependent of
	 *         <code>VTBaseApplication.getSessionDataClass()</code>
	 */
	public VTBaseSessionData getSessionData() {
		return mSessionData;
	}
	/**
	 * Checks if application in debug mode or not.
	 * @return <code>true</code> if application debugable; otherwise <code>false</code>.
	 */
	public boolean isDebugable() {
		return mIsDebugable;
	}

}
