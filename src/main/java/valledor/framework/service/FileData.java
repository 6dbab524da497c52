/*
 * Binder interface for storing, reading and sizing named byte blobs across processes. Stub is the
 * service side: it decodes each transaction code, calls the matching method and writes the reply.
 * Proxy is the client side: it writes the same fields in the same order, calls transact and reads
 * the reply back, so the field order in both halves must stay matched. asInterface returns the
 * local object when caller and service share a process, and a Proxy otherwise.
 */
package valledor.framework.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which the framework stores, reads and measures named blobs in this
 * app's files.
 */
public interface FileData extends IInterface {
    /**
     * bufferLength travels alongside the array; nothing in this interface checks it against the
     * array's size.
     */
    void putData(String dataName, byte[] dataBuffer, int bufferLength) throws RemoteException;

    /** Fills dataBuffer (an out argument) and answers the byte count, or -1. */
    int readData(String dataName, byte[] dataBuffer) throws RemoteException;

    long getDataLength(String dataName) throws RemoteException;

    abstract class Stub extends Binder implements FileData {
        /**
         * Both sides must use this exact descriptor, because enforceInterface rejects a
         * transaction written under another token.
         */
        private static final String DESCRIPTOR = "valledor.framework.sdk.ISAFFileData";
        /**
         * The codes start at 1, the first code Binder leaves for user calls; Stub and Proxy must
         * agree on every code.
         */
        static final int TRANSACTION_putData = 1;
        static final int TRANSACTION_readData = 2;
        static final int TRANSACTION_getDataLength = 3;

        public Stub() {
            // Registers this object under DESCRIPTOR, so queryLocalInterface finds it for callers
            // in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static FileData asInterface(IBinder binder) {
            IInterface iin;
            if (binder == null) {
                return null;
            }
            iin = binder.queryLocalInterface(DESCRIPTOR);
            // A local object skips parceling entirely, while a remote binder is wrapped in a Proxy
            // that marshals every call.
            return (iin == null || !(iin instanceof FileData)) ? new Proxy(binder) : (FileData) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers Binder's interface query with the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_putData:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads name, array and length in the order Proxy.putData writes them.
                    putData(data.readString(), data.createByteArray(), data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_readData: {
                    data.enforceInterface(DESCRIPTOR);
                    String name = data.readString();
                    // The out buffer arrives as its length only; it is made here and sent back filled.
                    int length = data.readInt();
                    // A length of -1 stands for a null buffer: Proxy sends -1 for null, and the
                    // method then gets null. A length of 16 gives a new, zero-filled 16-byte
                    // array.
                    byte[] buffer = length < 0 ? null : new byte[length];
                    int _result = readData(name, buffer);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // The result is written before the buffer, in the order Proxy.readData reads
                    // them back.
                    reply.writeByteArray(buffer);
                    return true;
                }
                case TRANSACTION_getDataLength:
                    data.enforceInterface(DESCRIPTOR);
                    long _result = getDataLength(data.readString());
                    reply.writeNoException();
                    reply.writeLong(_result);
                    return true;
                default:
                    // Unknown codes fall through to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements FileData {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                // Returns the remote binder rather than this wrapper, so the Proxy can be passed
                // on as a binder.
                return this.remote;
            }

            @Override
            public void putData(String dataName, byte[] dataBuffer, int bufferLength) throws RemoteException {
                // The parcels come from a pool and are recycled in finally, even when transact
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(dataName);
                    _data.writeByteArray(dataBuffer);
                    _data.writeInt(bufferLength);
                    this.remote.transact(Stub.TRANSACTION_putData, _data, _reply, 0);
                    // Rethrows on this side any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int readData(String dataName, byte[] dataBuffer) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(dataName);
                    // Only the buffer's length is sent, not its contents.
                    _data.writeInt(dataBuffer == null ? -1 : dataBuffer.length);
                    this.remote.transact(Stub.TRANSACTION_readData, _data, _reply, 0);
                    _reply.readException();
                    int _result = _reply.readInt();
                    if (dataBuffer != null) {
                        // Copies the returned bytes into the caller's own array; readByteArray
                        // needs the reply's array to have the same length as dataBuffer.
                        _reply.readByteArray(dataBuffer);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public long getDataLength(String dataName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(dataName);
                    this.remote.transact(Stub.TRANSACTION_getDataLength, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readLong();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
