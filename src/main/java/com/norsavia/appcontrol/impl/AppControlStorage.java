/*
 * Persists the app-control settings: a black list and a white list of rule items, plus the active
 * mode. Instances come from SettingsHolder2.getOrCreate through newInstance, init fills any
 * missing field with defaults, and save writes the whole object back through the same
 * ServiceStateStorage. The getters return the stored lists themselves, not copies, so changes made
 * to them are written by the next save.
 */
package com.norsavia.appcontrol.impl;

import android.content.Context;

import com.norsavia.appcontrol.AppControlItem;
import com.norsavia.appcontrol.AppControlMode;
import com.norsavia.shared.GeneralSettingsStorage;
import com.norsavia.shared.iface.ServiceStateStorage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.core.SettingsHolder2;

public class AppControlStorage extends GeneralSettingsStorage {
	private static final long serialVersionUID = 1L;
	private List<AppControlItem> mBlackList;
	private List<AppControlItem> mWhiteList;
	private AppControlMode mMode;

	/**
	 * transient, so it is not serialized with the settings. It is set only by init, which must run
	 * on this object before save.
	 */
	private transient ServiceStateStorage m_persistentStorage;

	public AppControlStorage(Context context, ServiceStateStorage persistentStorage) {
		super(context, persistentStorage);
	}

	private static final AppControlStorage load(Context context, ServiceStateStorage persistentStorage) {
		AppControlStorage res;
		SettingsHolder2<AppControlStorage> settingsHolder = new SettingsHolder2<AppControlStorage>(persistentStorage);
		res = settingsHolder.getOrCreate(context, AppControlStorage.class);
		return res;
	}

	public static final AppControlStorage newInstance(Context context, ServiceStateStorage persistentStorage) {
		return load(context, persistentStorage);
	}

	public List<AppControlItem> getBlackList() {
		return mBlackList;
	}

	public AppControlMode getMode() {
		return mMode;
	}

	public List<AppControlItem> getWhiteList() {
		return mWhiteList;
	}

	@Override
	public void init(Context context, ServiceStateStorage persistentStorage) {
		// Fills gaps left by a fresh or older stored object with empty lists and BlackList mode;
		// existing values are kept.
		if (mBlackList == null) {
			mBlackList = new ArrayList<AppControlItem>();
		}

		if (mWhiteList == null) {
			mWhiteList = new ArrayList<AppControlItem>();
		}

		if (mMode == null) {
			mMode = AppControlMode.BlackList;
		}

        m_persistentStorage = persistentStorage;
	}

	/**
	 * Creates a new holder each time and stores this object as the settings. The method is
	 * synchronized on this, so two concurrent saves of the same object do not interleave.
	 */
	public synchronized void save() throws IOException {
		SettingsHolder2<AppControlStorage> settingsHolder = new SettingsHolder2<AppControlStorage>(m_persistentStorage);
		
		settingsHolder.setSettings(this);
	}

	public void setMode(AppControlMode mode) {
		mMode = mode;
	}
}
