/*
 * Receives the bind callbacks for UposServiceManager. On connect it stores the service interface
 * on the manager and starts login on a new thread; on disconnect it reports code 1 and marks the
 * manager logged out.
 */
package com.dorsaza.upos.sdk.action.base;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dorsaza.upos.uapi.engine.DeviceServiceStub;

class UposServiceConnection implements ServiceConnection {

	final UposServiceManager outer;
	
	UposServiceConnection(UposServiceManager outer) {
		this.outer = outer;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		outer.uposApi = DeviceServiceStub.asInterface(service);
		// Login runs on its own thread, so this callback returns without waiting on the remote
		// invokeCommand.
		new Thread(new LoginRunnable(this)).start();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		outer.statusListener.onStatus(1);
		outer.state = ServiceStatus.LOGOUTED;
	}

}
