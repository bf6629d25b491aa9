// Stand-in for the NewLand terminal's device service ("nld_cloudpos_device_service"): the device
// can't be had, so this plain in-process binder hands out a printer that keeps what it is sent.
// A run binds it for the app's intent.
package com.welvovan.cloudpos.standin;

import android.os.IBinder;

import com.welvovan.cloudpos.aidl.AidlDeviceService;

public class NewLandDeviceStandIn extends AidlDeviceService.Stub {

    public final NewLandPrinterStandIn printer = new NewLandPrinterStandIn();

    @Override
    public IBinder getPrinter() {
        return printer.asBinder();
    }
}
