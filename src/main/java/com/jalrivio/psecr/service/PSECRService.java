/*
 * Binding hands out the shared RxTransport instance as this service's binder and marks it
 * connected; unbinding clears that flag.
 */
package com.jalrivio.psecr.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.jalrivio.psecr.protocol.engine.RxTransport;

public class PSECRService extends Service {

	public PSECRService() {
	}

	@Override
	public IBinder onBind(Intent intent) {
		RxTransport.getInstance().connected = true;

		return RxTransport.getInstance();
	}

	@Override
	public boolean onUnbind(Intent intent) {
		RxTransport.getInstance().connected = false;

		// The default result is false, so the system will not call onRebind for later clients.
		return super.onUnbind(intent);
	}

}
