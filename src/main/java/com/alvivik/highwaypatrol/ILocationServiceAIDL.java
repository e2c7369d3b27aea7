/*
 * Declares a Binder IPC contract with a single no-argument call, onFinishBind, that returns
 * nothing. Stub is the receiving side: it registers itself under DESCRIPTOR and routes incoming
 * transaction codes to onFinishBind. Proxy is the calling side: it wraps a remote IBinder and
 * turns onFinishBind into a transaction carrying only the descriptor token. asInterface chooses
 * between them, so callers in the same process get the Stub object directly and other callers get
 * a Proxy.
 */
package com.alvivik.highwaypatrol;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ILocationServiceAIDL extends IInterface {
    void onFinishBind() throws RemoteException;

    /**
     * Subclasses implement onFinishBind. The constructor's attachInterface call is what lets
     * queryLocalInterface in asInterface find this object for same-process callers.
     */
    public static abstract class Stub extends Binder implements ILocationServiceAIDL {
        private static final String DESCRIPTOR = "com.alvivik.highwaypatrol.ILocationServiceAIDL";
        static final int TRANSACTION_onFinishBind = 1;

        private static class Proxy implements ILocationServiceAIDL {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override
            public void onFinishBind() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Code 1 equals TRANSACTION_onFinishBind, which onTransact dispatches on. Flag
                    // 0 makes the call wait for the reply.
                    this.mRemote.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply, so remote
                    // failures surface to the caller here.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. Returns the local Stub when one with a matching
         * descriptor is attached, and otherwise wraps the binder in a new Proxy.
         */
        public static ILocationServiceAIDL asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            return (localInterface == null || !(localInterface instanceof ILocationServiceAIDL)) ? new Proxy(binder) : (ILocationServiceAIDL) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Throws if the caller's token differs from DESCRIPTOR, so a call from another
                    // interface never reaches onFinishBind.
                    data.enforceInterface(DESCRIPTOR);
                    onFinishBind();
                    reply.writeNoException();
                    return true;
                // On this code the stub only writes its descriptor back into the reply and does
                // not call onFinishBind.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
