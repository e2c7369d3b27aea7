// Stand-in for the binder interface of the handheld's NVRAM service ("NvRAMAgent", MediaTek),
// which can't be had here: asInterface gives the service only when the binder holds it locally;
// with no service (a null binder, as here) there is none and ZHDRegister reads no record.
package com.meldara.code.dev;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface NvRAMAgent extends IInterface {

    byte[] readFile(int fileId) throws RemoteException;

    int writeFile(int fileId, byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements NvRAMAgent {
        private static final String DESCRIPTOR = "NvRAMAgent";

        public static NvRAMAgent asInterface(IBinder binder) {
            if (binder == null)
                return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof NvRAMAgent ? (NvRAMAgent) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
