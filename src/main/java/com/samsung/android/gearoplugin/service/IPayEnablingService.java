/*
 * Defines a Binder IPC contract for a pay-enabling service and implements both ends of it in the
 * standard AIDL layout. Callers get an interface through Stub.asInterface, which returns the local
 * object in-process or wraps a remote IBinder in a Proxy. Each Proxy method marshals its arguments
 * into a Parcel, sends it with a fixed transaction code and unmarshals a boolean result.
 * Stub.onTransact on the serving side reverses this, calls the implementation and writes the
 * reply. Listener arguments travel as binders, and a process-wide default implementation, set at
 * most once, answers calls that the remote side does not handle.
 */
package com.samsung.android.gearoplugin.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPayEnablingService extends IInterface {

    boolean checkGearEnabler(IBundleResultListener listener) throws RemoteException;

    /**
     * appsList is sent to the service and, after the call, overwritten in place with the array the
     * service writes back, so the caller's array is both input and output; updateApps does the
     * same.
     */
    boolean checkAppsVersion(String[] appsList, IBundleResultListener listener) throws RemoteException;

    boolean updateApps(String[] appsList, IResultListener listener) throws RemoteException;

    boolean setStatusListener(IResultListener listener) throws RemoteException;

    boolean isUpdating() throws RemoteException;

    /**
     * Base class for the serving side: a service subclasses Stub, implements the five methods and
     * hands the Stub out as its IBinder. The TRANSACTION constants fix each method's wire code and
     * must match on both sides.
     */
    abstract class Stub extends Binder implements IPayEnablingService {
        /**
         * Interface token written first in every request and checked by enforceInterface; the code
         * below repeats it as a literal, so a rename has to change every copy.
         */
        private static final String DESCRIPTOR = "com.samsung.android.gearoplugin.service.IPayEnablingService";
        static final int TRANSACTION_checkAppsVersion = 2;
        static final int TRANSACTION_checkGearEnabler = 1;
        static final int TRANSACTION_isUpdating = 5;
        static final int TRANSACTION_setStatusListener = 4;
        static final int TRANSACTION_updateApps = 3;

        /**
         * Registering itself under the descriptor lets queryLocalInterface find this object, which
         * is how asInterface detects a caller in the same process.
         */
        public Stub() {
            attachInterface(this, "com.samsung.android.gearoplugin.service.IPayEnablingService");
        }

        /**
         * A null binder gives null. A binder that resolves locally to an IPayEnablingService is
         * returned as is, so in-process calls skip parceling; any other binder is wrapped in a new
         * Proxy.
         */
        public static IPayEnablingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iIn = obj.queryLocalInterface("com.samsung.android.gearoplugin.service.IPayEnablingService");
            if (iIn == null || !(iIn instanceof IPayEnablingService)) {
                return new Proxy(obj);
            }
            return (IPayEnablingService) iIn;
        }


        public IBinder asBinder() {
            return this;
        }

        /**
         * Dispatches codes 1 to 5 in the order of the TRANSACTION constants. Each branch first
         * checks the interface token and reads the arguments in the exact order the matching Proxy
         * wrote them. It then writes a no-exception marker and the boolean as 1 or 0. For one
         * further code the stub replies with its descriptor, and every other code goes to Binder's
         * default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean _result;
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            if (code != 5) {
                                if (code != 1598968902) {
                                    return super.onTransact(code, data, reply, flags);
                                }
                                reply.writeString("com.samsung.android.gearoplugin.service.IPayEnablingService");
                                return true;
                            } else {
                                data.enforceInterface("com.samsung.android.gearoplugin.service.IPayEnablingService");
                                _result = isUpdating();
                                reply.writeNoException();
                                reply.writeInt(_result ? 1 : 0);
                                return true;
                            }
                        } else {
                            data.enforceInterface("com.samsung.android.gearoplugin.service.IPayEnablingService");
                            _result = setStatusListener(IResultListener.Stub.asInterface(data.readStrongBinder()));
                            reply.writeNoException();
                            reply.writeInt(_result ? 1 : 0);
                            return true;
                        }
                    } else {
                        data.enforceInterface("com.samsung.android.gearoplugin.service.IPayEnablingService");
                        String[] _arg0 = data.createStringArray();
                        _result = updateApps( _arg0, IResultListener.Stub.asInterface(data.readStrongBinder()));
                        reply.writeNoException();
                        reply.writeInt(_result ? 1 : 0);
                        // The array is written after the result because the Proxy reads the int
                        // first and then refills the caller's array; swapping the two writes would
                        // corrupt both values.
                        reply.writeStringArray(_arg0);
                        return true;
                    }
                } else {
                    data.enforceInterface("com.samsung.android.gearoplugin.service.IPayEnablingService");
                    String[] _arg0 = data.createStringArray();
                    _result = checkAppsVersion( _arg0, IBundleResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result ? 1 : 0);
                    reply.writeStringArray(_arg0);
                    return true;
                }
            } else {
                data.enforceInterface("com.samsung.android.gearoplugin.service.IPayEnablingService");
                _result = checkGearEnabler(IBundleResultListener.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                reply.writeInt(_result ? 1 : 0);
                return true;
            }
        }

        private static class Proxy implements IPayEnablingService {
            /**
             * Shared by all proxies of this interface and written only by setDefaultImpl.
             */
            public static IPayEnablingService sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.samsung.android.gearoplugin.service.IPayEnablingService";
            }

            /**
             * All five proxy methods follow this pattern. They write the token and then the
             * arguments, and transact with the method's code. If transact returns false while a
             * default implementation exists, that implementation's answer is returned instead.
             * Otherwise readException rethrows a failure reported by the service, and a nonzero
             * int becomes true. Both parcels are recycled in finally, including on the early
             * return.
             */
            @Override
            public boolean checkGearEnabler(IBundleResultListener listener) throws RemoteException {
                Parcel _data;
                Parcel _reply;
                boolean success = false;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken("com.samsung.android.gearoplugin.service.IPayEnablingService");
                    // A null listener is sent as a null binder.
                    IBinder iBinder = null;
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    if (!this.mRemote.transact(1, _data, _reply, 0)
                            && IPayEnablingService.Stub.getDefaultImpl() != null) {
                        return IPayEnablingService.Stub.getDefaultImpl().checkGearEnabler(listener);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        success = true;
                    }
                    _result = success;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean checkAppsVersion(String[] appsList, IBundleResultListener listener) throws RemoteException {
                Parcel _data;
                Parcel _reply;
                boolean _result;
                boolean success = false;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.gearoplugin.service.IPayEnablingService");
                    _data.writeStringArray(appsList);
                    IBinder iBinder = null;
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    if (!this.mRemote.transact(2, _data, _reply, 0)
                            && IPayEnablingService.Stub.getDefaultImpl() != null) {
                        return IPayEnablingService.Stub.getDefaultImpl().checkAppsVersion(appsList, listener);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        success = true;
                    }
                    _result = success;
                    // Parcel.readStringArray fills the existing array in place, so the caller sees
                    // the service's values in appsList; it is read after the int to match the
                    // stub's write order.
                    _reply.readStringArray(appsList);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean updateApps(String[] appsList, IResultListener listener) throws RemoteException {
                Parcel _data;
                Parcel _reply;
                boolean _result;
                boolean success = false;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.samsung.android.gearoplugin.service.IPayEnablingService");
                    _data.writeStringArray(appsList);
                    IBinder iBinder = null;
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    if (!this.mRemote.transact(3, _data, _reply, 0)
                            && IPayEnablingService.Stub.getDefaultImpl() != null) {
                        return IPayEnablingService.Stub.getDefaultImpl().updateApps(appsList, listener);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        success = true;
                    }
                    _result = success;
                    _reply.readStringArray(appsList);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean setStatusListener(IResultListener listener) throws RemoteException {
                Parcel _data;
                Parcel _reply;
                boolean success = false;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken("com.samsung.android.gearoplugin.service.IPayEnablingService");
                    IBinder iBinder = null;
                    if (listener != null) {
                        iBinder = listener.asBinder();
                    }
                    _data.writeStrongBinder(iBinder);
                    if (!this.mRemote.transact(4, _data, _reply, 0)
                            && IPayEnablingService.Stub.getDefaultImpl() != null) {
                        return IPayEnablingService.Stub.getDefaultImpl().setStatusListener(listener);
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        success = true;
                    }
                    _result = success;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean isUpdating() throws RemoteException {
                Parcel _data;
                Parcel _reply;
                boolean success = false;
                _data = Parcel.obtain();
                _reply = Parcel.obtain();
                try {
                    boolean _result;
                    _data.writeInterfaceToken("com.samsung.android.gearoplugin.service.IPayEnablingService");
                    if (!this.mRemote.transact(5, _data, _reply, 0)
                            && IPayEnablingService.Stub.getDefaultImpl() != null) {
                        return IPayEnablingService.Stub.getDefaultImpl().isUpdating();
                    }
                    _reply.readException();
                    if (_reply.readInt() != 0) {
                        success = true;
                    }
                    _result = success;
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Once a default is set, any further call throws IllegalStateException, even with null;
         * passing null before that returns false and sets nothing.
         */
        public static boolean setDefaultImpl(IPayEnablingService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IPayEnablingService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Every method answers false and asBinder gives null; it can be passed to setDefaultImpl.
     */
    class Default implements IPayEnablingService {
        @Override
        public boolean checkGearEnabler(IBundleResultListener listener) throws RemoteException {
            return false;
        }

        @Override
        public boolean checkAppsVersion(String[] appsList, IBundleResultListener listener) throws RemoteException {
            return false;
        }

        @Override
        public boolean updateApps(String[] appsList, IResultListener listener) throws RemoteException {
            return false;
        }

        @Override
        public boolean setStatusListener(IResultListener listener) throws RemoteException {
            return false;
        }

        @Override
        public boolean isUpdating() throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

}
