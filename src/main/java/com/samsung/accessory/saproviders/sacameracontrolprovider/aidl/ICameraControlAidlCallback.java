/*
 * Defines a Binder interface of thirty void camera-control calls, with Stub as the receiving base
 * class, Proxy as the calling side and Default as a do-nothing implementation. A caller gets an
 * instance through Stub.asInterface: inside the same process it receives the Stub object itself,
 * otherwise a Proxy that wraps the remote IBinder. Each Proxy method writes the descriptor token
 * and any arguments into a Parcel and sends it synchronously under that method's transaction code.
 * Stub.onTransact checks the token, reads the arguments back in the same order, calls the
 * subclass's method and writes an empty success reply. When transact returns false, a Proxy
 * forwards the call to a process-wide default implementation set once through setDefaultImpl, if
 * one exists.
 */
package com.samsung.accessory.saproviders.sacameracontrolprovider.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Contract shared by both sides of the Binder link; every method returns void, so a reply can only
 * report success or an exception, never a value.
 */
public interface ICameraControlAidlCallback extends IInterface {

    void decreaseZoomValue() throws RemoteException;

    void increaseZoomValue() throws RemoteException;

    /**
     * Despite the is-prefix this returns void, and the Proxy reads only exception status from the
     * reply, so no storage answer travels back through this call itself.
     */
    void isPhoneStorageAvailable() throws RemoteException;

    void notifyControllerAppLaunched() throws RemoteException;

    void notifyControllerAppTerminated() throws RemoteException;

    void notifyControllerWidgetLaunched() throws RemoteException;

    void notifyControllerWidgetTerminated() throws RemoteException;

    void notifyProviderLaunched() throws RemoteException;

    void notifyProviderTerminated() throws RemoteException;

    /**
     * The version string is sent as given; the receiving side gets back whatever readString
     * yields, including null if null was written.
     */
    void notifyProviderVersion(String version) throws RemoteException;

    void notifySuccessMirroring(String deviceName) throws RemoteException;

    /**
     * The int is carried unchanged; its range is not checked on either side here, so any int value
     * reaches the implementation.
     */
    void requestAngleChangeEvent(int direction) throws RemoteException;

    void requestBurstModeStart() throws RemoteException;

    void requestBurstModeStop() throws RemoteException;

    void requestCameraTerminate() throws RemoteException;

    void requestCancelTimer() throws RemoteException;

    void requestCurrentStates() throws RemoteException;

    void requestPauseRecording() throws RemoteException;

    void requestResumeRecording() throws RemoteException;

    void requestStartRecording() throws RemoteException;

    void requestStopAndSwitchToPhoto() throws RemoteException;

    void requestStopCapture() throws RemoteException;

    void requestStopRecording() throws RemoteException;

    void requestSwitchToPhoto() throws RemoteException;

    void requestTakePicture() throws RemoteException;

    void setFlashState(String flashState) throws RemoteException;

    void setLensState(String lensState) throws RemoteException;

    void setTimerState(String timerState) throws RemoteException;

    /**
     * The two floats travel in this order and are read back positionally, so swapping the
     * arguments at a call site swaps the axes at the receiver with no error.
     */
    void setTouchFocus(float touchX, float touchY) throws RemoteException;

    /**
     * Sent as a double, so the receiver sees the full double value with no rounding to float.
     */
    void setZoomLevel(double zoomLevel) throws RemoteException;

    /**
     * Receiving-side base class: a concrete subclass supplies the thirty methods, and this class
     * turns incoming transactions into calls on them.
     */
    public static abstract class Stub extends Binder implements ICameraControlAidlCallback {
        /**
         * Written first into every request by Proxy and checked by enforceInterface in onTransact;
         * both ends must hold the identical string or the check throws a SecurityException and the
         * call never reaches the implementation.
         */
        private static final String DESCRIPTOR = "com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback";
        /**
         * Transaction codes are the wire contract between Proxy and onTransact: the thirty codes
         * cover 1 to 30 with each used once, and changing any one breaks peers that still send the
         * old number.
         */
        static final int TRANSACTION_decreaseZoomValue = 28;
        static final int TRANSACTION_increaseZoomValue = 27;
        static final int TRANSACTION_isPhoneStorageAvailable = 30;
        static final int TRANSACTION_notifyControllerAppLaunched = 18;
        static final int TRANSACTION_notifyControllerAppTerminated = 19;
        static final int TRANSACTION_notifyControllerWidgetLaunched = 20;
        static final int TRANSACTION_notifyControllerWidgetTerminated = 21;
        static final int TRANSACTION_notifyProviderLaunched = 16;
        static final int TRANSACTION_notifyProviderTerminated = 17;
        static final int TRANSACTION_notifyProviderVersion = 22;
        static final int TRANSACTION_notifySuccessMirroring = 15;
        static final int TRANSACTION_requestAngleChangeEvent = 25;
        static final int TRANSACTION_requestBurstModeStart = 23;
        static final int TRANSACTION_requestBurstModeStop = 24;
        static final int TRANSACTION_requestCameraTerminate = 1;
        static final int TRANSACTION_requestCancelTimer = 13;
        static final int TRANSACTION_requestCurrentStates = 8;
        static final int TRANSACTION_requestPauseRecording = 4;
        static final int TRANSACTION_requestResumeRecording = 5;
        static final int TRANSACTION_requestStartRecording = 3;
        static final int TRANSACTION_requestStopAndSwitchToPhoto = 29;
        static final int TRANSACTION_requestStopCapture = 26;
        static final int TRANSACTION_requestStopRecording = 6;
        static final int TRANSACTION_requestSwitchToPhoto = 9;
        static final int TRANSACTION_requestTakePicture = 2;
        static final int TRANSACTION_setFlashState = 11;
        static final int TRANSACTION_setLensState = 10;
        static final int TRANSACTION_setTimerState = 12;
        static final int TRANSACTION_setTouchFocus = 7;
        static final int TRANSACTION_setZoomLevel = 14;

        /**
         * The Stub is itself the Binder, so handing out this object lets other processes reach
         * onTransact.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface in the same process
         * returns it and asInterface can skip the Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Chooses how a caller talks to the binder: null in gives null out, a binder from the same
         * process is returned directly so calls are plain Java calls, and any other binder is
         * wrapped in a new Proxy that marshals each call.
         */
        public static ICameraControlAidlCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test covers a local object registered under this descriptor that does
            // not implement this interface; it then gets a Proxy rather than a failing cast.
            if (iin == null || !(iin instanceof ICameraControlAidlCallback)) {
                return new Proxy(obj);
            }
            return (ICameraControlAidlCallback) iin;
        }

        /**
         * Dispatches one incoming transaction by code; every handled branch returns true, which
         * tells the Binder layer the code was recognized and the reply is valid.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_requestCameraTerminate /*1*/:
                    // Checking the token before reading anything makes a request marshalled for
                    // another interface fail here instead of being misread as arguments.
                    data.enforceInterface(DESCRIPTOR);
                    requestCameraTerminate();
                    // Writes the success marker that the Proxy's readException expects; if the
                    // implementation throws, this line is skipped and the exception propagates
                    // instead.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestTakePicture /*2*/:
                    data.enforceInterface(DESCRIPTOR);
                    requestTakePicture();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestStartRecording /*3*/:
                    data.enforceInterface(DESCRIPTOR);
                    requestStartRecording();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestPauseRecording /*4*/:
                    data.enforceInterface(DESCRIPTOR);
                    requestPauseRecording();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestResumeRecording /*5*/:
                    data.enforceInterface(DESCRIPTOR);
                    requestResumeRecording();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestStopRecording /*6*/:
                    data.enforceInterface(DESCRIPTOR);
                    requestStopRecording();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setTouchFocus /*7*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first float read becomes
                    // touchX and the second touchY, matching the Proxy's write order.
                    setTouchFocus(data.readFloat(), data.readFloat());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestCurrentStates /*8*/:
                    data.enforceInterface(DESCRIPTOR);
                    requestCurrentStates();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestSwitchToPhoto /*9*/:
                    data.enforceInterface(DESCRIPTOR);
                    requestSwitchToPhoto();
                    reply.writeNoException();
                    return true;
                // Code 10 equals TRANSACTION_setLensState and is the same number the Proxy sends
                // for setLensState.
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    // The string is read with the same call the Proxy used to write it; a null
                    // written on the calling side arrives here as null.
                    setLensState(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setFlashState /*11*/:
                    data.enforceInterface(DESCRIPTOR);
                    setFlashState(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setTimerState /*12*/:
                    data.enforceInterface(DESCRIPTOR);
                    setTimerState(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestCancelTimer /*13*/:
                    data.enforceInterface(DESCRIPTOR);
                    requestCancelTimer();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_setZoomLevel /*14*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Must read a double because the Proxy writes one; reading any other type
                    // would consume the wrong number of bytes from the parcel.
                    setZoomLevel(data.readDouble());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifySuccessMirroring /*15*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The single string is passed through as the deviceName argument.
                    notifySuccessMirroring(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyProviderLaunched /*16*/:
                    data.enforceInterface(DESCRIPTOR);
                    notifyProviderLaunched();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyProviderTerminated /*17*/:
                    data.enforceInterface(DESCRIPTOR);
                    notifyProviderTerminated();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyControllerAppLaunched /*18*/:
                    data.enforceInterface(DESCRIPTOR);
                    notifyControllerAppLaunched();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyControllerAppTerminated /*19*/:
                    data.enforceInterface(DESCRIPTOR);
                    notifyControllerAppTerminated();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyControllerWidgetLaunched /*20*/:
                    data.enforceInterface(DESCRIPTOR);
                    notifyControllerWidgetLaunched();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyControllerWidgetTerminated /*21*/:
                    data.enforceInterface(DESCRIPTOR);
                    notifyControllerWidgetTerminated();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_notifyProviderVersion /*22*/:
                    data.enforceInterface(DESCRIPTOR);
                    // The version string is handed to the implementation unchanged.
                    notifyProviderVersion(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestBurstModeStart /*23*/:
                    data.enforceInterface(DESCRIPTOR);
                    requestBurstModeStart();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestBurstModeStop /*24*/:
                    data.enforceInterface(DESCRIPTOR);
                    requestBurstModeStop();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestAngleChangeEvent /*25*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Reads the int written by the Proxy's requestAngleChangeEvent and passes it
                    // through as the direction.
                    requestAngleChangeEvent(data.readInt());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestStopCapture /*26*/:
                    data.enforceInterface(DESCRIPTOR);
                    requestStopCapture();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_increaseZoomValue /*27*/:
                    data.enforceInterface(DESCRIPTOR);
                    increaseZoomValue();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_decreaseZoomValue /*28*/:
                    data.enforceInterface(DESCRIPTOR);
                    decreaseZoomValue();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_requestStopAndSwitchToPhoto /*29*/:
                    data.enforceInterface(DESCRIPTOR);
                    requestStopAndSwitchToPhoto();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isPhoneStorageAvailable /*30*/:
                    data.enforceInterface(DESCRIPTOR);
                    // Runs the implementation for its side effects only; as with every branch, the
                    // reply holds nothing but the success marker.
                    isPhoneStorageAvailable();
                    reply.writeNoException();
                    return true;
                // This code is answered without enforceInterface or a success marker: it writes
                // only the descriptor, so a peer can ask which interface this binder implements.
                case 1598968902:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Any code not listed above goes to Binder's own handling, which covers the
                    // framework's system codes and reports false for anything else.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Installs the fallback that every Proxy uses when transact returns false; it may succeed
         * only once per process. Example: the first call with an object returns true, a call with
         * null returns false and changes nothing, and any call after a successful one throws
         * IllegalStateException, even with null, because the already-set check comes first.
         */
        public static boolean setDefaultImpl(ICameraControlAidlCallback impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        /**
         * Returns the fallback installed by setDefaultImpl, or null when none has been set.
         */
        public static ICameraControlAidlCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Calling-side implementation used for binders in other processes; it holds no state
         * besides the remote binder, so each call is an independent exchange.
         */
        private static class Proxy implements ICameraControlAidlCallback {
            /**
             * Static, so one fallback is shared by every Proxy of this interface in the process;
             * written only by Stub.setDefaultImpl.
             */
            public static ICameraControlAidlCallback sDefaultImpl;
            /**
             * The remote binder every transaction is sent through; fixed at construction.
             */
            private IBinder mRemote;

            /**
             * Returns the remote binder rather than this object, so comparing or re-wrapping the
             * result refers to the remote side.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            /**
             * Reports the same descriptor that each request writes as its token.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Template for every Proxy method: obtain request and reply parcels, write the token
             * and arguments, transact synchronously, then read the reply status or defer to the
             * fallback, and recycle both parcels.
             */
            public void requestCameraTerminate() throws RemoteException {
                // Parcels come from a shared pool and must be returned with recycle, which the
                // finally block guarantees.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Flags 0 make the call synchronous, so the thread blocks until the remote
                    // side replies. Three outcomes: transact returns true and the reply is read;
                    // it returns false with no fallback and the reply is still read; it returns
                    // false with a fallback and the call goes to that object instead.
                    if (this.mRemote.transact(Stub.TRANSACTION_requestCameraTerminate, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        // Rethrows any exception the remote side recorded in the reply; after the
                        // Stub's writeNoException it returns normally.
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().requestCameraTerminate();
                    }
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws a RemoteException.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Same exchange as requestCameraTerminate, sent under code 2 with no arguments.
             */
            public void requestTakePicture() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_requestTakePicture, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().requestTakePicture();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 3, no arguments; a false transact falls back to the default implementation's
             * requestStartRecording.
             */
            public void requestStartRecording() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_requestStartRecording, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().requestStartRecording();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 4; only the token is written, which matches the branch that reads nothing after
             * enforceInterface.
             */
            public void requestPauseRecording() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_requestPauseRecording, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().requestPauseRecording();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 5 with no payload beyond the token.
             */
            public void requestResumeRecording() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_requestResumeRecording, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().requestResumeRecording();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 6; the receiving branch calls requestStopRecording and writes the success
             * marker.
             */
            public void requestStopRecording() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_requestStopRecording, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().requestStopRecording();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * The receiver reads two floats in sequence, so x must be written before y.
             */
            public void setTouchFocus(float x, float y) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Written after the token because onTransact checks the token before reading
                    // any argument.
                    _data.writeFloat(x);
                    _data.writeFloat(y);
                    if (this.mRemote.transact(Stub.TRANSACTION_setTouchFocus, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        // The fallback receives the original x and y values directly, not the
                        // parcel.
                        Stub.getDefaultImpl().setTouchFocus(x, y);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 8; the request carries only the token and the reply carries only exception
             * status.
             */
            public void requestCurrentStates() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_requestCurrentStates, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().requestCurrentStates();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 9, no arguments.
             */
            public void requestSwitchToPhoto() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_requestSwitchToPhoto, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().requestSwitchToPhoto();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends code 10, the value of TRANSACTION_setLensState, with the lens string after the
             * token.
             */
            public void setLensState(String lensState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeString accepts null and the receiver's readString returns it as null.
                    _data.writeString(lensState);
                    if (this.mRemote.transact(10, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().setLensState(lensState);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 11 with the flash string as the only argument.
             */
            public void setFlashState(String flashState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(flashState);
                    if (this.mRemote.transact(Stub.TRANSACTION_setFlashState, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().setFlashState(flashState);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 12 with the timer string as the only argument.
             */
            public void setTimerState(String timerState) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(timerState);
                    if (this.mRemote.transact(Stub.TRANSACTION_setTimerState, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().setTimerState(timerState);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 13, no arguments.
             */
            public void requestCancelTimer() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_requestCancelTimer, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().requestCancelTimer();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 14; the double is written after the token and read back with readDouble.
             */
            public void setZoomLevel(double zoomLevel) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeDouble(zoomLevel);
                    if (this.mRemote.transact(Stub.TRANSACTION_setZoomLevel, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().setZoomLevel(zoomLevel);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 15; the single string written here is delivered to the receiver as deviceName.
             */
            public void notifySuccessMirroring(String interfaceName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(interfaceName);
                    if (this.mRemote.transact(Stub.TRANSACTION_notifySuccessMirroring, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().notifySuccessMirroring(interfaceName);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 16, no arguments.
             */
            public void notifyProviderLaunched() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_notifyProviderLaunched, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().notifyProviderLaunched();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 17, no arguments.
             */
            public void notifyProviderTerminated() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_notifyProviderTerminated, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().notifyProviderTerminated();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 18; the request holds only the token.
             */
            public void notifyControllerAppLaunched() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_notifyControllerAppLaunched, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().notifyControllerAppLaunched();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 19; the request holds only the token.
             */
            public void notifyControllerAppTerminated() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_notifyControllerAppTerminated, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().notifyControllerAppTerminated();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 20, no arguments.
             */
            public void notifyControllerWidgetLaunched() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_notifyControllerWidgetLaunched, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().notifyControllerWidgetLaunched();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 21, no arguments.
             */
            public void notifyControllerWidgetTerminated() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_notifyControllerWidgetTerminated, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().notifyControllerWidgetTerminated();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 22; the version string follows the token.
             */
            public void notifyProviderVersion(String providerVersion) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeString(providerVersion);
                    if (this.mRemote.transact(Stub.TRANSACTION_notifyProviderVersion, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().notifyProviderVersion(providerVersion);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 23, no arguments.
             */
            public void requestBurstModeStart() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_requestBurstModeStart, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().requestBurstModeStart();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 24, no arguments.
             */
            public void requestBurstModeStop() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_requestBurstModeStop, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().requestBurstModeStop();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 25; the int follows the token and is read back with readInt.
             */
            public void requestAngleChangeEvent(int requestedAngle) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    _data.writeInt(requestedAngle);
                    if (this.mRemote.transact(Stub.TRANSACTION_requestAngleChangeEvent, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().requestAngleChangeEvent(requestedAngle);
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 26, no arguments.
             */
            public void requestStopCapture() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_requestStopCapture, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().requestStopCapture();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 27; no step size is sent, so how far the zoom moves is decided entirely on the
             * receiving side.
             */
            public void increaseZoomValue() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_increaseZoomValue, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().increaseZoomValue();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 28; like increaseZoomValue it sends no amount.
             */
            public void decreaseZoomValue() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_decreaseZoomValue, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().decreaseZoomValue();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 29, no arguments.
             */
            public void requestStopAndSwitchToPhoto() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_requestStopAndSwitchToPhoto, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().requestStopAndSwitchToPhoto();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Code 30; since the method is void, a successful return only means the remote call
             * completed without an exception.
             */
            public void isPhoneStorageAvailable() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (this.mRemote.transact(Stub.TRANSACTION_isPhoneStorageAvailable, _data, _reply, 0) || Stub.getDefaultImpl() == null) {
                        _reply.readException();
                    } else {
                        Stub.getDefaultImpl().isPhoneStorageAvailable();
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    /**
     * Implementation whose methods all return immediately and whose asBinder returns null, so it
     * has no Binder behind it; it can be passed to setDefaultImpl or used wherever an inert
     * callback is needed.
     */
    public static class Default implements ICameraControlAidlCallback {
        /**
         * Returns null because no Binder backs this object.
         */
        public IBinder asBinder() {
            return null;
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestCameraTerminate() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestTakePicture() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestStartRecording() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestPauseRecording() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestResumeRecording() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestStopRecording() throws RemoteException {
        }

        /**
         * Both coordinates are ignored.
         */
        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void setTouchFocus(float x, float y) throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestCurrentStates() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestSwitchToPhoto() throws RemoteException {
        }

        /**
         * The string argument is ignored, as in every string-taking method of this class.
         */
        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void setLensState(String lensState) throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void setFlashState(String flashState) throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void setTimerState(String timerState) throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestCancelTimer() throws RemoteException {
        }

        /**
         * The zoom level is ignored.
         */
        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void setZoomLevel(double zoomLevel) throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void notifySuccessMirroring(String interfaceName) throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void notifyProviderLaunched() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void notifyProviderTerminated() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void notifyControllerAppLaunched() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void notifyControllerAppTerminated() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void notifyControllerWidgetLaunched() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void notifyControllerWidgetTerminated() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void notifyProviderVersion(String providerVersion) throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestBurstModeStart() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestBurstModeStop() throws RemoteException {
        }

        /**
         * The int argument is ignored.
         */
        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestAngleChangeEvent(int requestedAngle) throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestStopCapture() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void increaseZoomValue() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void decreaseZoomValue() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestStopAndSwitchToPhoto() throws RemoteException {
        }

        /**
         * Returns with no effect and reports nothing, like every method in this class.
         */
        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void isPhoneStorageAvailable() throws RemoteException {
        }
    }
}
