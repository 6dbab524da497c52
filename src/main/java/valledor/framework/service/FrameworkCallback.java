/*
 * Defines the binder callback contract in the usual AIDL shape: an interface, a Stub that
 * unmarshals incoming transactions and calls the local implementation, and a Proxy that marshals
 * calls onto a remote IBinder. Both ends must share the descriptor and the transaction codes, and
 * the Stub must read arguments in the order the Proxy writes them. Every call is two-way: the
 * proxy blocks for the reply, and readException rethrows any exception recorded in it.
 */
package valledor.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface FrameworkCallback extends IInterface {
    void reportStatus(String pkg, int status) throws RemoteException;

    /**
     * Only position matters on the wire: the first int written here is the first int onTransact
     * reads, whatever name each side gives it.
     */
    void reportProgress(String pkg, int stage, int progress) throws RemoteException;

    void notifyInstalled(String pkg) throws RemoteException;

    void notifyRemoved(String pkg) throws RemoteException;

    long queryLength(String pkg) throws RemoteException;

    void reportError(String pkg, int error) throws RemoteException;

    abstract class Stub extends Binder implements FrameworkCallback {
        /**
         * Written as the interface token by every proxy call and checked by enforceInterface on
         * receipt, so both processes must hold the identical string; it is also the answer to
         * INTERFACE_TRANSACTION.
         */
        private static final String DESCRIPTOR = "valledor.framework.sdk.ISAFFrameworkCallback";
        /**
         * The codes do not follow declaration order, and each one must match on both ends; they
         * run from 1, which equals IBinder.FIRST_CALL_TRANSACTION, to 6.
         */
        static final int TRANSACTION_notifyInstalled = 1;
        static final int TRANSACTION_notifyRemoved = 6;
        static final int TRANSACTION_queryLength = 4;
        static final int TRANSACTION_reportError = 3;
        static final int TRANSACTION_reportProgress = 2;
        static final int TRANSACTION_reportStatus = 5;

        public Stub() {
            // Registers this object as the local implementation for the descriptor, so
            // queryLocalInterface in the same process returns it directly.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from the same process returns the Stub itself, so
         * calls skip parcelling. Otherwise the binder is wrapped in a Proxy that sends each call
         * as a transaction.
         */
        public static FrameworkCallback asInterface(IBinder binder) {
            IInterface iin;
            if (binder == null) {
                return null;
            }
            iin = binder.queryLocalInterface(DESCRIPTOR);
            return (iin == null || !(iin instanceof FrameworkCallback)) ? new Proxy(binder) : (FrameworkCallback) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers with the descriptor without checking a token, since this query is how a
                // peer learns which interface the binder serves.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_notifyInstalled:
                    // enforceInterface throws SecurityException when the token differs, before any
                    // argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    notifyInstalled(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reportProgress:
                    data.enforceInterface(DESCRIPTOR);
                    reportProgress(data.readString(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_reportError:
                    data.enforceInterface(DESCRIPTOR);
                    reportError(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_queryLength:
                    data.enforceInterface(DESCRIPTOR);
                    long _result = queryLength(data.readString());
                    // The header must come before the long, because the proxy calls readException
                    // before readLong.
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                case TRANSACTION_reportStatus:
                    data.enforceInterface(DESCRIPTOR);
                    reportStatus(data.readString(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyRemoved:
                    data.enforceInterface(DESCRIPTOR);
                    notifyRemoved(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements FrameworkCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void reportStatus(String pkg, int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Must be written first, because the receiving Stub checks it before reading
                    // any argument.
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(status);
                    // Flags 0 makes the call synchronous, so this thread waits until the remote
                    // implementation returns.
                    this.remote.transact(TRANSACTION_reportStatus, _data, _reply, 0);
                    // Rethrows an exception the remote side recorded in the reply, so remote
                    // failures surface here rather than being lost.
                    _reply.readException();
                } finally {
                    // Both parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportProgress(String pkg, int stage, int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(stage);
                    _data.writeInt(progress);
                    this.remote.transact(Stub.TRANSACTION_reportProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyInstalled(String pkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pkg);
                    this.remote.transact(Stub.TRANSACTION_notifyInstalled, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void notifyRemoved(String pkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pkg);
                    this.remote.transact(Stub.TRANSACTION_notifyRemoved, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long queryLength(String pkg) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pkg);
                    this.remote.transact(Stub.TRANSACTION_queryLength, _data, _reply, 0);
                    _reply.readException();
                    // The long is read only after readException, matching the order in which
                    // onTransact writes the reply.
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void reportError(String pkg, int error) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(pkg);
                    _data.writeInt(error);
                    this.remote.transact(Stub.TRANSACTION_reportError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
