/*
 * Defines a one-call Binder interface with a local half and a remote half. A caller holding an
 * IBinder goes through asInterface, which returns the in-process implementation when
 * queryLocalInterface finds one and otherwise wraps the binder in a Proxy. The Proxy writes
 * registerCallback's two binders into a Parcel and transacts code 1. On the receiving side,
 * Stub.onTransact reads them back in the same order and calls the concrete registerCallback. Both
 * sides must agree on DESCRIPTOR and on the transaction code.
 */
package valledor.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the framework app's service; only the call that hands it the callback and
 * the file data service is declared.
 */
public interface FrameworkService extends IInterface {
    void registerCallback(FrameworkCallback callback, FileData fileData) throws RemoteException;

    abstract class Stub extends Binder implements FrameworkService {
        /**
         * Interface token that the Proxy writes and that enforceInterface checks on arrival, so it
         * must match the peer's copy exactly.
         */
        private static final String DESCRIPTOR = "valledor.framework.sdk.ISAFFrameworkService";
        /**
         * Transaction code, equal to IBinder.FIRST_CALL_TRANSACTION, the first code open to user
         * calls.
         */
        static final int TRANSACTION_registerCallback = 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface on it returns this
            // object for callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static FrameworkService asInterface(IBinder binder) {
            IInterface iin;
            // A null binder yields null rather than a Proxy.
            if (binder == null) {
                return null;
            }
            iin = binder.queryLocalInterface(DESCRIPTOR);
            return (iin == null || !(iin instanceof FrameworkService)) ? new Proxy(binder) : (FrameworkService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_registerCallback:
                    data.enforceInterface(DESCRIPTOR);
                    // The binders are read in the order the Proxy writes them: callback, then file data.
                    registerCallback(FrameworkCallback.Stub.asInterface(data.readStrongBinder()),
                            FileData.Stub.asInterface(data.readStrongBinder()));
                    // Writes the no-exception header that the Proxy's readException expects in the
                    // reply.
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements FrameworkService {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerCallback(FrameworkCallback callback, FileData fileData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    _data.writeStrongBinder(fileData != null ? fileData.asBinder() : null);
                    // Flags of 0 make this a blocking two-way call, so the reply is available once
                    // transact returns.
                    this.remote.transact(TRANSACTION_registerCallback, _data, _reply, 0);
                    // Rethrows any exception the remote side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool whether or not the transaction threw.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
