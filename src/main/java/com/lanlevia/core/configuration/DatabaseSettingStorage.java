/*
 * Keeps a SettingMap in step with the rows of the TM_SETTING table. The first load reads every
 * row; later loads read only rows stamped at or after the newest timestamp seen so far. Loaded
 * rows are merged into the map without overwriting entries the caller has edited, and save inserts
 * or updates each edited entry. The guids table links each key to its row's primary key, so a
 * second save updates the row instead of inserting another. lastTimestamp and the loaded flag
 * decide whether the next load runs and how much it reads, and the sync listeners registered by
 * load clear them when the registry reports changes to SettingData.
 */
package com.lanlevia.core.configuration;

import com.lanlevia.common.service.IUserService;
import com.lanlevia.common.service.sync.SyncRegistry;
import com.lanlevia.core.data.IDatabase;
import com.lanlevia.core.events.EventAggregator;
import com.lanlevia.core.events.EventsMarker;
import com.lanlevia.shared.core.common.sync.SyncFilter;
import com.lanlevia.shared.core.common.sync.SyncListener;

import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DatabaseSettingStorage implements SettingStorage {
	private final IDatabase database;
	private final IUserService userService;
	private final SyncRegistry syncService;
	private final EventAggregator eventBus;
	/**
	 * Maps each key to its row's primary key. applyRows fills it from loaded rows and save fills
	 * it after an insert; a key present here makes save issue an update.
	 */
	private final Hashtable<String, UUID> guids = new Hashtable<String, UUID>();
	/**
	 * Newest SET_TIMESTAMP applied so far; null makes the next load read the whole table and cull
	 * entries that have no row.
	 */
	private Date lastTimestamp;
	/**
	 * Set after a load completes so that later load calls return at once, until a sync listener
	 * clears it.
	 */
	private boolean loaded = false;

	public DatabaseSettingStorage(IDatabase database, IUserService userService, SyncRegistry syncService,
								  EventAggregator eventBus) {
		this.database = database;
		this.userService = userService;
		this.syncService = syncService;
		this.eventBus = eventBus;
	}

	/**
	 * The key match ignores case, so a row keyed "Theme" counts as present for a setting named
	 * "theme" when deciding orphans.
	 */
	private boolean hasKey(List<SettingData> settingData, String key) {
		for (SettingData data : settingData) {
			if (key.equalsIgnoreCase(data.getKey())) {
				return true;
			}
		}
		return false;
	}

	private SettingData toSettingData(Setting setting) {
		SettingData settingData = new SettingData();

		// Only Global scope maps to user id -1; User and Server scopes both take the current
		// user's id, and applyRows reads any id other than -1 back as User.
		settingData.setUsrId(setting.getScope() == SettingScope.Global ? -1 : userService.getUser().getUserID());
		settingData.setAppRef("TM");
		settingData.setKey(setting.getName());
		settingData.setEncrypt(setting.isEncrypt());

		if (setting.getValue() == null) {
			// A null value is stored under this type name, which parseValue turns back into null
			// unless that name has been registered in TypeNames.
			settingData.setTypeName("System.Object, mscorlib");
		} else {
			// A value class not registered in TypeNames yields a null type name here.
			settingData.setTypeName(TypeNames.getTypeName(setting.getValue().getClass()));
		}

		settingData.setValue(ValueConverter.toValueString(setting.getValue()));

		// The write time becomes the row timestamp that later incremental loads compare against.
		settingData.setTimestamp(new Date());
		return settingData;

	}

	private final SyncListener changeListener = new SyncListener() {

		@Override
		public void onChanged() {
			// Clearing loaded makes the next load run an incremental query, and subscribers to
			// EventsMarker are told that settings changed.
			loaded = false;
			eventBus.publish(EventsMarker.class, new EventsMarker());
		}

	};
	private final SyncListener resetListener = new SyncListener() {

		@Override
		public void onChanged() {
			loaded = false;
			// Dropping lastTimestamp as well makes the next load a full read that also culls
			// orphans.
			lastTimestamp = null;

		}

	};
	/**
	 * True when the map has no entry for the key or its entry has no pending edit, meaning a
	 * stored row may replace it.
	 */
	private static boolean isNotModified(String key, SettingMap currentSettings) {
		return !currentSettings.containsKey(key) ||
				!currentSettings.get(key).isModified();
	}

	/**
	 * An entry counts as an orphan only when it has no pending edit and no row shares its name, so
	 * local edits survive a full reload.
	 */
	private boolean isOrphan(List<SettingData> settingData, Setting setting) {
		return !setting.isModified() &&
				!hasKey(settingData, setting.getName());
	}
	private void applyRows(SettingMap currentSettings, List<SettingData> settingData, boolean cullSyncedData) {
		for (SettingData settingDatum : settingData) {
			String key = settingDatum.getKey();
			// a user-scoped setting takes precedence over a global row with the same key
			if (settingDatum.getUsrId() == -1 && currentSettings.containsKey(key)
					&& currentSettings.get(key).getScope() == SettingScope.User) {
				continue;
			}
			if (isNotModified(key, currentSettings)) {
				SettingScope scope = settingDatum.getUsrId() == -1 ? SettingScope.Global : SettingScope.User;
				boolean flag = settingDatum.isEncrypt();
				Object value;
				try {
					// A malformed number or a null type name throws here and the row is skipped;
					// an unrecognised type name instead yields a null value.
					value = ValueConverter.parseValue(settingDatum.getTypeName(), settingDatum.getValue());
				}
				catch (Exception err) {
					continue;
				}
				currentSettings.put(key, new Setting(scope, key, value, flag));
				// Recording the row's guid makes a later save of this key update that row.
				guids.put(key, settingDatum.getGuid());

				// Keeps the maximum timestamp: with rows at 10:00 and 10:05 it ends at 10:05,
				// whatever order they arrive in.
				if (lastTimestamp == null || settingDatum.getTimestamp()
						.after(lastTimestamp)) {
					lastTimestamp = settingDatum.getTimestamp();
				}
			}
		}

		// Only a full read sees every row, so culling after an incremental read would drop
		// settings that were merely unchanged since the last read.
		if (cullSyncedData) {
			Iterator<Map.Entry<String, Setting>> iterator = currentSettings.entrySet()
					.iterator();
			while (iterator.hasNext()) {
				if (isOrphan(settingData, iterator.next()
						.getValue())) {
					iterator.remove();
				}
			}
		}
	}

	@Override
	public void save(SettingMap settings) {

		for (Map.Entry<String, Setting> entry : settings.entrySet()) {
			// Null entries and entries with no pending edit are not written.
			if (entry.getValue() == null || !entry.getValue()
					.isModified()) {
				continue;
			}

			SettingData record = toSettingData(entry.getValue());

			if (this.guids.containsKey(entry.getKey())) {
				record.setGuid(this.guids.get(entry.getKey()));
				this.database.update(record);
			} else {
				// A new key gets a random guid, which is remembered so the next save of this key
				// updates the same row.
				UUID guid = UUID.randomUUID();
				record.setGuid(guid);
				this.database.insert(record);
				this.guids.put(entry.getKey(), guid);
			}

		}
	}
	@Override
	public void load(SettingMap settings) {
		if (this.loaded) {
			return;
		}

		List<SettingData> rows;

		if (lastTimestamp != null) {
			// The >= comparison means rows stamped exactly at lastTimestamp are read and applied
			// again.
			rows = database.query(SettingData.class,
					"SELECT SET_GUID, SET_USR_ID, SET_KEY, " +
							"SET_TYPE, SET_ENCRYPT, SET_VALUE, SET_TIMESTAMP " +
							"FROM TM_SETTING WHERE SET_TIMESTAMP >= ?", lastTimestamp);
		} else {
			rows = database.query(SettingData.class,
					"SELECT SET_GUID, SET_USR_ID, SET_KEY, " +
							"SET_TYPE, SET_ENCRYPT, SET_VALUE, SET_TIMESTAMP " +
							"FROM TM_SETTING");
		}
		// Culling is requested only when this was the full read.
		applyRows(settings, rows, lastTimestamp == null);


		this.loaded = true;

		// Listeners are registered after the map is filled, on every load that gets past the
		// loaded check.
		syncService.startListeningToType(SettingData.class, changeListener);
		syncService.startListeningToTypeChanges(SettingData.class, resetListener, SyncFilter.RESET);
	}

}
