package com.dravomex;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's LocationManager as a device gives it to an app that targets API 10: GpsStatus
 * listeners are accepted (Robolectric refuses them above API 30) and can be handed the first fix.
 */
@Implements(LocationManager.class)
public class ShadowGpsLocationManager extends ShadowLocationManager {
	private final List<GpsStatus.Listener> gpsListeners = new ArrayList<GpsStatus.Listener>();

	@Implementation
	protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
		if (!gpsListeners.contains(listener)) gpsListeners.add(listener);
		return true;
	}

	@Implementation
	protected void removeGpsStatusListener(GpsStatus.Listener listener) {
		gpsListeners.remove(listener);
	}

	public void firstFix() {
		for (GpsStatus.Listener listener : new ArrayList<GpsStatus.Listener>(gpsListeners))
			listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
	}
}
