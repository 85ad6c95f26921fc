/*
 * Bound service that hands out the id stored under "openudid" in its "openudid_prefs" preferences
 * through a raw Binder.
 */
package com.android.vanilla.tools;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

public class OpenUDID_service extends Service {

	@Override
	public IBinder onBind(Intent arg0) {
		Binder binder = new Binder() {
			@Override
			public boolean onTransact(int code, Parcel data, Parcel reply,
					int flags) {
				final SharedPreferences pre = getSharedPreferences(
						"openudid_prefs", MODE_PRIVATE);
				// Echo the caller's value back, followed by the stored id
				reply.writeInt(data.readInt());
				reply.writeString(pre.getString("openudid", null));
				// Answers every transaction code the same way; a missing id is written as null.
				return true;
			}
		};
		return binder;
	}

}
