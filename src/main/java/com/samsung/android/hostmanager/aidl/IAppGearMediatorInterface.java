/*
 * Defines a binder IPC contract for reading connection state, an identifier and a configuration
 * string, sending JSON text, and registering or removing a listener callback. A client turns an
 * IBinder into this interface with Stub.asInterface. In the same process it gets the Stub object
 * itself; otherwise it gets a Proxy that writes the interface token and arguments into a Parcel
 * and calls transact with a fixed code. On the serving side Stub.onTransact checks the token,
 * reads the arguments in the same order, calls the abstract method the service implements, and
 * writes an exception header followed by the result. When transact reports a code as unhandled,
 * Proxy hands the call to a process-wide default implementation, which can be stored only once
 * through setDefaultImpl.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppGearMediatorInterface
  extends IInterface {
  public abstract boolean isBypassModeOn()
    throws RemoteException;
  
  public abstract boolean isGearConnected()
    throws RemoteException;
  
  public abstract String getConnectedGearID()
    throws RemoteException;

  public abstract String getInitialConfiguration()
    throws RemoteException;
  
  public abstract boolean registerListener(IAppGearMediatorListener listener)
    throws RemoteException;
  
  public abstract boolean sendJSONMessageToGear(String msgJSON)
    throws RemoteException;
  
  public abstract boolean unRegisterListener()
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IAppGearMediatorInterface
  {
    /**
     * Both sides write and check this descriptor, and every literal copy of it in this file must
     * match; otherwise enforceInterface rejects the incoming Parcel with a SecurityException.
     */
    private static final String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface";
    /**
     * Proxy and onTransact use these codes as bare literals, so renumbering one method means
     * changing the constant, the switch case and the transact call together.
     */
    static final int TRANSACTION_getConnectedGearID = 5;
    static final int TRANSACTION_getInitialConfiguration = 6;
    static final int TRANSACTION_isBypassModeOn = 7;
    static final int TRANSACTION_isGearConnected = 4;
    static final int TRANSACTION_registerListener = 1;
    static final int TRANSACTION_sendJSONMessageToGear = 3;
    static final int TRANSACTION_unRegisterListener = 2;
    
    public Stub()
    {
      // Registering this object under the descriptor is what lets queryLocalInterface return it
      // directly to callers in the same process.
      attachInterface(this, "com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface");
    }
    
    public static IAppGearMediatorInterface asInterface(IBinder obj)
    {
      // A null binder gives a null interface rather than a Proxy around nothing.
      if (obj == null) {
        return null;
      }
      // queryLocalInterface finds the attached Stub only when the binder lives in this process, so
      // calls then run as plain Java calls without parceling.
      IInterface iin = obj.queryLocalInterface("com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface");
      if ((iin != null) && ((iin instanceof IAppGearMediatorInterface))) {
        return (IAppGearMediatorInterface)iin;
      }
      return new Proxy(obj);
    }
    
    /**
     * Only the first non-null implementation is kept, and any call after that throws. Passing null
     * returns false and leaves the slot empty, so a later non-null call still succeeds.
     */
    public static boolean setDefaultImpl(IAppGearMediatorInterface impl)
    {
      if (Proxy.sDefaultImpl != null) {
        throw new IllegalStateException("setDefaultImpl() called twice");
      }
      if (impl != null)
      {
        Proxy.sDefaultImpl = impl;
        return true;
      }
      return false;
    }
    
    public static IAppGearMediatorInterface getDefaultImpl()
    {
      return Proxy.sDefaultImpl;
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
      throws RemoteException
    {
      // The interface transaction is answered with the descriptor
      if (code != INTERFACE_TRANSACTION)
      {
        switch (code)
        {
        default: 
          // Codes not listed here go to Binder.onTransact, which serves the built-in system codes.
          return super.onTransact(code, data, reply, flags);
        case 7: 
          // The token is the first value the proxy writes, so it must be read first for the
          // argument reads that follow to line up.
          data.enforceInterface("com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface");
          boolean bypassModeOn = isBypassModeOn();
          // The proxy's readException consumes this header before it reads the result, so the
          // header must come before the value.
          reply.writeNoException();
          // Booleans travel as ints, true as 1 and false as 0.
          reply.writeInt(bypassModeOn ? 1 : 0);
          return true;
        case 6: 
          data.enforceInterface("com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface");
          String conf = getInitialConfiguration();
          reply.writeNoException();
          reply.writeString(conf);
          return true;
        case 5: 
          data.enforceInterface("com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface");
          String selectedGearID = getConnectedGearID();
          reply.writeNoException();
          reply.writeString(selectedGearID);
          return true;
        case 4: 
          data.enforceInterface("com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface");
          boolean gearConnected = isGearConnected();
          reply.writeNoException();
          reply.writeInt(gearConnected ? 1 : 0);
          return true;
        case 3: 
          data.enforceInterface("com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface");
          // The single string argument is read back in the position the proxy wrote it, and null
          // survives the round trip as null.
          boolean sent = sendJSONMessageToGear(data.readString());
          reply.writeNoException();
          reply.writeInt(sent ? 1 : 0);
          return true;
        case 2: 
          data.enforceInterface("com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface");
          boolean unregistered = unRegisterListener();
          reply.writeNoException();
          reply.writeInt(unregistered ? 1 : 0);
          return true;
        case 1: 
          data.enforceInterface("com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface");
          // readStrongBinder and asInterface turn the sent binder back into a listener: null gives
          // null, a binder from another process gives a listener Proxy, and one from this process
          // gives the caller's own Stub.
          boolean registered = registerListener(IAppGearMediatorListener.Stub.asInterface(data.readStrongBinder()));
          reply.writeNoException();
          reply.writeInt(registered ? 1 : 0);
          return true;
        }
      }
      reply.writeString("com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface");
      return true;
    }
    
    private static class Proxy
      implements IAppGearMediatorInterface
    {
      /**
       * One slot shared by every Proxy instance, filled only through Stub.setDefaultImpl.
       */
      public static IAppGearMediatorInterface sDefaultImpl;
      /**
       * The binder that each transact call goes to, also returned by asBinder.
       */
      private IBinder mRemote;
      
      Proxy(IBinder remote)
      {
        this.mRemote = remote;
      }
      
      public IBinder asBinder()
      {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor()
      {
        return "com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface";
      }
      
      public boolean registerListener(IAppGearMediatorListener listener)
        throws RemoteException
      {
        // Parcels come from a pool, and the finally block returns both of them even when transact
        // throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface");
          // A null listener is sent as a null binder, so the service side receives null.
          data.writeStrongBinder(listener != null ? listener.asBinder() : null);
          // Flags 0 makes the call synchronous, so the caller waits for the reply. transact
          // returns false when the remote side did not handle the code. Only then, and only if a
          // default implementation is set, does the call go to that implementation; otherwise the
          // reply is read as usual.
          if ((this.mRemote.transact(1, data, reply, 0)) || (Stub.getDefaultImpl() == null))
          {
            reply.readException();
            // Any nonzero int counts as true, for example 1 gives true and 0 gives false.
            int value = reply.readInt();
            boolean result = false;
            if (value != 0) {
              result = true;
            }
            return result;
          }
          // The fallback receives the original listener object, not its binder.
          boolean result = Stub.getDefaultImpl().registerListener(listener);
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean unRegisterListener()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface");
          // No arguments follow the token; the service decides which listener is removed.
          if ((this.mRemote.transact(2, data, reply, 0)) || (Stub.getDefaultImpl() == null))
          {
            reply.readException();
            int value = reply.readInt();
            boolean result = false;
            if (value != 0) {
              result = true;
            }
            return result;
          }
          boolean result = Stub.getDefaultImpl().unRegisterListener();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean sendJSONMessageToGear(String msgJSON)
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface");
          // writeString accepts null, and the service side reads it back as null.
          data.writeString(msgJSON);
          if ((this.mRemote.transact(3, data, reply, 0)) || (Stub.getDefaultImpl() == null))
          {
            reply.readException();
            int value = reply.readInt();
            boolean result = false;
            if (value != 0) {
              result = true;
            }
            return result;
          }
          boolean result = Stub.getDefaultImpl().sendJSONMessageToGear(msgJSON);
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public boolean isGearConnected()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface");
          if ((this.mRemote.transact(4, data, reply, 0)) || (Stub.getDefaultImpl() == null))
          {
            reply.readException();
            int value = reply.readInt();
            boolean result = false;
            if (value != 0) {
              result = true;
            }
            return result;
          }
          boolean result = Stub.getDefaultImpl().isGearConnected();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getConnectedGearID()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface");
          if ((this.mRemote.transact(5, data, reply, 0)) || (Stub.getDefaultImpl() == null))
          {
            reply.readException();
            // The string may be null if the service returned null.
            String result = reply.readString();
            return result;
          }
          String result = Stub.getDefaultImpl().getConnectedGearID();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      @Override
      public boolean isBypassModeOn() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface");
          // The code numbers do not follow the order of the methods in this file; 7 matches
          // TRANSACTION_isBypassModeOn.
          if ((this.mRemote.transact(7, data, reply, 0)) || (Stub.getDefaultImpl() == null))
          {
            reply.readException();
            int value = reply.readInt();
            boolean result = false;
            if (value != 0) {
              result = true;
            }
            return result;
          }
          boolean result = Stub.getDefaultImpl().isBypassModeOn();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
      public String getInitialConfiguration()
        throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IAppGearMediatorInterface");
          if ((this.mRemote.transact(6, data, reply, 0)) || (Stub.getDefaultImpl() == null))
          {
            reply.readException();
            // Read after the exception header, the same way the stub wrote it.
            String result = reply.readString();
            return result;
          }
          String result = Stub.getDefaultImpl().getInitialConfiguration();
          return result;
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
      
    }
    
  }
  
  /**
   * Every method returns false or null and does nothing else, and asBinder returns null because no
   * binder stands behind this object.
   */
  public static class Default
    implements IAppGearMediatorInterface
  {
    public IBinder asBinder()
    {
      return null;
    }
    
    public String getConnectedGearID()
      throws RemoteException
    {
      return null;
    }
    
    public String getInitialConfiguration()
      throws RemoteException
    {
      return null;
    }
    
    public boolean isBypassModeOn()
      throws RemoteException
    {
      return false;
    }
    
    public boolean isGearConnected()
      throws RemoteException
    {
      return false;
    }
    
    public boolean registerListener(IAppGearMediatorListener listener)
      throws RemoteException
    {
      return false;
    }
    
    public boolean sendJSONMessageToGear(String msgJSON)
      throws RemoteException
    {
      return false;
    }
    
    public boolean unRegisterListener()
      throws RemoteException
    {
      return false;
    }
  }
}
