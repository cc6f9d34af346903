/*
 * Delivers a list of MarketInfo objects to a callback over Binder, in the same process or across
 * processes. Stub receives: it decodes the list in onTransact, calls the abstract
 * onMarketDataLoaded, then writes the list back into the reply. Proxy sends: it writes the list,
 * blocks in transact, then copies the reply back into the caller's list. asInterface returns the
 * Stub itself when it is local, or a Proxy otherwise. As a result, changes the receiver makes to
 * the list become visible to the caller.
 */
package com.garronix.ygcar.aidl;

import android.os.IInterface;
import android.os.RemoteException;

import com.garronix.ygcar.model.MarketInfo;

import java.util.List;

public interface IMarketDataLoadedCallBack extends IInterface
{
	void onMarketDataLoaded (List<MarketInfo> marketDatas) throws RemoteException;

	public abstract class Stub extends android.os.Binder implements IMarketDataLoadedCallBack
	{
		private static final java.lang.String DESCRIPTOR = "com.garronix.ygcar.aidl.IMarketDataLoadedCallBack";
		/**
		 * The only method code; Stub and Proxy must agree on it.
		 */
		static final int TRANSACTION_onMarketDataLoaded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		// 这里使用asInterface()做了一层封装
		public static IMarketDataLoadedCallBack asInterface(android.os.IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// The type check guards against a local interface registered under the same descriptor
			// that does not implement this type.
			if (((iin != null)) && (iin instanceof IMarketDataLoadedCallBack))
			{
				return ((IMarketDataLoadedCallBack) iin);
			}
			return new Proxy(obj);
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
				case TRANSACTION_onMarketDataLoaded:
					data.enforceInterface(DESCRIPTOR);
					// Uses MarketInfo.CREATOR to rebuild each element; the list is built fresh
					// from the parcel.
					List<MarketInfo> marketDatas = data.createTypedArrayList(MarketInfo.CREATOR);
					this.onMarketDataLoaded(marketDatas);
					reply.writeNoException();
					// Echoes the list, including any changes made by the receiver, back to Proxy.
					reply.writeTypedList(marketDatas);
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IMarketDataLoadedCallBack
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


			@Override public void onMarketDataLoaded (List<MarketInfo> marketDatas) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(marketDatas);
					mRemote.transact(Stub.TRANSACTION_onMarketDataLoaded, _data, _reply, 0);
					_reply.readException();
					// A null list is skipped, because there is no caller list to fill.
					if (marketDatas != null)
					{
						// Replaces the contents of the caller's list with the receiver's version.
						_reply.readTypedList(marketDatas, MarketInfo.CREATOR);
					}
				}
				finally
				{
					// The finally block recycles both parcels on every path, including failure.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
