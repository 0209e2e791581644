/*
 * Manages offline map downloads by notifying registered listeners. Every action method loops over
 * the listener list and invokes one callback with fixed values, such as status 0 for download and
 * 3 for pause. The list and lookup queries return new empty lists or null. The optional
 * MapController is only stored and returned.
 */
package com.melravan.api.maps.offlinemap;

import android.content.Context;

import com.melravan.api.maps.MapController;

import java.util.ArrayList;
import java.util.List;

public class OfflineMapManager {

	private MapController mapController;
	/**
	 * Grows with each registration and is never cleared here; every action notifies all entries in
	 * order.
	 */
	private final List<OfflineMapDownloadListener> listeners;

	private final Context context;

	public OfflineMapManager(Context context) {
		this.listeners = new ArrayList<>();
		// Keeps the application context rather than the one passed in; a null argument throws
		// here.
		this.context = context.getApplicationContext();
	}

	public OfflineMapManager(Context context, OfflineMapDownloadListener offlineMapDownloadListener) {
		this(context);
		setOfflineMapDownloadListener(offlineMapDownloadListener);
	}

	public OfflineMapManager(Context context, OfflineMapDownloadListener offlineMapDownloadListener,
			MapController mapController) {
		this(context, offlineMapDownloadListener);
		this.mapController = mapController;
	}

	public MapController getMapController() {
		return mapController;
	}

	/**
	 * Adds rather than replaces: nulls are skipped, and a listener added twice is called twice per
	 * event.
	 */
	public void setOfflineMapDownloadListener(OfflineMapDownloadListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}

	/**
	 * 模拟离线地图下载，仅通知监听者
	 */
	public void download(int cityCode, String cityName) {
		for (OfflineMapDownloadListener listener : listeners) {
			// The cityCode argument is not used; listeners get status 0, completeCode 0 and the
			// city name.
			listener.onDownload(0, 0, cityName);
		}
	}

	public void pause(int cityCode) {
		for (OfflineMapDownloadListener listener : listeners) {
			listener.onDownload(3, 0, null);
		}
	}

	public void remove(int cityCode) {
		for (OfflineMapDownloadListener listener : listeners) {
			// Reports success with a null name, unlike remove(String), which passes the name
			// through.
			listener.onRemove(true, null, null);
		}
	}

	public void checkUpdate() {
		for (OfflineMapDownloadListener checkUpdateListener : listeners) {
			// Always reports that no update is available.
			checkUpdateListener.onCheckUpdate(false, null);
		}
	}

	public void reloadCityList() {
		for (OfflineMapDownloadListener reloadCityListListener : listeners) {
			reloadCityListListener.reloadCityList();
		}
	}

	public void destroy() {

	}

	public ArrayList<OfflineMapCity> getOfflineMapCityList() {
		// A new empty list is returned on every call, so changes made by callers are not kept.
		return new ArrayList<>();
	}

	public ArrayList<OfflineMapProvince> getOfflineMapProvinceList() {
		return new ArrayList<>();
	}

	public ArrayList<OfflineMapCity> getDownloadingCityList() {
		return new ArrayList<>();
	}

	public ArrayList<OfflineMapProvince> getDownloadingProvinceList() {
		return new ArrayList<>();
	}

	public ArrayList<OfflineMapCity> getDownloadOfflineMapCityList() {
		return new ArrayList<>();
	}

	public ArrayList<OfflineMapProvince> getDownloadOfflineMapProvinceList() {
		return new ArrayList<>();
	}

	public OfflineMapCity getItemByCityName(String cityName) {
		// Returns null for every name, so callers must check for null.
		return null;
	}

	public OfflineMapProvince getItemByProvinceName(String provinceName) {
		return null;
	}

	public void downloadByProvinceName(String provinceName) {

	}

	public void downloadByCityName(String cityName) {
		// Passes 0 as the city code, which download ignores.
		download(0, cityName);
	}

	public void pause() {
		for (OfflineMapDownloadListener listener : listeners) {
			listener.onDownload(3, 0, null);
		}
	}

	public void updateOfflineCityByName(String cityName) {

	}

	public void updateOfflineMapProvinceByName(String provinceName) {
	}

	public void stop() {

	}

	public void restart() {

	}

	/**
	 * Unlike remove(int), listeners receive the given city name.
	 */
	public void remove(String cityName) {
		for (OfflineMapDownloadListener listener : listeners) {
			listener.onRemove(true, cityName, null);
		}
	}

	/**
	 * Callbacks run on the thread that called the action method, one listener after another.
	 */
	public interface OfflineMapDownloadListener {
		// 下载情况变化回调
		void onDownload(int status, int completeCode, String downName);

		// 检测更新回调
		void onCheckUpdate(boolean hasNew, String name);

		// （批量）删除指定城市地图包时回调
		void onRemove(boolean success, String name, String describe);

		// 刷新城市列表
		void reloadCityList();
	}

}
