/*
 * Runs the settings screen. Two checkboxes keep their states as booleans under the user_info
 * preferences, and a label shows the size of the cached image folder. Other rows open the about
 * and feedback pages, the app store listing or the dialer, clear cached images, or log out. Row
 * ids are handled in onClick(int), and checkbox changes arrive in onCheckedChanged. Cache clearing
 * and size counting run off the UI thread and post their results back through mHandler, which is
 * made with the activity on the main thread.
 */
package com.garronix.ygcar.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.model.Car;
import com.garronix.ygcar.threadpool.YGThreadPool;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.FileUtils;
import com.garronix.ygcar.util.IntentUtils;
import com.garronix.ygcar.util.PrefsUtils;
import com.garronix.ygcar.util.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Serves as the change listener for both checkboxes, which are told apart by view id.
 */
public class ActivitySetting extends ThemeActivity implements CompoundButton.OnCheckedChangeListener {

    private ImageButton mBackBtn;
    private int mUserClicktimers = 0;
    private TextView mLogOutTv;

    /**
     * Built as a field on the main thread, so posted Runnables run there. The worker threads below
     * use it to reach the views.
     */
    private Handler mHandler = new Handler();
    private TextView mTempSizeTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        initView();

        setListener();
    }

    private void initView() {
        mActionBar.hide();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            RelativeLayout topRl = (RelativeLayout) findViewById(R.id.actionbar_setting);
            topRl.setPadding(20, 20, 20, 20);
        }
        // A flag that was never saved reads as false. The boxes are set here, before setListener
        // attaches the listener, so restoring their state does not write it straight back to
        // preferences.
        boolean pushMsg = PrefsUtils.getBoolean(this, "user_info", "setting_pushmsg", false);
        ((CheckBox) findViewById(R.id.cb_push_msg)).setChecked(pushMsg);
        boolean loadSmallImg = PrefsUtils.getBoolean(this, "user_info", "setting_loadsmallimg", false);
        ((CheckBox) findViewById(R.id.cb_small_img_without_wifi)).setChecked(loadSmallImg);

        mBackBtn = (ImageButton) findViewById(R.id.back_btn_setting);
        mLogOutTv = (TextView) findViewById(R.id.tv_logout);
        mTempSizeTv = (TextView) findViewById(R.id.tv_temp_size);

        // The label is filled in from a background thread, so it may appear a moment after the
        // screen is shown.
        updateCacheSize();
    }

    private void setListener() {

        ((CheckBox) findViewById(R.id.cb_push_msg)).setOnCheckedChangeListener(this);
        ((CheckBox) findViewById(R.id.cb_small_img_without_wifi)).setOnCheckedChangeListener(this);
        findViewById(R.id.tv_clean_browse_history).setOnClickListener(this);
        findViewById(R.id.tv_give_a_mark).setOnClickListener(this);
        findViewById(R.id.tv_about).setOnClickListener(this);
        findViewById(R.id.tv_contact_service).setOnClickListener(this);
        findViewById(R.id.tv_feedback).setOnClickListener(this);
        mLogOutTv.setOnClickListener(this);

        // The log-out row is hidden when getCurrentUser reports no valid user.
        if (!getCurrentUser().isValideUser()) {
            mLogOutTv.setVisibility(View.GONE);
        }

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box writes only its own preference key. buttonView.isChecked() gives the same value
        // as isChecked here.
        switch (buttonView.getId()) {
        case R.id.cb_push_msg:

            pushMsg(buttonView.isChecked());
            break;
        case R.id.cb_small_img_without_wifi:

            loadSmallImgWithoutWifi(buttonView.isChecked());
            break;
        default:
            break;
        }
    }

    /**
     * Runs on YGThreadPool. It deletes files in /garronix/image and inside its direct subfolders,
     * then the subfolders. A subfolder that still holds a directory stays, since File.delete fails
     * on a non-empty directory.
     */
    public void deleteCarImage() {

        YGThreadPool.getThreadPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // When external storage is not mounted, nothing runs at all: no deletion, no
                    // toast and no size refresh.
                    if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                        File file = new File(Environment.getExternalStorageDirectory() + "/garronix/image");
                        if (file != null && file.isDirectory()) {
                            File[] fileImages = file.listFiles();
                            for (int i = 0; i < (fileImages != null ? fileImages.length : 0); i++) {
                                File fileImagDir = fileImages[i];
                                if (fileImagDir != null && fileImagDir.isDirectory()) {
                                    File[] images = fileImagDir.listFiles();
                                    for (int j = 0; j < (images != null ? images.length : 0); j++) {
                                        File imageFile = images[j];
                                        if (imageFile != null && imageFile.isFile()) {
                                            imageFile.delete();
                                        }
                                    }
                                    fileImagDir.delete();
                                } else if (fileImagDir.isFile()) {
                                    fileImagDir.delete();
                                }

                            }
                        }
                        // The toast is posted to the main thread. updateCacheSize may be called
                        // from this worker because it only starts another thread and posts the
                        // label change through mHandler.
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                ToastUtils.show(ActivitySetting.this, "本地缓存清理完毕");

                            }
                        });
                        updateCacheSize();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(int viewId) {
        // super.onClick runs first for every id. Note that the clean-browse-history row clears the
        // image cache through deleteCarImage.
        super.onClick(viewId);
        switch (viewId) {
        case R.id.tv_clean_browse_history:

            deleteCarImage();
            break;
        case R.id.tv_feedback:

            feedBack();
            break;
        case R.id.tv_contact_service:
            
            contactService();
            break;
        case R.id.tv_give_a_mark:

            giveMark();
            break;
        case R.id.tv_about:

            aboutUs();
            break;
        case R.id.tv_logout:
            handleLogout();
            break;

        default:
            break;
        }
    }

    private void pushMsg(boolean push) {
        PrefsUtils.putValue(this, "user_info", "setting_pushmsg", push);
    }

    private void loadSmallImgWithoutWifi(boolean loadSmallImg) {
        PrefsUtils.putValue(this, "user_info", "setting_loadsmallimg", loadSmallImg);
    }

    private void cleanBrowseHistory() {
        ArrayList<Car> datas = LocalDB.getInstance(this).findAllCars();
        String msg = null;
        if (datas != null && datas.size() > 0) {
            LocalDB.getInstance(this).cleanBrowserHistory();
            msg = "本地浏览记录已经清理完成！";
        } else {
            switch (mUserClicktimers) {
            case 1:
            case 2:
            case 3:
            case 4:
                msg = "本地浏览记录已经清理完成！";
                break;
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                msg = "已经清理完成，无需重复清理！";
                break;
            case 17:
            case 18:
            case 19:
            case 20:
                msg = "亲，不要再点了，已经清理完成了！";
                break;
            case 21:
            case 23:
            case 24:
            case 25:
                msg = "好吧，既然不信任，再清理一次！";
                break;
            case 31:
            case 32:
            case 33:
            case 34:
                msg = "不要为难我了，已经在努力清理了！";
                break;
            default:
                msg = "本地浏览记录已经清理完成！";
                break;
            }
        }
        mUserClicktimers++;
        ToastUtils.show(this, msg);
    }

    private void giveMark() {
        // IntentUtils opens this app's store listing, looked up by its package name.
        IntentUtils.openAppInMarket(this, getPackageName());
    }

    private void aboutUs() {

        Intent intent = new Intent(this, ActivityAbout.class);
        startActivity(intent);
    }

    private void feedBack() {

        Intent intent = new Intent(this, ActivityFeedBack.class);
        startActivity(intent);
    }

    private void contactService() {
        
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent intentTel = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
        startActivity(intentTel);

    }

    private void handleLogout() {
        // The same user object is marked invalid and then passed to LocalDB for its stored record
        // to be deleted. The row then hides itself, which matches the check in setListener.
        getCurrentUser().setUserValide(false);
        LocalDB.getInstance(this).deleteUserInfo(getCurrentUser());
        mLogOutTv.setVisibility(View.GONE);
    }

    private void updateCacheSize() {

    	// A plain new Thread, not YGThreadPool, sizes the image folder. For example, 5,767,168
    	// bytes gives 5767168 / 1024 / 1024 = 5.5, shown as 5.50MB. A size of 0 hides the label.
    	new Thread(new Runnable() {
			
			@Override
			public void run() {
				String tempText = null;

			        File cacheDirectory = new File(Environment.getExternalStorageDirectory()+"/garronix/image");
			        long tempSize = FileUtils.getFileOrDirectorySize(cacheDirectory);
			        if(tempSize != 0){
			            
			            tempText = new StringBuilder(new DecimalFormat("0.00").format(tempSize * 1.0 / 1024.0 / 1024.0)).append("MB").toString();
			        }else{
			            tempText = null;
			        }
			        // The result is copied into a final local so the posted Runnable can capture
			        // it.
			        final String sizeText = tempText;
			        mHandler.post(new Runnable() {
						
						@Override
						public void run() {
							if (sizeText != null) {
				                mTempSizeTv.setText(sizeText);
				                mTempSizeTv.setVisibility(View.VISIBLE);
				            } else {
				                mTempSizeTv.setVisibility(View.GONE);
				            }
							
						}
					});
			        
			}
		}).start();

    }

}
