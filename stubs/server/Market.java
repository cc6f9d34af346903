/*
 * Stand-in for the app's server (the market's backend can't be had here), part 2 of 3: the market's data
 * (server/data/market.json) and the work behind every request path: car search, filters, sort and
 * paging, favourites, viewings, login codes, coupons, order forms and records. MarketServer calls it.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Pattern;

/**
 * 二手车市场的数据与业务
 */
class Market {

	static final String WEB = "http://m.carmarket.example";
	private static final String[] COLORS = { "", "黑色", "白色", "红色", "黄色", "灰色", "棕色", "绿色", "蓝色", "粉色", "紫色" };
	private static final String[] CATEGORIES = { "", "微型车", "小型车", "中型车", "中大型车", "紧凑型车", "豪华车", "跑车", "MPV", "SUV" };
	private static final String[] BODIES = { "", "5门4座两厢车", "5门5座两厢车", "4门5座三厢车", "4门5座三厢车", "4门5座三厢车",
			"4门5座三厢车", "2门4座跑车", "5门7座MPV", "5门5座SUV" };
	private static final String[] OPTION_BASES = { "", "基本参数", "发动机", "车身及轮胎", "安全及操控", "标准配置" };
	private static final String[] TRANS = { "", "手动", "自动" };
	private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 验证码有效期 10 分钟 */
	private static final long CODE_LIFE = 10 * 60 * 1000L;
	private static final long DAY = 24 * 3600 * 1000L;

	/** 业务错误：非 1000 的状态码和提示；noData 时外层 Data 为空（车辆详情页据此禁用按钮） */
	static class Fault extends RuntimeException {
		final int mCode;
		final boolean mNoData;

		Fault(int code, String msg) {
			this(code, msg, false);
		}

		Fault(int code, String msg, boolean noData) {
			super(msg);
			mCode = code;
			mNoData = noData;
		}
	}

	static class City {
		String mCode, mName, mAddress, mX, mY;
		int mIndex;
		JSONObject mJson;
		JSONArray mHot;
	}

	static class Brand {
		int mId;
		JSONObject mJson;
		List<Series> mSeries = new ArrayList<Series>();
	}

	static class Series {
		int mId, mCategory;
		String mName, mEnglish;
		Brand mBrand;
	}

	static class Trim {
		int mId, mYear, mTrans;
		String mName, mPaiLiang, mQuDong;
		double mYouHao, mNewPrice;
		Series mSeries;

		String fullName() {
			return mYear + "款 " + mName;
		}
	}

	static class Car {
		String mId, mStock, mLicense, mPublish;
		City mCity;
		Trim mTrim;
		double mPrice, mKm, mAge;
		int mColor, mGrade, mPhotos;
		boolean mFixed;

		Brand brand() {
			return mTrim.mSeries.mBrand;
		}

		/** 品牌和车系，列表行的标题（款型另起一行） */
		String series() {
			String brand = brand().mJson.optString("BrandName");
			String series = mTrim.mSeries.mName;
			return series.startsWith(brand) ? series : brand + series;
		}

		String title() {
			return series() + " " + mTrim.fullName();
		}
	}

	/** 发出的验证码 */
	static class Code {
		String mCode, mEncrypt, mExpire;
		long mDeadline;
	}

	private final JSONObject mData;
	private final Calendar mToday = Calendar.getInstance();
	private final List<City> mCities = new ArrayList<City>();
	private final List<Brand> mBrands = new ArrayList<Brand>();
	private final Map<Integer, Trim> mTrims = new HashMap<Integer, Trim>();
	private final List<Car> mCars = new ArrayList<Car>();
	private final List<String> mSpots = new ArrayList<String>();
	private final SecureRandom mRandom = new SecureRandom();

	// 手机号 → UserId，reset 不清空，同一手机号始终得到同一 UserId
	private final Map<String, String> mUsers = new LinkedHashMap<String, String>();
	private int mNextUserId = 10001;
	// 以下为 reset 恢复的状态
	private final Map<String, LinkedHashSet<String>> mFavorites = new HashMap<String, LinkedHashSet<String>>();
	private final Map<String, LinkedHashMap<String, JSONObject>> mOrders = new HashMap<String, LinkedHashMap<String, JSONObject>>();
	private final Map<String, Code> mCodes = new HashMap<String, Code>();
	private final Map<String, List<JSONObject>> mCoupons = new HashMap<String, List<JSONObject>>();
	private final Map<String, List<JSONObject>> mDetectForms = new HashMap<String, List<JSONObject>>();
	private final Map<String, List<JSONObject>> mWarrantyForms = new HashMap<String, List<JSONObject>>();
	private final Map<String, List<JSONObject>> mDeteCars = new HashMap<String, List<JSONObject>>();
	private final Map<String, List<JSONObject>> mSellCars = new HashMap<String, List<JSONObject>>();
	private final List<JSONObject> mFeedback = new ArrayList<JSONObject>();
	private int mNextCouponId;

	Market() {
		try {
			InputStream in = Market.class.getResourceAsStream("/server/data/market.json");
			mData = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			mToday.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(mData.getString("Today")));
			load();
		} catch (Exception e) {
			throw new IllegalStateException("server/data/market.json", e);
		}
		JSONArray spots = mData.optJSONArray("Spots");
		for (int i = 0; i < spots.length(); i++) {
			mSpots.add(spots.optString(i));
		}
		for (JSONObject user : objects(mData.optJSONArray("Users"))) {
			mUsers.put(user.optString("Phone"), user.optString("UserId"));
			mNextUserId = Math.max(mNextUserId, Integer.parseInt(user.optString("UserId")) + 1);
		}
		reset();
	}

	private void load() throws JSONException, ParseException {
		for (JSONObject o : objects(mData.getJSONArray("Cities"))) {
			City city = new City();
			city.mCode = o.getString("CityCode");
			city.mName = o.getString("Name");
			city.mAddress = o.optString("Address");
			city.mX = o.optString("X");
			city.mY = o.optString("Y");
			city.mHot = o.optJSONArray("Hot");
			city.mIndex = mCities.size();
			city.mJson = new JSONObject();
			for (String key : new String[] { "CityCode", "Name", "ProvinceCode", "Province", "PinYin" }) {
				city.mJson.put(key, o.optString(key));
			}
			mCities.add(city);
		}
		for (JSONObject o : objects(mData.getJSONArray("Brands"))) {
			Brand brand = new Brand();
			brand.mId = o.getInt("BrandId");
			brand.mJson = new JSONObject();
			for (String key : new String[] { "BrandName", "EnglishName", "InitialLetter", "ManufacturerName" }) {
				brand.mJson.put(key, o.getString(key));
			}
			brand.mJson.put("BrandId", brand.mId);
			brand.mJson.put("BrandNameWithInitialLetter", o.getString("InitialLetter") + " " + o.getString("BrandName"));
			brand.mJson.put("LogoPath", WEB + "/img/logo/" + brand.mId + ".png");
			for (JSONObject so : objects(o.getJSONArray("Series"))) {
				Series series = new Series();
				series.mId = so.getInt("SeriesId");
				series.mName = so.getString("SeriesName");
				series.mEnglish = so.getString("EnglishName");
				series.mCategory = so.getInt("Category");
				series.mBrand = brand;
				brand.mSeries.add(series);
				JSONArray trims = so.getJSONArray("Trims");
				for (int i = 0; i < trims.length(); i++) {
					JSONArray t = trims.getJSONArray(i);
					Trim trim = new Trim();
					trim.mId = t.getInt(0);
					trim.mYear = t.getInt(1);
					trim.mName = t.getString(2);
					trim.mTrans = t.getInt(3);
					trim.mPaiLiang = t.getString(4);
					trim.mQuDong = t.getString(5);
					trim.mYouHao = t.getDouble(6);
					trim.mNewPrice = t.getDouble(7);
					trim.mSeries = series;
					mTrims.put(trim.mId, trim);
				}
			}
			mBrands.add(brand);
		}
		int todayMonths = mToday.get(Calendar.YEAR) * 12 + mToday.get(Calendar.MONTH) + 1;
		for (JSONObject o : objects(mData.getJSONArray("Cars"))) {
			Car car = new Car();
			car.mId = o.getString("Id");
			car.mStock = "YG" + car.mId;
			car.mCity = cityOf(o.getString("City"));
			car.mTrim = mTrims.get(o.getInt("Trim"));
			car.mPrice = o.getDouble("Price");
			car.mKm = o.getDouble("Km");
			car.mLicense = o.getString("Lic");
			car.mPublish = o.getString("Pub");
			String[] ym = car.mLicense.split("-");
			car.mAge = (todayMonths - Integer.parseInt(ym[0]) * 12 - Integer.parseInt(ym[1])) / 12.0;
			car.mColor = o.getInt("Color");
			car.mGrade = o.getInt("Grade");
			car.mFixed = o.getInt("Fixed") == 1;
			car.mPhotos = o.getInt("Photos");
			if (car.mCity == null || car.mTrim == null) {
				throw new ParseException("car " + car.mId, 0);
			}
			mCars.add(car);
		}
	}

	/**
	 * 回到数据文件的状态：清空收藏、预约、验证码、优惠券、意见反馈和预约单，重读检测和卖车记录
	 */
	synchronized void reset() {
		mFavorites.clear();
		mOrders.clear();
		mCodes.clear();
		mCoupons.clear();
		mDetectForms.clear();
		mWarrantyForms.clear();
		mFeedback.clear();
		mNextCouponId = 1;
		mDeteCars.clear();
		for (JSONObject o : objects(mData.optJSONArray("DeteCars"))) {
			Car car = carById(o.optString("Car"));
			JSONObject record = new JSONObject();
			put(record, "DeteDate", date(System.currentTimeMillis() - o.optInt("Days") * DAY));
			put(record, "Title", car.title());
			put(record, "DeteCenter", o.optString("DeteCenter"));
			put(record, "CheckReportUrl", WEB + "/report/" + car.mStock + (o.optBoolean("Pdf") ? ".pdf" : "NoRecheck"));
			listOf(mDeteCars, o.optString("UserPhone")).add(0, record);
		}
		mSellCars.clear();
		for (JSONObject o : objects(mData.optJSONArray("SellCars"))) {
			addSellRecord(o.optString("UserName"), o.optString("UserPhone"), o.optString("Location"), o.optString("Title"),
					o.optString("Price"), System.currentTimeMillis() - o.optInt("Days") * DAY);
		}
	}

	// ---------------------------------------------------------------- 请求入口

	/**
	 * 按路径处理一个接口请求，返回内层对象；参数有误时抛 Fault，未知路径返回 null
	 */
	synchronized JSONObject call(String path, Map<String, String> q) throws JSONException {
		String user = q.containsKey("UserId") ? q.get("UserId") : "";
		switch (path) {
		case "/1/User/Go":
			return ok("Data", new JSONObject().put("GoSellCar", WEB + "/h5/sellcar.html").put("GoDeteCar", WEB + "/h5/detect.html"));
		case "/1/User/GetPublishedCityList": {
			JSONArray cities = new JSONArray();
			for (City city : mCities) {
				cities.put(city.mJson);
			}
			return ok("Data", cities);
		}
		case "/1/City/About": {
			City city = city(q, true);
			return ok("Url", WEB + "/h5/intro/" + (city == null ? "All" : city.mCode) + ".html");
		}
		case "/1/Inventory/GetInventoryCount":
			return ok("Count", find(q, null).size());
		case "/1/Inventory/GetInventoryList":
			if ("true".equals(q.get("Recommend"))) {
				return carPage(recommend(q, user), q, user, 6);
			}
			return carPage(find(q, null), q, user, 10);
		case "/1/Inventory/Search":
			return carPage(find(q, need(q, "KeyWord")), q, user, 10);
		case "/1/Inventory/SearchTips":
			return tips(q);
		case "/1/Vehicle/GetHotInventorySeries":
			return hotSeries(q);
		case "/1/Inventory/Years":
		case "/1/Inventory/Trims":
			return yearsOrTrims(q, path.endsWith("Trims"));
		case "/1/Inventory/GetBandsByCityCode":
			return brands(q);
		case "/1/Inventory/GetSeriesByBrandId":
			return series(q);
		case "/1/Inventory/GetInventoryById":
			return detail(car(q, "InventoryId", true), user);
		case "/1/Inventory/GetInventoryByStockNumber": {
			Car car = carByStock(q.get("StockNumber"));
			if (car == null) {
				throw new Fault(1404, "没有库存编号为" + q.get("StockNumber") + "的车辆", true);
			}
			return detail(car, user);
		}
		case "/1/Vehicle/GetTrimDetailByInventoryId":
			return trimDetail(car(q, "InventoryId", true));
		case "/1/Inventory/EwService":
			return ok("Data", mData.getJSONObject("Warranty"));
		case "/1/Customer/SetFavority":
			return setFavorite(q);
		case "/1/Customer/SeeCar":
			return seeCar(q);
		case "/1/Customer/GetFavorityListByUserId": {
			List<Car> cars = new ArrayList<Car>();
			for (String id : favoriteIds(knownUser(q))) {
				cars.add(carById(id));
			}
			return carPage(cars, q, user, 10);
		}
		case "/1/Customer/GetOrderListByUserId":
			return orderList(q);
		case "/1/Customer/GetVerifyCode":
			return verifyCode(q);
		case "/1/Customer/Login":
			return login(q);
		case "/1/Feedback/Save": {
			String content = need(q, "Content").trim();
			JSONObject item = new JSONObject().put("Contact", q.containsKey("Contact") ? q.get("Contact") : "")
					.put("Content", content).put("Time", time(System.currentTimeMillis()));
			mFeedback.add(item);
			return ok("ExceptionMessage", "提交成功，感谢您的反馈");
		}
		case "/1/Inventory/WantDetec":
		case "/1/Customer/WantEwService": {
			City city = city(q, false);
			if (city == null) {
				throw new Fault(1400, "请选择城市");
			}
			String phone = phone(q, "UserPhone");
			JSONObject form = new JSONObject().put("CityCode", city.mCode).put("CityName", city.mName)
					.put("UserPhone", phone).put("Time", time(System.currentTimeMillis()));
			listOf(path.endsWith("WantDetec") ? mDetectForms : mWarrantyForms, phone).add(form);
			return ok("ExceptionMessage", "预约成功，客服将尽快与您联系");
		}
		case "/Activity/Activity/GetActivity": {
			JSONObject event = currentEvent(q.get("CityCode"));
			if (event == null) {
				return ok("StatusCode", 1200);
			}
			return ok("Data", new JSONObject().put("Id", event.getInt("Id")).put("Url", eventUrl(event))
					.put("Title", event.getString("Title")));
		}
		case "/Activity/Activity/Activities":
			return page(events(), q, 10);
		case "/Activity/Activity/GetCoupon":
			return claimCoupon(q);
		case "/Activity/Activity/Coupons":
			return page(coupons(phone(q, "UserPhone")), q, 10);
		case "/1/Inventory/DeteCars":
			return page(copy(mDeteCars.get(phone(q, "UserPhone"))), q, 10);
		case "/1/Inventory/SellCars":
			return page(copy(mSellCars.get(phone(q, "UserPhone"))), q, 10);
		default:
			return null;
		}
	}

	// ---------------------------------------------------------------- 车源

	/**
	 * 按城市和筛选条件（或关键字）找车并排序
	 */
	private List<Car> find(Map<String, String> q, String keyword) {
		String cityCode = q.get("CityCode");
		int brand = num(q, "BrandId"), series = num(q, "SeriesId"), category = num(q, "Category");
		int trans = num(q, "Trans"), color = num(q, "Color"), year = num(q, "YearId"), trim = num(q, "TrimId");
		double[] price = range(q, "Price"), age = range(q, "Year"), km = range(q, "Mileage");
		String[] words = keyword == null ? new String[0] : keyword.trim().toLowerCase(Locale.US).split("\\s+");
		List<Car> cars = new ArrayList<Car>();
		for (Car car : mCars) {
			Trim t = car.mTrim;
			if (!inCity(car, cityCode) || brand > 0 && car.brand().mId != brand || series > 0 && t.mSeries.mId != series
					|| category > 0 && t.mSeries.mCategory != category || trans > 0 && t.mTrans != trans
					|| color > 0 && car.mColor != color || year > 0 && t.mYear != year || trim > 0 && t.mId != trim
					|| !in(car.mPrice, price) || !in(car.mAge, age) || !in(car.mKm, km)) {
				continue;
			}
			String text = (car.title() + " " + car.brand().mJson.optString("BrandName") + " " + t.mSeries.mName)
					.toLowerCase(Locale.US);
			boolean match = true;
			for (String word : words) {
				match &= text.contains(word);
			}
			if (match) {
				cars.add(car);
			}
		}
		sort(cars, q.get("OrderBy"));
		return cars;
	}

	/**
	 * 排序：td 上架最新，pa/pd 价格升/降，yd 车龄最短，ma 里程最少，ga 评级最高（ConditionId 越小越好）
	 */
	private void sort(List<Car> cars, final String orderBy) {
		final String order = orderBy == null || orderBy.isEmpty() ? "td" : orderBy;
		if (!java.util.Arrays.asList("td", "pa", "pd", "yd", "ma", "ga").contains(order)) {
			throw new Fault(1400, "排序方式有误：" + order);
		}
		Collections.sort(cars, new Comparator<Car>() {
			@Override
			public int compare(Car a, Car b) {
				int c;
				if (order.equals("td")) {
					c = b.mPublish.compareTo(a.mPublish);
				} else if (order.equals("pa")) {
					c = Double.compare(a.mPrice, b.mPrice);
				} else if (order.equals("pd")) {
					c = Double.compare(b.mPrice, a.mPrice);
				} else if (order.equals("yd")) {
					c = Double.compare(a.mAge, b.mAge);
				} else if (order.equals("ma")) {
					c = Double.compare(a.mKm, b.mKm);
				} else {
					c = a.mGrade - b.mGrade;
				}
				return c != 0 ? c : a.mId.compareTo(b.mId);
			}
		});
	}

	/**
	 * 为用户推荐：同城车，与其收藏或预约同车系的在前，其余按评级
	 */
	private List<Car> recommend(Map<String, String> q, String user) {
		final LinkedHashSet<Integer> liked = new LinkedHashSet<Integer>();
		List<String> ids = new ArrayList<String>(favorites(user));
		if (mOrders.containsKey(user)) {
			ids.addAll(mOrders.get(user).keySet());
		}
		for (String id : ids) {
			liked.add(carById(id).mTrim.mSeries.mId);
		}
		Map<String, String> byGrade = new HashMap<String, String>();
		byGrade.put("CityCode", q.get("CityCode"));
		byGrade.put("OrderBy", "ga");
		List<Car> cars = find(byGrade, null);
		Collections.sort(cars, new Comparator<Car>() {
			@Override
			public int compare(Car a, Car b) {
				return (liked.contains(a.mTrim.mSeries.mId) ? 0 : 1) - (liked.contains(b.mTrim.mSeries.mId) ? 0 : 1);
			}
		});
		return cars;
	}

	private JSONObject carPage(List<Car> cars, Map<String, String> q, String user, int defaultSize) throws JSONException {
		JSONArray items = new JSONArray();
		for (Car car : cars) {
			items.put(item(car, user));
		}
		JSONObject page = page(items, q, defaultSize);
		return page.put("StateCode", 1000).put("Count", cars.size());
	}

	/**
	 * 列表里的一辆车（也含旧解析器 CarInfo 读的字段）
	 */
	private JSONObject item(Car car, String user) throws JSONException {
		Trim t = car.mTrim;
		Series s = t.mSeries;
		boolean favorite = favorites(user).contains(car.mId);
		String due = dueDate(car);
		int licenseYear = Integer.parseInt(car.mLicense.substring(0, 4));
		return new JSONObject().put("InventoryId", car.mId).put("StockNumber", car.mStock).put("Title", car.series())
				.put("BrandName", car.brand().mJson.getString("BrandName")).put("SeriesName", s.mName)
				.put("TrimName", t.fullName()).put("TrimId", t.mId).put("YearID", t.mYear).put("ConditionId", car.mGrade)
				.put("LicenseDate", car.mLicense).put("Mileage", number(car.mKm) + "万公里")
				.put("SoldPrice", price(car.mPrice)).put("NewVehiclePrice", t.mNewPrice > 0 ? price(t.mNewPrice) : "")
				.put("ImageUrl", photo(car, 0, false)).put("Color", COLORS[car.mColor]).put("Category", s.mCategory)
				.put("TransmissionName", TRANS[t.mTrans]).put("QuDong", t.mQuDong).put("DriverTrain", t.mQuDong)
				.put("Emission", licenseYear >= 2014 ? "国V" : "国IV").put("YouHao", number(t.mYouHao) + "L/100km")
				.put("PublishDate", car.mPublish).put("DealerId", 100 + car.mCity.mIndex).put("MarketId", car.mCity.mIndex + 1)
				.put("JiaoQiangXian", due).put("NianJian", due).put("TravelTax", mToday.get(Calendar.YEAR) + "-12")
				.put("TransferOwnerTimes", car.mGrade / 30).put("UseingType", 1).put("MaintenanceType", car.mGrade <= 30 ? 1 : 2)
				.put("HaveRegistration", true).put("HavePurchaseInvoice", true).put("HaveDrivingCertificate", true)
				.put("HavePurchaseTax", true).put("HaveInstructions", car.mGrade <= 50).put("keys", car.mGrade <= 50 ? 2 : 1)
				.put("IsFixedPrice", car.mFixed).put("HasFavorite", favorite).put("IsFavority", favorite);
	}

	/**
	 * 车辆详情：照片、亮点、检测结论、报告地址、同价位和同车系的车
	 */
	private JSONObject detail(final Car car, String user) throws JSONException {
		JSONObject o = item(car, user).put("Title", car.title()).put("StateCode", 1000).put("StatusCode", 1000).put("ExceptionMessage", "");
		o.put("Address", car.mCity.mAddress).put("MapPointX", car.mCity.mX).put("MapPointY", car.mCity.mY)
				.put("CheckReportUrl", WEB + "/report/" + car.mStock + ".html")
				.put("IsShowEwService", car.mAge <= 6 && car.mKm < 10);
		JSONArray spots = new JSONArray();
		for (String spot : spots(car)) {
			int index = mSpots.indexOf(spot);
			spots.put(new JSONObject().put("Url", WEB + "/img/spot/" + index + ".png").put("Name", spot));
		}
		o.put("ConfigLightspot", spots);
		JSONArray checks = mData.getJSONArray("Checks").getJSONArray(band(car.mGrade));
		o.put("WaiGuanResult", checks.getString(0)).put("QiMianResult", checks.getString(1)).put("DianZiResult", checks.getString(2));
		JSONArray images = new JSONArray();
		for (int i = 0; i < car.mPhotos; i++) {
			images.put(new JSONObject().put("SmallImgUrl", photo(car, i, false)).put("BigImgUrl", photo(car, i, true)));
		}
		List<Car> byPrice = new ArrayList<Car>();
		List<Car> bySeries = new ArrayList<Car>();
		for (Car other : mCars) {
			if (other != car && other.mCity == car.mCity) {
				byPrice.add(other);
			}
			if (other != car && other.mTrim.mSeries == car.mTrim.mSeries) {
				bySeries.add(other);
			}
		}
		Comparator<Car> nearPrice = new Comparator<Car>() {
			@Override
			public int compare(Car a, Car b) {
				return Double.compare(Math.abs(a.mPrice - car.mPrice), Math.abs(b.mPrice - car.mPrice));
			}
		};
		Collections.sort(byPrice, nearPrice);
		Collections.sort(bySeries, nearPrice);
		JSONArray similarPrice = new JSONArray();
		JSONArray similarSeries = new JSONArray();
		for (int i = 0; i < 4; i++) {
			if (i < byPrice.size()) {
				similarPrice.put(item(byPrice.get(i), user));
			}
			if (i < bySeries.size()) {
				similarSeries.put(item(bySeries.get(i), user));
			}
		}
		o.put("Data", new JSONObject().put("ImageList", images).put("SimilarPriceInvs", similarPrice)
				.put("SimilarSeriesInvs", similarSeries));
		return o;
	}

	/**
	 * 车型详情与按组（OptionBaseId 1-5）的参数配置
	 */
	private JSONObject trimDetail(Car car) throws JSONException {
		Trim t = car.mTrim;
		Series s = t.mSeries;
		List<String> spots = spots(car);
		JSONArray options = new JSONArray();
		option(options, 1, "厂商", car.brand().mJson.getString("ManufacturerName"));
		option(options, 1, "级别", CATEGORIES[s.mCategory]);
		option(options, 1, "变速箱", TRANS[t.mTrans]);
		option(options, 1, "车身颜色", COLORS[car.mColor]);
		option(options, 1, "年款", t.mYear + "款");
		option(options, 2, "排量", t.mPaiLiang);
		option(options, 2, "进气形式", t.mPaiLiang.endsWith("T") ? "涡轮增压" : "自然吸气");
		option(options, 2, "综合油耗", number(t.mYouHao) + "L/100km");
		option(options, 3, "车身结构", BODIES[s.mCategory]);
		option(options, 3, "驱动方式", t.mQuDong);
		option(options, 4, "ABS防抱死", "有");
		option(options, 4, "主/副驾驶安全气囊", "有");
		option(options, 4, "车身稳定控制", t.mYear >= 2014 ? "有" : "无");
		for (String spot : mSpots) {
			option(options, 5, spot, spots.contains(spot) ? "有" : "无");
		}
		String due = dueDate(car);
		return ok("Data", options).put("JiaoQiangXian", due).put("InventoryCityName", car.mCity.mName)
				.put("PaiLiang", t.mPaiLiang).put("Category", CATEGORIES[s.mCategory]).put("UseingType", "非营运")
				.put("NianJian", due).put("TravelTax", mToday.get(Calendar.YEAR) + "-12").put("HaveRegistration", "有")
				.put("HaveDrivingCertificate", "有");
	}

	private static void option(JSONArray options, int base, String name, String value) throws JSONException {
		options.put(new JSONObject().put("DisplayName", name).put("OptionValue", value).put("OptionBaseId", base)
				.put("OptionBaseName", OPTION_BASES[base]));
	}

	/** 亮点配置：新车价每 6 万多一项，从车型号起轮换 */
	private List<String> spots(Car car) {
		List<String> spots = new ArrayList<String>();
		int n = Math.min(mSpots.size(), (int) (car.mTrim.mNewPrice / 6));
		for (int i = 0; i < n; i++) {
			spots.add(mSpots.get((car.mTrim.mId + i) % mSpots.size()));
		}
		return spots;
	}

	/** 评级档：≤10 优佳，≤30 优，≤50 良，≤70 中，其余差 */
	static int band(int grade) {
		return grade <= 10 ? 0 : grade <= 30 ? 1 : grade <= 50 ? 2 : grade <= 70 ? 3 : 4;
	}

	/** 交强险、年检到期：上牌月份在数据日期之后的下一个周年 */
	private String dueDate(Car car) {
		int month = Integer.parseInt(car.mLicense.substring(5));
		int year = mToday.get(Calendar.YEAR) + (month <= mToday.get(Calendar.MONTH) + 1 ? 1 : 0);
		return String.format(Locale.US, "%d-%02d", year, month);
	}

	static String photo(Car car, int index, boolean big) {
		return WEB + "/img/car/" + car.mId + "_" + index + (big ? "_big" : "") + ".png";
	}

	private JSONObject tips(Map<String, String> q) throws JSONException {
		String word = need(q, "KeyWord").trim().toLowerCase(Locale.US);
		LinkedHashSet<String> tips = new LinkedHashSet<String>();
		for (String pass : new String[] { "brand", "series" }) {
			for (Car car : find(cityOnly(q), null)) {
				String name = pass.equals("brand") ? car.brand().mJson.getString("BrandName") : car.mTrim.mSeries.mName;
				if (name.toLowerCase(Locale.US).contains(word) && tips.size() < 10) {
					tips.add(name);
				}
			}
		}
		JSONArray items = new JSONArray();
		for (String tip : tips) {
			items.put(new JSONObject().put("Tip", tip));
		}
		int state = tips.isEmpty() ? 1200 : 1000;
		return ok("Data", items).put("StateCode", state).put("StatusCode", state);
	}

	/**
	 * 城市的热门车系（数据里的名单，只取城市有车的）；全国为车最多的六个车系
	 */
	private JSONObject hotSeries(Map<String, String> q) throws JSONException {
		City city = city(q, true);
		final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		final Map<Integer, Series> series = new LinkedHashMap<Integer, Series>();
		for (Car car : find(cityOnly(q), null)) {
			Series s = car.mTrim.mSeries;
			counts.put(s.mId, counts.containsKey(s.mId) ? counts.get(s.mId) + 1 : 1);
			series.put(s.mId, s);
		}
		List<Integer> ids = new ArrayList<Integer>();
		if (city != null) {
			for (int i = 0; i < city.mHot.length(); i++) {
				if (counts.containsKey(city.mHot.getInt(i))) {
					ids.add(city.mHot.getInt(i));
				}
			}
		} else {
			ids.addAll(series.keySet());
			Collections.sort(ids, new Comparator<Integer>() {
				@Override
				public int compare(Integer a, Integer b) {
					return counts.get(b) - counts.get(a);
				}
			});
			ids = ids.subList(0, Math.min(6, ids.size()));
		}
		JSONArray items = new JSONArray();
		for (int id : ids) {
			items.put(new JSONObject().put("SeriesId", id).put("SeriesName", series.get(id).mName));
		}
		return ok("Data", items);
	}

	/** 城市里某车系在售的年款，或某年款在售的车型 */
	private JSONObject yearsOrTrims(Map<String, String> q, boolean trims) throws JSONException {
		if (num(q, "SeriesId") <= 0) {
			throw new Fault(1400, "请选择车系");
		}
		Map<String, String> filter = cityOnly(q);
		filter.put("BrandId", q.get("BrandId"));
		filter.put("SeriesId", q.get("SeriesId"));
		if (trims) {
			if (num(q, "YearId") <= 0) {
				throw new Fault(1400, "请选择年款");
			}
			filter.put("YearId", q.get("YearId"));
		}
		List<Car> cars = find(filter, null);
		Collections.sort(cars, new Comparator<Car>() {
			@Override
			public int compare(Car a, Car b) {
				return b.mTrim.mYear != a.mTrim.mYear ? b.mTrim.mYear - a.mTrim.mYear : a.mTrim.mId - b.mTrim.mId;
			}
		});
		LinkedHashSet<Integer> seen = new LinkedHashSet<Integer>();
		JSONArray items = new JSONArray();
		for (Car car : cars) {
			Trim t = car.mTrim;
			if (seen.add(trims ? t.mId : t.mYear)) {
				items.put(trims ? new JSONObject().put("TrimId", t.mId).put("TrimName", t.fullName())
						: new JSONObject().put("Year", t.mYear));
			}
		}
		return ok("Data", items);
	}

	/** 城市里有车的品牌 */
	private JSONObject brands(Map<String, String> q) throws JSONException {
		List<Car> cars = find(cityOnly(q), null);
		JSONArray items = new JSONArray();
		for (Brand brand : mBrands) {
			for (Car car : cars) {
				if (car.brand() == brand) {
					items.put(brand.mJson);
					break;
				}
			}
		}
		return ok("Data", items);
	}

	/** 品牌下有车的车系（带 CityCode 时只看该城市） */
	private JSONObject series(Map<String, String> q) throws JSONException {
		int brandId = num(q, "BrandId");
		Brand brand = null;
		for (Brand b : mBrands) {
			if (b.mId == brandId) {
				brand = b;
			}
		}
		if (brand == null) {
			throw new Fault(1404, "没有这个品牌");
		}
		List<Car> cars = find(cityOnly(q), null);
		JSONArray items = new JSONArray();
		for (Series s : brand.mSeries) {
			for (Car car : cars) {
				if (car.mTrim.mSeries == s) {
					items.put(new JSONObject().put("SeriesId", s.mId).put("SeriesName", s.mName)
							.put("BrandName", brand.mJson.getString("BrandName")).put("EnglishName", s.mEnglish)
							.put("InitialLetter", s.mEnglish.substring(0, 1).toUpperCase(Locale.US))
							.put("ManufacturerName", brand.mJson.getString("ManufacturerName")));
					break;
				}
			}
		}
		return ok("Data", items);
	}

	// ---------------------------------------------------------------- 用户

	private JSONObject setFavorite(Map<String, String> q) throws JSONException {
		String user = knownUser(q);
		Car car = car(q, "InventoryId", false);
		String value = need(q, "IsFavority");
		if (!value.equals("true") && !value.equals("false")) {
			throw new Fault(1400, "IsFavority 应为 true 或 false");
		}
		LinkedHashSet<String> favorites = favorites(user);
		favorites.remove(car.mId);
		if (value.equals("true")) {
			favorites.add(car.mId);
		}
		mFavorites.put(user, favorites);
		return ok("IsFavority", value.equals("true"));
	}

	/** 预约看车，可带所选延保方案 */
	private JSONObject seeCar(Map<String, String> q) throws JSONException {
		String user = knownUser(q);
		String phone = phone(q, "UserPhone");
		Car car = car(q, "InventoryId", false);
		String plan = q.containsKey("EwServiceId") ? q.get("EwServiceId") : "";
		if (!plan.isEmpty()) {
			boolean found = false;
			for (JSONObject p : objects(mData.getJSONObject("Warranty").getJSONArray("List"))) {
				found |= p.getString("Id").equals(plan);
			}
			if (!found) {
				throw new Fault(1404, "没有这个延保方案");
			}
		}
		long now = System.currentTimeMillis();
		JSONObject order = new JSONObject().put("InventoryId", car.mId).put("UserPhone", phone).put("EwServiceId", plan)
				.put("OrderDate", date(now)).put("OrderTime", new SimpleDateFormat("HH:mm", Locale.US).format(new Date(now)));
		LinkedHashMap<String, JSONObject> orders = mOrders.get(user);
		if (orders == null) {
			orders = new LinkedHashMap<String, JSONObject>();
			mOrders.put(user, orders);
		}
		orders.remove(car.mId);
		orders.put(car.mId, order);
		return ok("OrderDate", order.getString("OrderDate")).put("OrderTime", order.getString("OrderTime"));
	}

	private JSONObject orderList(Map<String, String> q) throws JSONException {
		String user = knownUser(q);
		List<JSONObject> orders = orders(user);
		JSONArray items = new JSONArray();
		for (JSONObject order : orders) {
			items.put(item(carById(order.getString("InventoryId")), user).put("OrderDate", order.getString("OrderDate"))
					.put("OrderTime", order.getString("OrderTime")));
		}
		return page(items, q, 10).put("Count", orders.size());
	}

	/** 发验证码：验证码只随短信发给用户（测试用 lastCode 读），应答只带 Encrypt 与 Expire */
	private JSONObject verifyCode(Map<String, String> q) throws JSONException {
		String phone = phone(q, "PhoneNumber");
		Code code = new Code();
		code.mCode = String.format(Locale.US, "%06d", mRandom.nextInt(1000000));
		byte[] salt = new byte[12];
		mRandom.nextBytes(salt);
		code.mEncrypt = java.util.Base64.getEncoder().encodeToString(salt);
		code.mDeadline = System.currentTimeMillis() + CODE_LIFE;
		code.mExpire = time(code.mDeadline);
		mCodes.put(phone, code);
		return ok("Encrypt", code.mEncrypt).put("Expire", code.mExpire);
	}

	/**
	 * 登录：核对手机号、验证码、Encrypt（应用先 URL 编码过一次，多解一次也认）与 Expire；过期答 1306
	 */
	private JSONObject login(Map<String, String> q) throws JSONException {
		String phone = phone(q, "UserPhone");
		Code code = mCodes.get(phone);
		if (code == null) {
			throw new Fault(1302, "请先获取验证码");
		}
		if (!code.mCode.equals(q.get("VerifCode"))) {
			throw new Fault(1303, "验证码错误");
		}
		String encrypt = need(q, "Encrypt");
		if (!code.mEncrypt.equals(encrypt) && !code.mEncrypt.equals(decode(encrypt))) {
			throw new Fault(1304, "验证信息有误");
		}
		if (!code.mExpire.equals(q.get("Expire"))) {
			throw new Fault(1305, "验证码有效期有误");
		}
		if (System.currentTimeMillis() > code.mDeadline) {
			return ok("StateCode", 1306).put("StatusCode", 1306).put("ExceptionMessage", "验证码已过期");
		}
		String user = mUsers.get(phone);
		if (user == null) {
			user = String.valueOf(mNextUserId++);
			mUsers.put(phone, user);
		}
		return ok("UserPhone", phone).put("UserId", user);
	}

	// ---------------------------------------------------------------- 活动、优惠券、记录

	/** 全部活动，新的在前 */
	private List<JSONObject> events() throws JSONException {
		List<JSONObject> events = objects(mData.getJSONArray("Events"));
		Collections.sort(events, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt("End") - a.optInt("End");
			}
		});
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject e : events) {
			items.add(new JSONObject().put("Id", e.getInt("Id")).put("CityCode", e.getString("CityCode"))
					.put("Title", e.getString("Title")).put("Date", date(dayStart(e.getInt("Start"))) + "至" + date(dayStart(e.getInt("End"))))
					.put("Status", isCurrent(e) ? 1 : 0).put("Url", eventUrl(e)).put("ImageUrl", WEB + "/img/event/" + e.getInt("Id") + ".png"));
		}
		return items;
	}

	/** 城市当前进行中的活动；全国时取任一城市的 */
	private JSONObject currentEvent(String cityCode) throws JSONException {
		for (JSONObject e : objects(mData.getJSONArray("Events"))) {
			if (isCurrent(e) && (isAll(cityCode) || e.getString("CityCode").equals(cityCode))) {
				return e;
			}
		}
		return null;
	}

	JSONObject event(int id) {
		for (JSONObject e : objects(mData.optJSONArray("Events"))) {
			if (e.optInt("Id") == id) {
				return e;
			}
		}
		return null;
	}

	boolean isCurrent(JSONObject event) {
		long now = System.currentTimeMillis();
		return dayStart(event.optInt("Start")) <= now && now < dayStart(event.optInt("End") + 1);
	}

	static String eventUrl(JSONObject event) {
		return WEB + "/h5/event/" + event.optInt("Id") + ".html";
	}

	/** 领取活动优惠券：ActivityId 为 0 时取所在城市当前的活动 */
	private JSONObject claimCoupon(Map<String, String> q) throws JSONException {
		String phone = phone(q, "UserPhone");
		int id = num(q, "ActivityId");
		JSONObject event = id > 0 ? event(id) : currentEvent(city(q, false).mCode);
		if (event == null) {
			throw new Fault(1404, "没有找到该活动");
		}
		if (!isCurrent(event)) {
			throw new Fault(1501, "活动已结束");
		}
		List<JSONObject> coupons = listOf(mCoupons, phone);
		for (JSONObject c : coupons) {
			if (c.getInt("ActivityId") == event.getInt("Id")) {
				throw new Fault(1502, "您已领取过该活动的优惠券");
			}
		}
		JSONObject def = event.getJSONObject("Coupon");
		int couponId = mNextCouponId++;
		long now = System.currentTimeMillis();
		long end = dayStart(def.getInt("Days"));
		String rm = "RM" + (100000 + couponId);
		coupons.add(0, new JSONObject().put("Id", couponId).put("ActivityId", event.getInt("Id")).put("Price", def.getString("Price"))
				.put("Title", def.getString("Title")).put("StartDateTime", date(now)).put("EndDateTime", date(end))
				.put("End", end).put("Description", def.getString("Description")).put("CouponType", def.getInt("Type"))
				.put("RmCode", rm).put("QrCode", "YGCOUPON-" + rm).put("QrCodeUrl", WEB + "/img/qr/" + rm + ".png"));
		return ok("ExceptionMessage", "领取成功，可在“我的优惠券”中查看");
	}

	/** 手机号领取的优惠券，状态按有效期算 */
	synchronized List<JSONObject> coupons(String phone) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject c : copy(mCoupons.get(phone))) {
			try {
				JSONObject item = new JSONObject(c.toString());
				item.put("Status", System.currentTimeMillis() >= c.getLong("End") ? "已过期" : "未使用");
				item.remove("End");
				items.add(item);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		return items;
	}

	/** 卖车页提交或数据文件里的卖车记录 */
	synchronized void addSellRecord(String name, String phone, String location, String title, String price, long time) {
		try {
			listOf(mSellCars, phone).add(0, new JSONObject().put("UserName", name).put("UserPhone", phone)
					.put("Location", location).put("DateTime", date(time)).put("Title", title).put("Price", price));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- 给测试与页面的读取

	synchronized Car carByStock(String stock) {
		for (Car car : mCars) {
			if (car.mStock.equals(stock)) {
				return car;
			}
		}
		return null;
	}

	synchronized City cityOf(String code) {
		for (City city : mCities) {
			if (city.mCode.equals(code)) {
				return city;
			}
		}
		return null;
	}

	synchronized int carCount(City city) {
		int n = 0;
		for (Car car : mCars) {
			n += car.mCity == city ? 1 : 0;
		}
		return n;
	}

	synchronized List<City> cities() {
		return new ArrayList<City>(mCities);
	}

	synchronized List<String> favoriteIds(String user) {
		List<String> ids = new ArrayList<String>(favorites(user));
		Collections.reverse(ids);
		return ids;
	}

	synchronized List<JSONObject> orders(String user) {
		List<JSONObject> orders = new ArrayList<JSONObject>();
		if (mOrders.containsKey(user)) {
			orders.addAll(mOrders.get(user).values());
		}
		Collections.reverse(orders);
		return orders;
	}

	synchronized String lastCode(String phone) {
		return mCodes.containsKey(phone) ? mCodes.get(phone).mCode : null;
	}

	synchronized String userId(String phone) {
		return mUsers.get(phone);
	}

	synchronized void expireCode(String phone) {
		if (mCodes.containsKey(phone)) {
			mCodes.get(phone).mDeadline = System.currentTimeMillis() - 1;
		}
	}

	synchronized List<JSONObject> feedback() {
		return new ArrayList<JSONObject>(mFeedback);
	}

	synchronized List<JSONObject> detectForms(String phone) {
		return copy(mDetectForms.get(phone));
	}

	synchronized List<JSONObject> warrantyForms(String phone) {
		return copy(mWarrantyForms.get(phone));
	}

	synchronized List<JSONObject> sellRecords(String phone) {
		return copy(mSellCars.get(phone));
	}

	// ---------------------------------------------------------------- 小工具

	private LinkedHashSet<String> favorites(String user) {
		return mFavorites.containsKey(user) ? mFavorites.get(user) : new LinkedHashSet<String>();
	}

	/** 已登录的用户（Login 给出的 UserId），否则 1401 */
	private String knownUser(Map<String, String> q) {
		String user = q.get("UserId");
		if (user == null || !mUsers.containsValue(user)) {
			throw new Fault(1401, "请先登录");
		}
		return user;
	}

	private Car carById(String id) {
		for (Car car : mCars) {
			if (car.mId.equals(id)) {
				return car;
			}
		}
		return null;
	}

	/** 参数指定的车；没有时 1404，详情类接口（noData）外层 Data 为空 */
	private Car car(Map<String, String> q, String name, boolean noData) {
		Car car = carById(q.get(name));
		if (car == null) {
			throw new Fault(1404, "车辆不存在：" + q.get(name), noData);
		}
		return car;
	}

	/** 参数里的城市；全国（All、空、null）时为 null，未知城市报错 */
	private City city(Map<String, String> q, boolean allowAll) {
		String code = q.get("CityCode");
		if (isAll(code)) {
			if (allowAll) {
				return null;
			}
			throw new Fault(1400, "请选择城市");
		}
		City city = cityOf(code);
		if (city == null) {
			throw new Fault(1404, "没有这个城市：" + code);
		}
		return city;
	}

	private static boolean isAll(String code) {
		return code == null || code.isEmpty() || code.equals("All") || code.equals("null");
	}

	private static boolean inCity(Car car, String code) {
		return isAll(code) || car.mCity.mCode.equals(code);
	}

	private static Map<String, String> cityOnly(Map<String, String> q) {
		Map<String, String> filter = new HashMap<String, String>();
		filter.put("CityCode", q.get("CityCode"));
		return filter;
	}

	private static String need(Map<String, String> q, String name) {
		String value = q.get(name);
		if (value == null || value.trim().isEmpty()) {
			throw new Fault(1400, "缺少参数 " + name);
		}
		return value;
	}

	private static int num(Map<String, String> q, String name) {
		String value = q.get(name);
		try {
			return value == null || value.isEmpty() ? 0 : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			throw new Fault(1400, "参数有误 " + name + "=" + value);
		}
	}

	/** "低-高" 区间，0 为不限 */
	private static double[] range(Map<String, String> q, String name) {
		String value = q.get(name);
		if (value == null || value.isEmpty()) {
			return new double[2];
		}
		String[] parts = value.split("-");
		try {
			return new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) };
		} catch (RuntimeException e) {
			throw new Fault(1400, "参数有误 " + name + "=" + value);
		}
	}

	private static boolean in(double value, double[] range) {
		return value >= range[0] && (range[1] <= 0 || value < range[1]);
	}

	private static String phone(Map<String, String> q, String name) {
		String phone = q.get(name);
		if (phone == null || !PHONE.matcher(phone.trim()).matches()) {
			throw new Fault(1301, "手机号码不正确");
		}
		return phone.trim();
	}

	/** 成功的内层对象 */
	static JSONObject ok(String key, Object value) throws JSONException {
		return new JSONObject().put("StateCode", 1000).put("StatusCode", 1000).put("ExceptionMessage", "").put(key, value);
	}

	/** 分页（PageIndex 从 1 起，PageSize 缺省 size）；本页无数据时 StatusCode 1200 */
	private static JSONObject page(Object all, Map<String, String> q, int size) throws JSONException {
		JSONArray items = all instanceof JSONArray ? (JSONArray) all : new JSONArray((List<?>) all);
		int index = Math.max(1, num(q, "PageIndex"));
		int pageSize = num(q, "PageSize") > 0 ? num(q, "PageSize") : size;
		JSONArray page = new JSONArray();
		for (int i = (index - 1) * pageSize; i < Math.min(items.length(), index * pageSize); i++) {
			page.put(items.get(i));
		}
		return ok("Data", page).put("StatusCode", page.length() > 0 ? 1000 : 1200);
	}

	private static List<JSONObject> objects(JSONArray array) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		return list;
	}

	private static List<JSONObject> copy(List<JSONObject> list) {
		return list == null ? new ArrayList<JSONObject>() : new ArrayList<JSONObject>(list);
	}

	private static List<JSONObject> listOf(Map<String, List<JSONObject>> map, String key) {
		if (!map.containsKey(key)) {
			map.put(key, new ArrayList<JSONObject>());
		}
		return map.get(key);
	}

	private static void put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	/** 今天零点加 days 天 */
	private static long dayStart(int days) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, days);
		return c.getTimeInMillis();
	}

	static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
	}

	private static String time(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
	}

	static String price(double price) {
		return String.format(Locale.US, "%.2f万", price);
	}

	static String number(double d) {
		return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
	}
}
