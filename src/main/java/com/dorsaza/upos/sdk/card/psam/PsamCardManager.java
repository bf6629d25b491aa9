/*
 * Manages one PSAM card session through the remote service, tracking whether the card is QUITED or
 * INITED and which slot was opened. Callers must init a slot, then exchange APDUs, then quit
 * before they can init again. Every public method first requires the service manager to exist and
 * be LOGINED; otherwise it logs the manager and its state and throws SdkException. Each operation
 * runs as an Action executed with a null handler, and its result is read from getRet().
 */
package com.dorsaza.upos.sdk.card.psam;

import android.os.RemoteException;
import android.util.Log;

import com.dorsaza.upos.sdk.ManagedModule;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.psam.PsamExchangeAction;
import com.dorsaza.upos.sdk.action.psam.PsamInitAction;
import com.dorsaza.upos.sdk.action.psam.PsamQuitAction;
import com.dorsaza.upos.sdk.action.psam.SetPsamConfigAction;
import com.dorsaza.upos.sdk.action.base.ServiceStatus;
import com.dorsaza.upos.sdk.action.base.UposServiceManager;
import com.dorsaza.upos.sdk.card.cpu.Apdu;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

import java.util.Map;

public class PsamCardManager implements ManagedModule {
    private static final String TAG = "PsamCardManager";
    /**
     * Starts as QUITED. It becomes INITED only after a successful init, and quit sets it back to
     * QUITED.
     */
    private PsamState state;
    /**
     * The slot of the current session is written only when init succeeds, and exchange and quit
     * reuse it.
     */
    private CardSlot slot;

    public PsamCardManager() {
        this.state = PsamState.QUITED;
    }

    /**
     * Opens a PSAM session on the given slot and returns the init action's boolean. For example,
     * with state QUITED and a slot the service knows, a true result sets state to INITED and
     * records the slot. A false result leaves both unchanged, so init can be tried again.
     */
    public synchronized boolean init(CardSlot slot, byte[] options) throws SdkException, CallServiceException {
        // Once the first half is true, the second half reduces to state == LOGINED.
        if(UposServiceManager.getInstance() != null && (UposServiceManager.getInstance() == null || UposServiceManager.getInstance().getState() == ServiceStatus.LOGINED)) {
            try {
                // The slot must exist on the service side, and this is checked before the session
                // state. A missing slot and a RemoteException both end in SdkException.
                if(UposServiceManager.getInstance().getUposApi().getPsamCard(slot.toInt()) == null) {
                    Log.e("PsamCardManager", "slot no " + slot + " with no card slot");
                    throw new SdkException();
                }
            } catch (RemoteException e) {
                Log.e("PsamCardManager", "", e);
                throw new SdkException();
            }

            // A second init without a quit is refused. The log names the slot from the earlier
            // session, not the new one.
            if(this.state != PsamState.QUITED) {
                Log.e("PsamCardManager", "psam slot " + this.slot + " not quited");
                throw new SdkException();
            } else {
                Action action = new PsamInitAction(slot, options);
                action.execute((String)null);
                boolean ret = ((Boolean)action.getRet()).booleanValue();
                if(ret) {
                    this.state = PsamState.INITED;
                    this.slot = slot;
                }

                return ret;
            }
        } else {
            Log.e("PsamCardManager", "main action is " + UposServiceManager.getInstance() + " in PsamCardManager init");
            if(UposServiceManager.getInstance() != null) {
                Log.e("PsamCardManager", "main action status is " + UposServiceManager.getInstance().getState());
            }

            throw new SdkException();
        }
    }

    /**
     * Sends a PSAM configuration map and returns the action's boolean. A null map is logged and
     * treated as success without contacting the service. This method is not synchronized and
     * ignores the session state.
     */
    public boolean setConfig(Map configMap) throws SdkException, CallServiceException {
        if(UposServiceManager.getInstance() != null && (UposServiceManager.getInstance() == null || UposServiceManager.getInstance().getState() == ServiceStatus.LOGINED)) {
            if(configMap == null) {
                Log.e("PsamCardManager", "options is null");
                return true;
            } else {
                Action action = new SetPsamConfigAction(configMap);
                action.execute((String)null);
                return ((Boolean)action.getRet()).booleanValue();
            }
        } else {
            Log.e("PsamCardManager", "main action is " + UposServiceManager.getInstance() + " in setConfig");
            if(UposServiceManager.getInstance() != null) {
                Log.e("PsamCardManager", "main action status is " + UposServiceManager.getInstance().getState());
            }

            throw new SdkException();
        }
    }

    /**
     * Sends one APDU to the slot opened by init and returns the action's int result. Calling it
     * while QUITED throws SdkException.
     */
    public synchronized int exchange(Apdu apduSend) throws SdkException, CallServiceException {
        if(UposServiceManager.getInstance() != null && (UposServiceManager.getInstance() == null || UposServiceManager.getInstance().getState() == ServiceStatus.LOGINED)) {
            if(this.state != PsamState.INITED) {
                Log.e("PsamCardManager", "psam card is not inited");
                throw new SdkException();
            } else {
                Action action = new PsamExchangeAction(this.slot, apduSend);
                action.execute((String)null);
                return ((Integer)action.getRet()).intValue();
            }
        } else {
            Log.e("PsamCardManager", "main action is " + UposServiceManager.getInstance() + " in PsamCardManager exchange");
            if(UposServiceManager.getInstance() != null) {
                Log.e("PsamCardManager", "main action status is " + UposServiceManager.getInstance().getState());
            }

            throw new SdkException();
        }
    }

    /**
     * Ends the session on the stored slot. The state returns to QUITED after the quit action runs,
     * and the action's result is not read; if execute throws, the state stays INITED.
     */
    public synchronized void quit() throws SdkException, CallServiceException {
        if(UposServiceManager.getInstance() != null && (UposServiceManager.getInstance() == null || UposServiceManager.getInstance().getState() == ServiceStatus.LOGINED)) {
            if(this.state != PsamState.INITED) {
                Log.e("PsamCardManager", "psam card is not inited");
                throw new SdkException();
            } else {
                Action action = new PsamQuitAction(this.slot);
                action.execute((String)null);
                this.state = PsamState.QUITED;
            }
        } else {
            Log.e("PsamCardManager", "main action is " + UposServiceManager.getInstance() + " in PsamCardManager quit");
            if(UposServiceManager.getInstance() != null) {
                Log.e("PsamCardManager", "main action status is " + UposServiceManager.getInstance().getState());
            }

            throw new SdkException();
        }
    }
}
