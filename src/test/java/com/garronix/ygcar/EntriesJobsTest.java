/*
 * End-to-end checks for the app's remaining entry points, run against the in-process server from
 * AppTestBase. The service test binds CustomerService through its manifest action and collects
 * every callback into one ordered list, waiting for the list to grow after each call. The WeChat
 * tests launch WXEntryActivity with intents carrying a response type and error code, then read the
 * resulting toasts or listener reports. The share-board test clicks through its dialog, and the
 * float-button test inspects the windows and the SatelliteMenu that YgWindowAdmin creates.
 */
package com.garronix.ygcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.garronix.ygcar.admin.YgWindowAdmin;
import com.garronix.ygcar.aidl.ICarDataLoadedCallBack;
import com.garronix.ygcar.aidl.ICustomerCallBack;
import com.garronix.ygcar.aidl.ICustomerService;
import com.garronix.ygcar.aidl.IMarketDataLoadedCallBack;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.model.CarInfo;
import com.garronix.ygcar.model.MarketInfo;
import com.garronix.ygcar.service.CustomerService;
import com.garronix.ygcar.third.OnThirdLoginListener;
import com.garronix.ygcar.third.ThirdUserInfo;
import com.garronix.ygcar.third.WXThird;
import com.garronix.ygcar.ui.activity.ActivityAbout;
import com.garronix.ygcar.ui.activity.ActivityLogin;
import com.garronix.ygcar.ui.base.ShareBaseActivity;
import com.garronix.ygcar.widget.FloatButton;
import com.garronix.ygcar.widget.satellitemenu.SatelliteMenu;
import com.garronix.ygcar.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The remaining entries: the bound service, WeChat sign-in and share callbacks, the share board, the floating menu. */
public class EntriesJobsTest extends AppTestBase {

	/**
	 * J24: a client binds the service by its action and gets answers through the callbacks; the list callbacks
	 * are handed as from another process, so the lists travel in parcels.
	 */
	@Test
	public void boundClientSetsAFavouriteAndGetsFavouritesAndCities() throws Exception {
		login("13800138000");
		Activity client = launch(ActivityAbout.class, null);
		// A one-element array lets the connection callback, an inner class, hand the binder back.
		final ICustomerService[] service = new ICustomerService[1];
		assertTrue(client.bindService(bindable(client), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder binder) {
				service[0] = ICustomerService.Stub.asInterface(binder);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}, Context.BIND_AUTO_CREATE));
		// Binding completes through the main looper, so this waits until onServiceConnected has
		// run.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return service[0] != null;
			}
		});

		// Every callback appends here, so an answer's index is the order in which it arrived.
		final List<Object> answers = new ArrayList<Object>();
		// This callback is passed as the local stub itself, so its calls stay in-process.
		service[0].registeCustomerCallBack(new ICustomerCallBack.Stub() {
			@Override
			public void onSetFavoriteCar(int stateCode, boolean isFavoritedOrNot) {
				answers.add(stateCode + "/" + isFavoritedOrNot);
			}
		});
		// asInterface finds no local interface on the wrapping binder and returns a proxy. The car
		// list is therefore written to a parcel and read back.
		service[0].registeCarDataLoadedCallBack(ICarDataLoadedCallBack.Stub.asInterface(remote(new ICarDataLoadedCallBack.Stub() {
			@Override
			public void onFavoriteCarDataLoaded(List<CarInfo> carDatas) {
				answers.add(carDatas);
			}
		})));
		service[0].registeMarketDataCallBack(IMarketDataLoadedCallBack.Stub.asInterface(remote(new IMarketDataLoadedCallBack.Stub() {
			@Override
			public void onMarketDataLoaded(List<MarketInfo> marketDatas) {
				answers.add(marketDatas);
			}
		})));

		// Sets car 1003 as a favourite for user 10001. The callback reports stateCode 0 and true,
		// and the server then holds exactly that favourite.
		service[0].setOrCancelFavoriteCar("10001", "1003", true);
		waitForAnswers(answers, 1);
		assertEquals("0/true", answers.get(0));
		assertEquals("[1003]", server.favorites("10001").toString());

		service[0].getFavoriteCarData("10001");
		waitForAnswers(answers, 2);
		// The favourite set above comes back as its car, identified by stock number YG1003.
		List<?> cars = (List<?>) answers.get(1);
		assertEquals(1, cars.size());
		assertEquals("YG1003", ((CarInfo) cars.get(0)).mStockNumber);

		service[0].getMarketDatas();
		waitForAnswers(answers, 3);
		List<?> markets = (List<?>) answers.get(2);
		assertEquals(6, markets.size());
		assertEquals("北京", ((MarketInfo) markets.get(0)).mName);

		// a favourite whose drive type is read from options that start with it; a failed answer gives null
		String path = "/1/Customer/GetFavorityListByUserId";
		// From here on the server answers this path with the given body instead of its own data:
		// two cars, only the first of which carries options.
		server.answer(path, "{\"StateCode\":1000,\"Data\":{\"Data\":[{\"InventoryId\":\"1\",\"JiBenOptions\":\"前驱\"},{\"InventoryId\":\"2\"}]}}");
		service[0].getFavoriteCarData("10001");
		waitForAnswers(answers, 4);
		cars = (List<?>) answers.get(3);
		// Both entries become cars, even though the second has no options.
		assertEquals(2, cars.size());
		assertEquals("前驱", ((CarInfo) cars.get(0)).mDriveMode);
		server.answer(path, "{\"StateCode\":1001,\"ExceptionMessage\":\"x\",\"Data\":\"\"}");
		service[0].getFavoriteCarData("10001");
		waitForAnswers(answers, 5);
		// The failing body reaches the callback as a null list, not an empty one.
		assertNull(answers.get(4));
	}

	/** J25: sign-in with WeChat tells that WeChat is missing and reports nothing to the listener. */
	@Test
	public void weChatSignInReportsWeChatMissing() {
		Activity login = launch(ActivityLogin.class, null);
		final List<String> told = new ArrayList<String>();
		WXThird.getInstance(login).login(tellInto(told));
		// settle lets any queued request and its answer run, so an empty list means the listener
		// was never called, not that it was called late.
		settle();
		assertEquals("您没有安装微信!", ShadowToast.getTextOfLatestToast());
		assertTrue(told.isEmpty());
	}

	/** J25: a sign-in code that WeChat hands back but whose token exchange fails is told to the listener. */
	@Test
	public void weChatSignInTellsAFailedTokenExchange() {
		final List<String> told = new ArrayList<String>();
		WXThird.getInstance(launch(ActivityLogin.class, null)).login(tellInto(told));
		// Hands WXEntryActivity a TYPE_SEND_AUTH response with an auth code. The token exchange
		// that follows runs in the background, which is why the test uses waitFor.
		launch(WXEntryActivity.class, shareAnswer(BaseResp.ErrCode.ERR_OK).putExtra(IWXAPI.EXTRA_RESP_TYPE, IWXAPI.TYPE_SEND_AUTH)
				.putExtra(IWXAPI.EXTRA_AUTH_CODE, "0a1b2c"));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !told.isEmpty();
			}
		});
		assertEquals("[failure]", told.toString());
	}

	/** A sign-in listener that adds what it is told (success, failure, cancel) to the list. */
	private static OnThirdLoginListener tellInto(final List<String> told) {
		// Each report appends one word, so the list shows both which method was called and how
		// often.
		return new OnThirdLoginListener() {
			@Override
			public void onLoginSuccess(ThirdUserInfo userInfo) {
				told.add("success");
			}

			@Override
			public void onLoginFailure(int errCode, int platform) {
				told.add("failure");
			}

			@Override
			public void onLoginCancel() {
				told.add("cancel");
			}
		};
	}

	/** J25: the WeChat callback screen shows the share result it is handed and closes. */
	@Test
	public void weChatCallbackShowsShareResult() {
		WXEntryActivity entry = launch(WXEntryActivity.class, shareAnswer(BaseResp.ErrCode.ERR_OK));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// isFinishing shows that the screen closed itself after showing the toast.
		assertTrue(entry.isFinishing());
	}

	/** The other share answers: cancelled, failed, and an unknown code that shows nothing. */
	@Test
	public void weChatCallbackTellsCancelAndFailure() {
		launch(WXEntryActivity.class, shareAnswer(BaseResp.ErrCode.ERR_USER_CANCEL));
		assertEquals("取消分享", ShadowToast.getTextOfLatestToast());
		launch(WXEntryActivity.class, shareAnswer(BaseResp.ErrCode.ERR_SENT_FAILED));
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		// Compares the toast count rather than the latest text, because the latest text is still
		// the earlier failure toast.
		int shown = ShadowToast.shownToastCount();
		launch(WXEntryActivity.class, shareAnswer(BaseResp.ErrCode.ERR_AUTH_DENIED));
		assertEquals(shown, ShadowToast.shownToastCount());
	}

	/** J25: the share board shows its platforms; a platform reports not installed; Back closes the board only. */
	@Test
	public void shareBoardReportsNotInstalledAndBackClosesIt() {
		ShareBaseActivity activity = launch(ShareBaseActivity.class, null);
		activity.openShare();
		// settle runs after openShare, so the board dialog is shown and UMBoardisShow is set
		// before the checks.
		settle();
		Dialog board = ShadowDialog.getLatestDialog();
		assertTrue(board.isShowing() && activity.UMBoardisShow);
		String platforms = visibleText(board.getWindow().getDecorView());
		// Expects the two platform labels next to each other, in this order, in the depth-first
		// text.
		assertTrue(platforms, platforms.contains("微信好友\n微信朋友圈"));
		// Clicking the first platform must close the board and clear the flag, and the toast text
		// is compared whole.
		assertTrue(clickText(board.getWindow().getDecorView(), "微信好友"));
		settle();
		assertFalse(board.isShowing() || activity.UMBoardisShow);
		assertEquals("-1分享完成微信好友", ShadowToast.getTextOfLatestToast());

		activity.openShare();
		settle();
		board = ShadowDialog.getLatestDialog();
		assertTrue(activity.UMBoardisShow);
		// Only a DOWN event is sent. The board and flag close, while the activity is not
		// finishing.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		settle();
		assertFalse(board.isShowing() || activity.UMBoardisShow);
		assertFalse(activity.isFinishing());
	}

	/** J26: the float button goes into a window over other apps with its four menu items, opened by its main button. */
	@Test
	public void floatButtonShowsFourMenuItems() {
		Context app = RuntimeEnvironment.getApplication();
		YgWindowAdmin admin = YgWindowAdmin.getInstance(app);
		admin.createFloatButton();
		settle();
		// The window manager's shadow lists every view added to it, and the float button is
		// expected to be the last one.
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(admin.getWindowAdmin().getWindowManager())).getViews();
		View button = windows.get(windows.size() - 1);
		assertTrue(button instanceof FloatButton);
		// TYPE_PHONE is a window type that sits above other apps.
		assertEquals(WindowManager.LayoutParams.TYPE_PHONE, ((WindowManager.LayoutParams) button.getLayoutParams()).type);

		SatelliteMenu menu = admin.getSatelliteMenu();
		int[] drawables = { R.drawable.menu_setting, R.drawable.menu_user, R.drawable.menu_quickmark, R.drawable.menu_home };
		List<ImageView> items = new ArrayList<ImageView>();
		// Only ImageView children count as menu items.
		for (int i = 0; i < menu.getChildCount(); i++) {
			if (menu.getChildAt(i) instanceof ImageView) {
				items.add((ImageView) menu.getChildAt(i));
			}
		}
		assertEquals(4, items.size());
		for (int i = 0; i < 4; i++) {
			// Tags run 4, 3, 2, 1 in child order, each matched with the drawable at the same
			// index. All items start GONE because addItems ran while the menu was collapsed.
			assertEquals(4 - i, items.get(i).getTag());
			assertEquals(drawables[i], shadowOf(items.get(i).getDrawable()).getCreatedFromResId());
			assertEquals(View.GONE, items.get(i).getVisibility());
		}
		// One click on the main button flips the expanded flag, checked here on the last item.
		menu.findViewById(R.id.satellite_main).performClick();
		assertEquals(View.VISIBLE, items.get(3).getVisibility());
	}

	/** The service's action, resolved by the manifest; the platform hands the service's binder to the client. */
	private static Intent bindable(Context context) {
		Intent intent = new Intent(Content.ACTION_CUSTOMER_SERVICE).setPackage(context.getPackageName());
		// Asks the package manager what answers the action, proving the manifest maps it to
		// CustomerService alone.
		List<ResolveInfo> found = context.getPackageManager().queryIntentServices(intent, 0);
		assertEquals(1, found.size());
		assertEquals(CustomerService.class.getName(), found.get(0).serviceInfo.name);
		// Builds and creates the service directly and registers its onBind binder for this intent,
		// so bindService delivers that binder to the connection.
		CustomerService service = Robolectric.buildService(CustomerService.class, intent).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(context, CustomerService.class), service.onBind(intent));
		return intent;
	}

	/** The binder a callback has in the service when its client is another process: calls reach it through a parcel. */
	private static IBinder remote(final Binder callback) {
		return new Binder() {
			@Override
			protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
				// Forwards the raw transaction to the real stub, which reads the arguments back
				// out of the parcel.
				return callback.transact(code, data, reply, flags);
			}
		};
	}

	private static Intent shareAnswer(int errCode) {
		// The common shape of a WeChat response is TYPE_SEND_MESSAGE plus the given error code.
		// The sign-in test puts extras on top that replace the type.
		return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra(IWXAPI.EXTRA_RESP_TYPE, IWXAPI.TYPE_SEND_MESSAGE).putExtra(IWXAPI.EXTRA_ERR_CODE, errCode);
	}

	private static void waitForAnswers(final List<Object> answers, final int count) {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Uses at least count rather than exactly count, so an extra answer cannot stall
				// the wait.
				return answers.size() >= count;
			}
		});
	}

	private static boolean clickText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			// Clicks the first TextView with matching text in depth-first order. If its
			// performClick returns false, the search goes on through the remaining siblings.
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (clickText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
