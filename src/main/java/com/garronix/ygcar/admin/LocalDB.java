/*
 * Stores the app's cached records in a local SQLite database through xUtils DbUtils, behind one
 * shared instance. The constructor opens the database and, when the version changes, rebuilds
 * every model table. The other methods then read and write browsed cars, car info, market records,
 * the user, the user's city and search history. Most methods return quietly on null or empty
 * arguments and log database errors instead of throwing them, so callers get empty lists or null
 * rather than exceptions.
 */
package com.garronix.ygcar.admin;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.garronix.ygcar.model.Brand;
import com.garronix.ygcar.model.Car;
import com.garronix.ygcar.model.CarDetailInfo;
import com.garronix.ygcar.model.CarInfo;
import com.garronix.ygcar.model.MarketInfo;
import com.garronix.ygcar.model.Option;
import com.garronix.ygcar.model.SearchHistoryInfo;
import com.garronix.ygcar.model.Series;
import com.garronix.ygcar.model.User;
import com.garronix.ygcar.model.UserCity;
import com.garronix.ygcar.util.Flog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class LocalDB {
	/**
	 * Created on the first getInstance call and kept for the rest of the process, together with
	 * the Context first passed in.
	 */
	private static LocalDB mInstance = null;

	/**
	 * 该变量应当要随数据库的变化而变化
	 */
	private int DBVERSION = 2;
	private String DBNAME = "ygcar.db";
	private DbUtils mDbUtils;
	private Context mContext;

	/**
	 * Later calls ignore their context and return the instance built from the first one.
	 */
	public static LocalDB getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new LocalDB(context);
		}
		return mInstance;
	}

	private LocalDB(Context context) {
		mContext = context;
		// On a version change each table is read into memory, dropped and written back, so it is
		// recreated from the current model class. It all runs in one transaction: an exception
		// rolls every table back to its old rows.
		mDbUtils = DbUtils.create(mContext, DBNAME, DBVERSION, new DbUtils.DbUpgradeListener() {
			@Override
			public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
				db.getDatabase().beginTransaction();
				try {
					// If the CarInfo table does not exist yet, no table is rebuilt at all,
					// including the other eight.
					if (oldVersion == newVersion || !db.tableIsExist(CarInfo.class)) {
						return;
					}
					List<CarInfo> carInfoDatas = db.findAll(CarInfo.class);
					db.dropTable(CarInfo.class);
					db.saveOrUpdateAll(carInfoDatas);

					List<MarketInfo> marketDatas = db.findAll(MarketInfo.class);
					db.dropTable(MarketInfo.class);
					db.saveOrUpdateAll(marketDatas);

					List<Car> car = db.findAll(Car.class);
					db.dropTable(Car.class);
					db.saveOrUpdateAll(car);
					
					List<Brand> brand = db.findAll(Brand.class);
					db.dropTable(Brand.class);
					db.saveOrUpdateAll(brand);
					
					List<User> userDatas = db.findAll(User.class);
					db.dropTable(User.class);
					db.saveOrUpdateAll(userDatas);

					List<UserCity> userCity = db.findAll(UserCity.class);
					db.dropTable(UserCity.class);
					db.saveOrUpdateAll(userCity);

					List<CarDetailInfo> carDetailInfo = db.findAll(CarDetailInfo.class);
					db.dropTable(CarDetailInfo.class);
					db.saveOrUpdateAll(carDetailInfo);

					List<Option> option = db.findAll(Option.class);
					db.dropTable(Option.class);
					db.saveOrUpdateAll(option);

					List<Series> series = db.findAll(Series.class);
					db.dropTable(Series.class);
					db.saveOrUpdateAll(series);
					// Reached only after all nine tables have been rewritten; without this mark,
					// the endTransaction in finally discards the work.
					db.getDatabase().setTransactionSuccessful();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					db.getDatabase().endTransaction();
				}
			}
		});
	}
	
	/**
	 * 缓存浏览历史
	 * @param car
	 */
	public void  cacheBrowseHistory(Car car){
		// Browsing entries without mInventoryId are refused and logged.
		if(mDbUtils == null || car == null || TextUtils.isEmpty(car.mInventoryId)){
			Flog.e("缓存到本地数据错误 : \n CarInfo : "+car);
			return;
		}
		try {
			// This changes the passed Car itself, so the caller also sees its order date cleared,
			// and cached history never keeps an order date.
			car.mOrderDate = "";
			mDbUtils.saveOrUpdate(car);
		} catch (Exception e) {
			Flog.e(e);
		}
		return;
	}
	
	/**
	 * 清除浏览记录
	 */
	public void cleanBrowserHistory(){
		if(mDbUtils != null){
			try {
				mDbUtils.deleteAll(Car.class);
			} catch (DbException e) {
				Flog.e(e);
			}
		}
	}
	
	/**
	 * 清除单个车辆的数据
	 * @param car
	 */
	public void cleanBrowserHistory(Car car){
		// Entries without mInventoryId are skipped instead of being passed to delete.
		if(mDbUtils == null|| car == null || TextUtils.isEmpty(car.mInventoryId)) return;
		try {
			mDbUtils.delete(car);
		} catch (DbException e) {
			Flog.e(e);
		}
	}

	/**
	 * 根据inventoryId获取缓存的CarInfo数据
	 * @param inventoryId
	 * @return
	 */
	public CarInfo findCarInfo(String inventoryId) {
		// A null or empty id returns null at once, as does a missing row or a failed query.
		if (mDbUtils == null || TextUtils.isEmpty(inventoryId)) {
			return null;
		}
		CarInfo carInfo = null;
		try {
			carInfo = mDbUtils.findById(CarInfo.class, inventoryId);
		} catch (Exception e) {
			Flog.e(e);
		}
		return carInfo;
	}

	/**
	 * 获取缓存的所有Car数据
	 * @return
	 */
	public ArrayList<Car> findAllCars() {
		// The list is never null: with no database, no rows or an error it is simply empty.
		ArrayList<Car> datas = new ArrayList<Car>();
		if (mDbUtils == null) {
			return datas;
		}
		try {
			Collection<Car> tempCars = mDbUtils.findAll(Car.class);
			if (tempCars != null) {
				datas.addAll(tempCars);
			}
		} catch (Exception e) {
			Flog.e(e);
		}
		return datas;

	}
	
	/**
	 * 更新User信息
	 * @param user
	 */
	public void updateUserInfo(User user){
		// A user is stored only when getId() is non-empty.
		if(mDbUtils == null || user == null || TextUtils.isEmpty(user.getId())){
			return;
		}
		try {
			mDbUtils.saveOrUpdate(user);
		} catch (DbException e) {
			Flog.e(e);
		}
	}
	
	/**
	 * 删除已有用户
	 * @param user
	 */
	public void deleteUserInfo(User user){
		if (mDbUtils == null || user == null || TextUtils.isEmpty(user.getId()))
			return;
		try {
			mDbUtils.delete(user);
		} catch (DbException e) {
			Flog.e(e);
		}
	}

	/**
	 * 获取当前缓存的用户信息
	 * @return
	 */
	public User getUser() {
		if (mDbUtils == null) {
			return null;
		}
		User user = null;
		try {
			// findFirst returns a single User row even when several are stored, and null when the
			// table is empty or the query fails.
			user = mDbUtils.findFirst(User.class);
		} catch (Exception e) {
			Flog.e(e);
		}
		return user;
	}

	/**
	 * 获取所有营销信息记录
	 * @return
	 */
	public ArrayList<MarketInfo> getAllMarketInfo() {
		ArrayList<MarketInfo> datas = new ArrayList<MarketInfo>();
		if (mDbUtils == null) {
			return datas;
		}
		try {
			// A null or failing findAll throws inside the try, so the caller gets an empty list
			// rather than null.
			datas.addAll(mDbUtils.findAll(MarketInfo.class));
		} catch (Exception e) {
			Flog.e(e);
		}
		return datas;
	}

	/**
	 * 批量更新营销信息列表
	 * @param datas
	 */
	public void updateMarketInfoAll(ArrayList<MarketInfo> datas) {
		// Null or empty input does nothing.
		if (mDbUtils == null || datas == null || datas.size() == 0) {
			return;
		}
		try {
			mDbUtils.saveOrUpdateAll(datas);
		} catch (Exception e) {
			Flog.e(e);
		}
	}

	/**
	 * 更新单个营销纪录
	 * @param marketInfo
	 */
	public void updateMarketInfo(MarketInfo marketInfo) {
		if (mDbUtils == null || marketInfo == null) {
			return;
		}
		try {
			mDbUtils.saveOrUpdate(marketInfo);
		} catch (Exception e) {
			Flog.e(e);
		}
	}
	
	/**
	 * 保存用户所在的城市
	 * @param userCity
	 */
	public void  saveUserCity(UserCity userCity){
		if(mDbUtils == null || userCity == null){
			return;
		}
		try {
			// Deleting first leaves at most one city row for getUserCity to read back; if the save
			// then fails, no city is left stored.
			mDbUtils.deleteAll(UserCity.class);
			mDbUtils.saveOrUpdate(userCity);
		} catch (DbException e) {
			Flog.e(e);
		}
	}
	
	/**
	 * 获取用户城市
	 * @return
	 */
	public UserCity getUserCity(){
		if(mDbUtils == null){
			return null;
		}
		UserCity userCity = null;
		try {
			userCity = mDbUtils.findFirst(UserCity.class);
		} catch (DbException e) {
			Flog.e(e);
		} 
		return userCity;
	}

	/**
	 * 获取搜索历史记录
	 * @return
	 */
	public List<SearchHistoryInfo> getSearchHistoryInfos() {
		List<SearchHistoryInfo> searchList = null;
		try {
			// The second orderBy argument asks for descending order, so the largest time value
			// comes first.
			searchList = mDbUtils.findAll(Selector.from(SearchHistoryInfo.class).orderBy("time", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		// A null result from a failed query is replaced here, so callers always get a list.
		if (searchList == null) {
			searchList = new ArrayList<SearchHistoryInfo>();
		}
		return searchList;
	}

	/**
	 * 保存搜索历史记录
	 * @param info
	 */
	public void saveSearchHistoryInfo(SearchHistoryInfo info) {
		try {
			mDbUtils.saveOrUpdate(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除某搜索记录
	 * @param info
	 */
	public void deleteSearchHistoryInfo(SearchHistoryInfo info) {
		try {
			mDbUtils.delete(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 删除所有的搜索历史记录
	 */
	public void deleteAllSearchHistoryInfo() {
		try {
			mDbUtils.deleteAll(SearchHistoryInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
