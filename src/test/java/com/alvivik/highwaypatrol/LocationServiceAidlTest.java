/*
 * Checks that onFinishBind, called on a proxy of ILocationServiceAIDL, reaches the stub exactly
 * once. Wrapping the stub in a Binder with no local interface makes asInterface return a proxy.
 * The call is then written to a Parcel, sent through transact and read back by the stub.
 */
package com.alvivik.highwaypatrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationServiceAidlTest {

    @Test
    public void proxyCarriesOnFinishBindAcrossTheBinder() throws RemoteException {
        // A one-element array, since the anonymous stub can only capture effectively final locals.
        final int[] calls = {0};
        ILocationServiceAIDL.Stub service = new ILocationServiceAIDL.Stub() {
            @Override
            public void onFinishBind() {
                calls[0]++;
            }
        };
        // In-process the stub answers itself; a proxy is what a client in another process gets.
        assertSame(service, ILocationServiceAIDL.Stub.asInterface(service));
        IBinder remote = new ForeignBinder(service);
        ILocationServiceAIDL proxy = ILocationServiceAIDL.Stub.asInterface(remote);
        proxy.onFinishBind();
        assertEquals(1, calls[0]);
    }

    /** Hides the local interface, as a binder from another process does. */
    private static class ForeignBinder extends android.os.Binder {
        private final android.os.Binder target;

        ForeignBinder(android.os.Binder target) {
            this.target = target;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            data.setDataPosition(0);
            // Forwards the transaction to the wrapped stub, which reads the interface token and
            // the call from the start of the parcel.
            return target.transact(code, data, reply, flags);
        }
    }
}
