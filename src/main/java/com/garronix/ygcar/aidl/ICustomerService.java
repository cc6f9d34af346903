package com.garronix.ygcar.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ICustomerService extends IInterface
{
	void setOrCancelFavoriteCar(String userId, String inventoryId, boolean isFavorite) throws RemoteException;

	void registeCustomerCallBack(ICustomerCallBack customerCallBack) throws RemoteException;

	void registeMarketDataCallBack(IMarketDataLoadedCallBack marketDataCallBack) throws RemoteException;

	void getMarketDatas() throws RemoteException;

	void registeCarDataLoadedCallBack(ICarDataLoadedCallBack carDataLoadedCallBack) throws RemoteException;

	void getFavoriteCarData(String userId) throws RemoteException;

	public abstract class Stub extends Binder implements ICustomerService
	{
		private static final java.lang.String DESCRIPTOR = "com.garronix.ygcar.aidl.ICustomerService";
		static final int TRANSACTION_setOrCancelFavoriteCar = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_registeCustomerCallBack = (IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_registeMarketDataCallBack = (IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_getMarketDatas = (IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_registeCarDataLoadedCallBack = (IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_getFavoriteCarData = (IBinder.FIRST_CALL_TRANSACTION + 5);

		public Stub()
		{
			this.attachInterface(this, DESCRIPTOR);
		}

		// 同一进程直接返回 stub 本身，不同进程返回代理
		public static ICustomerService asInterface(android.os.IBinder obj)
		{
			if ((obj == null))
			{
				return null;
			}
			android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null)) && (iin instanceof ICustomerService))
			{
				return ((ICustomerService) iin);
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
				case TRANSACTION_setOrCancelFavoriteCar:
					data.enforceInterface(DESCRIPTOR);
					String userId = data.readString();
					String inventoryId = data.readString();
					boolean isFavorite = data.readInt() != 0;
					this.setOrCancelFavoriteCar(userId, inventoryId, isFavorite);
					reply.writeNoException();
					return true;
				case TRANSACTION_registeCustomerCallBack:
					data.enforceInterface(DESCRIPTOR);
					this.registeCustomerCallBack(ICustomerCallBack.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case TRANSACTION_registeMarketDataCallBack:
					data.enforceInterface(DESCRIPTOR);
					this.registeMarketDataCallBack(IMarketDataLoadedCallBack.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case TRANSACTION_getMarketDatas:
					data.enforceInterface(DESCRIPTOR);
					this.getMarketDatas();
					reply.writeNoException();
					return true;
				case TRANSACTION_registeCarDataLoadedCallBack:
					data.enforceInterface(DESCRIPTOR);
					this.registeCarDataLoadedCallBack(ICarDataLoadedCallBack.Stub.asInterface(data.readStrongBinder()));
					reply.writeNoException();
					return true;
				case TRANSACTION_getFavoriteCarData:
					data.enforceInterface(DESCRIPTOR);
					this.getFavoriteCarData(data.readString());
					reply.writeNoException();
					return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements ICustomerService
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

			// 写入参数后发起一次调用
			private void call(int code, android.os.Parcel _data) throws android.os.RemoteException
			{
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try
				{
					mRemote.transact(code, _data, _reply, 0);
					_reply.readException();
				}
				finally
				{
					_reply.recycle();
					_data.recycle();
				}
			}

			private android.os.Parcel obtain()
			{
				android.os.Parcel _data = android.os.Parcel.obtain();
				_data.writeInterfaceToken(DESCRIPTOR);
				return _data;
			}

			public void setOrCancelFavoriteCar(String userId, String inventoryId, boolean isFavorite) throws android.os.RemoteException
			{
				android.os.Parcel _data = obtain();
				_data.writeString(userId);
				_data.writeString(inventoryId);
				_data.writeInt(((isFavorite) ? (1) : (0)));
				call(Stub.TRANSACTION_setOrCancelFavoriteCar, _data);
			}

			public void registeCustomerCallBack(ICustomerCallBack customerCallBack) throws android.os.RemoteException
			{
				android.os.Parcel _data = obtain();
				_data.writeStrongBinder(customerCallBack != null ? customerCallBack.asBinder() : null);
				call(Stub.TRANSACTION_registeCustomerCallBack, _data);
			}

			public void registeMarketDataCallBack(IMarketDataLoadedCallBack marketDataCallBack) throws android.os.RemoteException
			{
				android.os.Parcel _data = obtain();
				_data.writeStrongBinder(marketDataCallBack != null ? marketDataCallBack.asBinder() : null);
				call(Stub.TRANSACTION_registeMarketDataCallBack, _data);
			}

			public void getMarketDatas() throws android.os.RemoteException
			{
				call(Stub.TRANSACTION_getMarketDatas, obtain());
			}

			public void registeCarDataLoadedCallBack(ICarDataLoadedCallBack carDataLoadedCallBack) throws android.os.RemoteException
			{
				android.os.Parcel _data = obtain();
				_data.writeStrongBinder(carDataLoadedCallBack != null ? carDataLoadedCallBack.asBinder() : null);
				call(Stub.TRANSACTION_registeCarDataLoadedCallBack, _data);
			}

			public void getFavoriteCarData(String userId) throws android.os.RemoteException
			{
				android.os.Parcel _data = obtain();
				_data.writeString(userId);
				call(Stub.TRANSACTION_getFavoriteCarData, _data);
			}
		}
	}
}
