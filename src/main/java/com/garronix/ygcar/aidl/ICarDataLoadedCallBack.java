/*
 * Carries a list of CarInfo objects to a callback over Binder, within one process or across
 * processes. Stub is the receiving side: it registers itself under DESCRIPTOR, decodes incoming
 * parcels in onTransact and calls the abstract onFavoriteCarDataLoaded. Proxy is the sending side:
 * it wraps a remote IBinder, writes the list into a parcel and blocks in transact until the
 * receiver returns. asInterface chooses between the two. The list travels in both directions, so
 * the receiver's changes are copied back into the caller's own list.
 */
package com.garronix.ygcar.aidl;

import com.garronix.ygcar.model.CarInfo;

import java.util.List;

public interface ICarDataLoadedCallBack extends android.os.IInterface
{
	void onFavoriteCarDataLoaded (List<CarInfo> carDatas ) throws android.os.RemoteException;

	public abstract class Stub extends android.os.Binder implements ICarDataLoadedCallBack
	{
		private static final java.lang.String DESCRIPTOR = "com.garronix.ygcar.aidl.ICarDataLoadedCallBack";
		/**
		 * Both Stub and Proxy must use this code for the one method, or onTransact falls through
		 * to super.
		 */
		static final int TRANSACTION_onFavoriteCarDataLoaded = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		// 这里使用asInterface()做了一层封装
		public static ICarDataLoadedCallBack asInterface(android.os.IBinder obj)
		{
			if (obj == null)
			{
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// In the same process the Stub itself is returned, so calls skip parceling and the
			// caller's list object is passed directly.
			if (((iin != null)) && (iin instanceof ICarDataLoadedCallBack))
			{
				return ((ICarDataLoadedCallBack) iin);
			}
			return new ICarDataLoadedCallBack.Stub.Proxy(obj);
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
				case TRANSACTION_onFavoriteCarDataLoaded:
					// Throws if the token differs from the one Proxy writes first, so parcels
					// meant for another interface are rejected.
					data.enforceInterface(DESCRIPTOR);
					List<CarInfo> carDatas = data.createTypedArrayList(CarInfo.CREATOR);
					this.onFavoriteCarDataLoaded(carDatas);
					reply.writeNoException();
					// Writes the list back so Proxy can copy the receiver's changes into the
					// caller's list.
					reply.writeTypedList(carDatas);
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ICarDataLoadedCallBack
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


			@Override public void onFavoriteCarDataLoaded(List<CarInfo> carDatas) throws android.os.RemoteException
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeTypedList(carDatas);
					mRemote.transact(Stub.TRANSACTION_onFavoriteCarDataLoaded, _data, _reply, 0);
					_reply.readException();
					// A null list gets nothing copied back; readTypedList needs an existing list
					// to fill.
					if (carDatas != null)
					{
						_reply.readTypedList(carDatas, CarInfo.CREATOR);
					}
				}
				finally
				{
					// Recycling in finally returns both parcels to the pool even when transact or
					// readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
