/*
 * Reports the result of setting a favourite, as a state code and a flag, through a Binder callback
 * that may cross processes. Stub registers under DESCRIPTOR and, in onTransact, reads the two
 * values and calls the abstract onSetFavoriteCar. Proxy writes the same two values to a remote
 * IBinder and waits for the call to finish. asInterface returns the Stub directly in-process, or a
 * Proxy otherwise. Apart from the exception status, nothing flows back to the caller.
 */
package com.garronix.ygcar.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICustomerCallBack extends IInterface
{
	void onSetFavoriteCar(int stateCode, boolean isFavoritedOrNot) throws RemoteException;

	public abstract class Stub extends Binder implements ICustomerCallBack
	{
		private static final java.lang.String DESCRIPTOR = "com.garronix.ygcar.aidl.ICustomerCallBack";
		/**
		 * Proxy and Stub must use the same code; any other code goes to Binder's default handling.
		 */
		static final int TRANSACTION_onSetFavoriteCar = (IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		// 这里使用asInterface()做了一层封装
		// 如果client和service处于同一个进程,则直接返回内部的stub对象本身给client端(proxy)
		// 如果client和service处于不同的进程, 则返回一个实现该接口的stub的代理
		public static ICustomerCallBack asInterface(android.os.IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			// asInterface/(),判断client和service是否处于同一进程,如果返回null,则处于不同进程;反之，同一进程
			// 调用系统API,从Binder池中查找是否存在指定名称的Binder,存在就返回Binder,否则就返回null
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null)) && (iin instanceof ICustomerCallBack))
			{
				return ((ICustomerCallBack) iin);
			}
			return new Stub.Proxy(obj);
		}

		@Override public android.os.IBinder asBinder()
		{
			return this;
		}

		@Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
		{
			switch (code)
			{
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_onSetFavoriteCar:
					// Checks the interface token that Proxy writes ahead of the arguments, so a
					// mismatched caller fails here.
					data.enforceInterface(DESCRIPTOR);
					int stateCode = data.readInt();
					// The boolean travels as an int; any nonzero value reads as true, matching
					// Proxy's 1 for true and 0 for false.
					boolean isCollect = data.readInt() != 0;
					this.onSetFavoriteCar(stateCode, isCollect);
					// Only the no-exception marker is written, so the reply carries no data.
					reply.writeNoException();
					return true;
			}
			// Unknown codes go to Binder's default handling, which reports them as not handled.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ICustomerCallBack
		{
			private android.os.IBinder mRemote;
			Proxy(android.os.IBinder remote)
			{
				mRemote = remote;
			}
			@Override public android.os.IBinder asBinder()
			{
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor()
			{
				return DESCRIPTOR;
			}

			public void onSetFavoriteCar(int stateCode, boolean isFavoritedOrNot) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					// The order of the arguments must match the read order in onTransact: first
					// stateCode, then the flag.
					_data.writeInt(stateCode);
					_data.writeInt(((isFavoritedOrNot) ? (1) : (0)));
					mRemote.transact(Stub.TRANSACTION_onSetFavoriteCar, _data, _reply, 0);
					// Rethrows on the caller's side any exception that the receiver wrote into the
					// reply.
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
