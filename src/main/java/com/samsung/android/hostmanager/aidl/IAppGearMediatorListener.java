/*
 * Defines the one-method callback contract through which JSON text is handed to a listener passed
 * to IAppGearMediatorInterface.registerListener. Stub.asInterface gives the local object or a
 * Proxy. The Proxy writes the token and the string and issues transaction 1, and Stub.onTransact
 * checks the token, reads the string and calls receiveJSONMessageFromGear. The method returns
 * nothing, so each reply carries only the exception header.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppGearMediatorListener
  extends IInterface
{
  public abstract void receiveJSONMessageFromGear(String msgJSONGear)
    throws RemoteException;
  
  public static abstract class Stub
    extends Binder
    implements IAppGearMediatorListener
  {
    private static final String DESCRIPTOR = "com.samsung.android.hostmanager.aidl.IAppGearMediatorListener";
    /**
     * Used as the literal 1 in both onTransact and Proxy, so all three must change together.
     */
    static final int TRANSACTION_receiveJSONMessageFromGear = 1;
    
    public Stub()
    {
      attachInterface(this, "com.samsung.android.hostmanager.aidl.IAppGearMediatorListener");
    }
    
    public static IAppGearMediatorListener asInterface(IBinder obj)
    {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface("com.samsung.android.hostmanager.aidl.IAppGearMediatorListener");
      if ((iin != null) && ((iin instanceof IAppGearMediatorListener))) {
        return (IAppGearMediatorListener)iin;
      }
      return new Proxy(obj);
    }
    
    /**
     * As with the mediator stub, only the first non-null implementation is kept, a later call
     * throws, and null returns false without filling the slot.
     */
    public static boolean setDefaultImpl(IAppGearMediatorListener impl)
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
    
    public static IAppGearMediatorListener getDefaultImpl()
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
      // Code 1 is the only method call this stub serves; all other codes are handled below or by
      // Binder.onTransact.
      if (code != 1)
      {
        // The interface transaction is answered with the descriptor
        if (code != INTERFACE_TRANSACTION) {
          return super.onTransact(code, data, reply, flags);
        }
        reply.writeString("com.samsung.android.hostmanager.aidl.IAppGearMediatorListener");
        return true;
      }
      // The token check must come before the string read so the read lines up with what the proxy
      // wrote.
      data.enforceInterface("com.samsung.android.hostmanager.aidl.IAppGearMediatorListener");
      receiveJSONMessageFromGear(data.readString());
      // Nothing follows the header, since the callback has no result.
      reply.writeNoException();
      return true;
    }
    
    private static class Proxy
      implements IAppGearMediatorListener
    {
      public static IAppGearMediatorListener sDefaultImpl;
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
        return "com.samsung.android.hostmanager.aidl.IAppGearMediatorListener";
      }

      @Override
      public void receiveJSONMessageFromGear(String msgJSONGear) throws RemoteException
      {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try
        {
          data.writeInterfaceToken("com.samsung.android.hostmanager.aidl.IAppGearMediatorListener");
          data.writeString(msgJSONGear);
          // Flags 0 makes the sender wait until the listener's method returns, even though no
          // value comes back.
          if ((this.mRemote.transact(1, data, reply, 0)) || (Stub.getDefaultImpl() == null))
          {
            // Rethrows an exception the listener side reported; otherwise the call simply ends.
            reply.readException();
            return;
          }
          // This runs only when the remote side did not handle code 1 and a default implementation
          // is set.
          Stub.getDefaultImpl().receiveJSONMessageFromGear(msgJSONGear);
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }
    }
  }
  
  public static class Default
    implements IAppGearMediatorListener
  {
    public IBinder asBinder()
    {
      return null;
    }
    
    /**
     * The empty body discards every message it receives.
     */
    public void receiveJSONMessageFromGear(String msgJSONGear)
      throws RemoteException
    {
    }
  }
}
