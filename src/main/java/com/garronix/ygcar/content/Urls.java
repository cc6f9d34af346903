/*
 * Collects the service endpoint addresses as string constants built by joining a few host prefixes
 * with fixed paths. Most paths end in "?" so that callers can append a query string directly. A
 * few entries are templates with placeholders that must be filled before use.
 */
package com.garronix.ygcar.content;

/**
 * Urls class that handle url
 */
public class Urls
{
	/**
	 * HOST already includes the "/1" path segment, while BASE_HOST and ACT_HOST hold the same bare
	 * host.
	 */
	public static final String HOST = "https://api.carmarket.example/1";
	public static final String BASE_HOST = "https://api.carmarket.example";
	public static final String ACT_HOST = "https://api.carmarket.example";


	/**
	 * This spells out HOST plus "/Inventory" rather than deriving it, so editing HOST leaves the
	 * GET_*_LIST inventory endpoints unchanged.
	 */
	private static final String YG_BASE_URL = "https://api.carmarket.example/1/Inventory";

	/**
	 * Constants ending in "?" expect the query to follow directly, for example SEARCH + "key=x";
	 * those without it, such as GET_INVENTORY_IMAGE or COMMIT_FEED_BACK_URL, are used as written
	 * or need their own separator.
	 */
	public static final String SEARCH = BASE_HOST + "/1/Inventory/Search?";
	public static final String SEARCHTIPS = BASE_HOST + "/1/Inventory/SearchTips?";

	public static final String GET_BRAND_LIST = YG_BASE_URL + "/GetBandsByCityCode?";
	public static final String GET_SERIES_LIST = YG_BASE_URL + "/GetSeriesByBrandId?";
	public static final String GET_YEARS_LIST = YG_BASE_URL + "/Years?";
	public static final String GET_TRIMS_LIST = YG_BASE_URL + "/Trims?";
	public static final String GET_INVENTORY_COUNT = YG_BASE_URL + "/GetInventoryCount?";
	public static final String GET_CAR_INFO_LIST = YG_BASE_URL + "/GetInventoryList?";
	public static final String GET_INVENTORY_IMAGE = YG_BASE_URL + "/GetInventoryImageById";
	public static final String GET_INVENTORY = YG_BASE_URL + "/GetInventoryById?";
	/**
	 * BASE_HOST plus "/1" gives the same prefix as HOST.
	 */
	public static final String SET_USER_FAVORITE = BASE_HOST + "/1/Customer/SetFavority?";
	public static final String GET_FAVORITY_STATE = HOST + "/Customer/GetFavorityStateById";
	public static final String USER_LOGIN = HOST + "/Customer/Login?";
	public static final String ORDER_DETECTTION_URL = HOST + "/Inventory/WantDetec?";
	public static final String WANT_EWSERVICE_URL = HOST + "/Customer/WantEwService?";
	public static final String GET_ORDER_DATA = HOST + "/Customer/GetOrderListByUserId?";
	public static final String GET_FAVORITE_DATA = HOST + "/Customer/GetFavorityListByUserId?";
	public static final String UPDATE_ORDER = HOST + "/Customer/SeeCar?";
	/**
	 * The Activity endpoints sit under BASE_HOST without the "/1" segment.
	 */
	public static final String GET_COUPON_URL = BASE_HOST + "/Activity/Activity/GetCoupon?";
	public static final String GET_MARKET_DATAS = HOST + "/User/GetPublishedCityList?";
	public static final String GET_DETECTION_RECORD_LIST_URL = HOST + "/Inventory/DeteCars?";
	public static final String COMMIT_FEED_BACK_URL = HOST + "/Feedback/Save";

	/**
	 * Filled with String.format, for example an id of "123" gives ".../detail/123.html"; this uses
	 * plain http rather than https.
	 */
	public static final String CAR_DETAIL_INFO_BASE_URL = "http://m.carmarket.example/detail/%s.html";
	public static final String INTRODECE_URL = "http://www.baidu.com";
	public static final String GETTRIMDETAIL = HOST + "/Vehicle/GetTrimDetailByInventoryId?";

	public static final String GET_AUTHCODE = HOST + "/Customer/GetVerifyCode?";

	public static final String ABOUT = HOST + "/City/About?";
	public static final String APP_UPDATE = HOST + "/AppVersion/GetLastestStableAppVersion?";

	public static final String GET_INVENTORYBYSTOCKNUMBER = HOST + "/Inventory/GetInventoryByStockNumber?";
	/**
	 * Uses indexed placeholders, unlike the %s template above: {0} is a path segment, then {1} is
	 * stockNumber, {2} is condition and {3} is trimId.
	 */
	public static final String JIANCENEWFORAPP = "http://m.carmarket.example/Inventory/JianCeNewforapp/{0}?stockNumber={1}&condition={2}&trimId={3}";
	public static final String GET_SELL_CAR_LIST_URL = HOST + "/Inventory/SellCars?";

	public static final String GET_ACTIVITY_LIST_URL = BASE_HOST + "/Activity/Activity/Activities?";
	public static final String GET_CAMPAIGN_EVENT_LIST_URL = BASE_HOST + "/Activity/Activity/Coupons?";
	public static final String GET_GO_LINK_URL =HOST + "/User/Go?";
	public static final String GET_EVENT_URL = BASE_HOST + "/Activity/Activity/GetActivity?";

	public static final String GET_EWSERVICE_URL = HOST + "/Inventory/EwService?";

	public static final String GETHOTINVENTORYSERIES = HOST + "/Vehicle/GetHotInventorySeries?";
	/**
	 * This endpoint has no trailing "?", unlike its neighbours.
	 */
	public static final String GET_BASE_OPTION = HOST + "/Inventory/GetbaseOptionByIdForApp";
}
