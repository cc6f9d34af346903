/*
 * Bound service that exposes favourite-car and market-list operations over an AIDL stub and
 * reports results through callbacks registered by the client. Each stub call builds a URL with the
 * shared Device/UserId/Sign query from getRequestHander and issues HttpHelper.get with a request
 * code and this service as listener. onPostExecute then uses the request code to pick the branch,
 * checks StateCode with valideDate, parses the "Data" field and forwards the result or a failure
 * value to the matching callback. Callbacks should be registered before the requests they answer,
 * since results that arrive while a slot is null are dropped.
 */
package com.garronix.ygcar.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.garronix.ygcar.aidl.ICarDataLoadedCallBack;
import com.garronix.ygcar.aidl.ICustomerCallBack;
import com.garronix.ygcar.aidl.ICustomerService;
import com.garronix.ygcar.aidl.IMarketDataLoadedCallBack;
import com.garronix.ygcar.interface_yg.AsyncTaskInf;
import com.garronix.ygcar.model.CarInfo;
import com.garronix.ygcar.model.MarketInfo;
import com.garronix.ygcar.model.User;
import com.garronix.ygcar.ui.base.KApplication;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.DES;
import com.garronix.ygcar.util.DeviceUtils;
import com.garronix.ygcar.util.ErrorUtils;
import com.garronix.ygcar.util.Flog;
import com.garronix.ygcar.util.HttpHelper;
import com.garronix.ygcar.util.PrefsUtils;
import com.garronix.ygcar.util.TimeUtils;
import com.garronix.ygcar.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CustomerService extends Service implements AsyncTaskInf {

	/**
	 * Request codes tag each HTTP call so that onPostExecute can tell the responses apart.
	 */
	public static final String REQUEST_CODE_FAVORITE = "request_code_favorite";
	public static final String REQUEST_CODE_SET_FAVOURITE = "request_code_set_favourite";
	public static final String REQUEST_CODE_GET_MARKET_DATA = "request_code_get_market_data";
	/**
	 * Latest flag sent by setFavoriteCar, read back when the response arrives so the callback can
	 * report which action was requested.
	 */
	private boolean mBCacheFavorite = false;

	ICustomerService.Stub stubCustomer = new ICustomerService.Stub() {

		@Override
		public void setOrCancelFavoriteCar(String userId, String inventoryId,
				boolean isFavorite) throws RemoteException {
			setFavoriteCar(userId, inventoryId, isFavorite);
		}

		// Each register call replaces the single stored callback, so only the last registered
		// client receives results.
		@Override
		public void registeCustomerCallBack(ICustomerCallBack customerCallBack)
				throws RemoteException {
			mICustomerCallBack = customerCallBack;
		}

		@Override
		public void registeMarketDataCallBack(
				IMarketDataLoadedCallBack marketDataCallBack)
				throws RemoteException {
			mIMarketDataLoadedCallBack = marketDataCallBack;
		}

		@Override
		public void getMarketDatas() throws RemoteException {
			getMarketData();
		}

		@Override
		public void registeCarDataLoadedCallBack(
				ICarDataLoadedCallBack carDataLoadedCallBack)
				throws RemoteException {
			mICarDataLoadedCallBack = carDataLoadedCallBack;
		}

		@Override
		public void getFavoriteCarData(String userId) throws RemoteException {
			getFavoriteCar(userId);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return stubCustomer;
	}

	@Override
	public void unbindService(ServiceConnection conn) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	private ICarDataLoadedCallBack mICarDataLoadedCallBack;
	private ICustomerCallBack mICustomerCallBack;
	private IMarketDataLoadedCallBack mIMarketDataLoadedCallBack;

	private void getFavoriteCar(String userId) {
		// Always asks for the first page of up to 100 favourites.
		String requstFavoriteUrl = "https://api.carmarket.example/1/Customer/GetFavorityListByUserId?"
				+ getRequestHander(this)
				+ "&PageSize=" + "100"
				+ "&PageIndex=" + "1";

		HttpHelper.get(REQUEST_CODE_FAVORITE, requstFavoriteUrl, this,
				new JSONObject());
	}

	private void setFavoriteCar(String userId, String inventoryId,
			boolean isFavorite) {
		mBCacheFavorite = isFavorite;
		String requestUrl = "https://api.carmarket.example/1/Customer/SetFavority?" + getRequestHander(this)
				+ "&InventoryId="
				+ inventoryId
				+ "&IsFavority="
				+ isFavorite;
		HttpHelper.get(REQUEST_CODE_SET_FAVOURITE, requestUrl, this,
				new JSONObject());
	}

	private void getMarketData() {
		String requestUrl = "https://api.carmarket.example/1/User/GetPublishedCityList?" + getRequestHander(this);
		HttpHelper.get(REQUEST_CODE_GET_MARKET_DATA, requestUrl, this,
				new JSONObject());
	}

	@Override
	public void onPostExecute(String requestCode, JSONObject result) {
		// Passing true makes a failed StateCode also show a toast before the failure branch below
		// runs.
		if (valideDate(result, true)) {
			if (requestCode.equals(REQUEST_CODE_FAVORITE)) {
				String jsonData = result.optString("Data");
				JSONObject totalData;
				try {
					totalData = new JSONObject(jsonData);
					analysisFavoriteData(totalData);
				} catch (Exception e) {
					Flog.e(e);
				}
			} else if (requestCode.equals(REQUEST_CODE_SET_FAVOURITE)) {
				if (mICustomerCallBack != null) {
					try {
						// A status of 0 reports success here, and 1 reports failure in the else
						// branch.
						mICustomerCallBack.onSetFavoriteCar(0, mBCacheFavorite);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			} else if (requestCode.equals(REQUEST_CODE_GET_MARKET_DATA)) {
				String jsonData = result.optString("Data");
				JSONObject totalData;
				try {
					totalData = new JSONObject(jsonData);
					analysisMarketData(totalData);
				} catch (Exception e) {
					Flog.e(e);
				}
			}
		} else {
			if (requestCode.equals(REQUEST_CODE_FAVORITE)) {
				if (mICarDataLoadedCallBack != null) {
					try {
						// A null list tells the client the favourites could not be loaded.
						mICarDataLoadedCallBack.onFavoriteCarDataLoaded(null);
					} catch (RemoteException e) {
						Flog.e("analysisFavoriteData : " + e);
					}
				}
			} else if (requestCode.equals(REQUEST_CODE_SET_FAVOURITE)) {
				if (mICustomerCallBack != null) {
					try {
						mICustomerCallBack.onSetFavoriteCar(1, mBCacheFavorite);
					} catch (RemoteException e) {
						Flog.e("analysisFavoriteData : " + e);
					}
				}
			} else if (requestCode.equals(REQUEST_CODE_GET_MARKET_DATA)) {
				try {
					Flog.e("get market error");
					mIMarketDataLoadedCallBack.onMarketDataLoaded(null);
				} catch (Exception e) {
					Flog.e(e);
				}
			}
		}
	}

	@Override
	public void onPostError(Exception ex) {

	}

	@Override
	public void onPreExecute(boolean isShowProgress) {

	}

	@Override
	public void onProgressUpdate(long totalSize, long currentSize,
			boolean isUploading) {

	}

	@Override
	public void onCancelled(String requestUrl) {

	}

	public boolean valideDate(JSONObject result, boolean bShowErrMsg) {
		boolean valid = true;
		// A missing StateCode falls back to -1000, so a response without that field counts as
		// invalid; only 1000 passes.
		int errCode = result.optInt("StateCode", -1000);

		if (errCode != 1000) {
			if (bShowErrMsg) {
				String errMsg = result.optString("ExceptionMessage");
				String errStr = ErrorUtils.getErrorMsg(errCode);

				// A message mapped from the code by ErrorUtils takes priority over the server's
				// ExceptionMessage text.
				if (!TextUtils.isEmpty(errStr)) {
					errMsg = errStr;
				}

				ToastUtils.show(this, errMsg);
			}
			valid = false;
		}

		return valid;
	}

	private void analysisFavoriteData(JSONObject totalData) {
		// Unlike the market path, an empty or null list is still forwarded to the client.
		List<CarInfo> carDatas = CarInfo.orderCarInfoDatas(this, totalData);

		if (mICarDataLoadedCallBack != null) {
			try {
				mICarDataLoadedCallBack.onFavoriteCarDataLoaded(carDatas);
			} catch (RemoteException e) {
				Flog.e("analysisFavoriteData : " + e);
			}
		}
	}

	private void analysisMarketData(JSONObject totalData) {
		ArrayList<MarketInfo> data = MarketInfo
				.getMarketDatas(totalData);

		// An empty market list sends no callback at all, so the client hears nothing in that case.
		if (data == null || data.size() == 0) {
			return;
		}

		if (mIMarketDataLoadedCallBack != null) {
			try {
				mIMarketDataLoadedCallBack.onMarketDataLoaded(data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public String getRequestHander(Context context) {
		String deviceUniqueId = PrefsUtils.getString(context,
				"user_info", "deviceUniqueId", "");

		// Uses the cached device id when present and otherwise asks DeviceUtils for one.
		if (TextUtils.isEmpty(deviceUniqueId))
			deviceUniqueId = DeviceUtils.getDeviceUniqueId(context);

		String userId = "";
		User user = ((KApplication) getApplication()).getCurrentUser();

		// Requests made while no valid user is logged in are sent with UserId=0.
		if (user.isValideUser())
			userId = user.getId();
		else
			userId = "0";

		// the sign is the current time plus one of the shared keys, DES-encrypted
		int keyIndex = (int) (Math.random() * 10) % 5;
		String sharedKey = ThemeActivity.KEYS[keyIndex];
		// If encryption throws, the request still goes out with an empty Sign.
		String sign = "";
		try {
			sign = DES.encrypt(String.valueOf(TimeUtils.getCurrentDateTime()) + sharedKey,
					"YOUR_DES_KEY");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return "Device=" + deviceUniqueId
				+ "&UserId=" + userId
				+ "&Sign=" + sign;
	}

}
