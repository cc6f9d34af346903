/*
 * Decides where app start goes and then finishes itself. On the first run of this app version it
 * shows the guide after a one-second delay. Otherwise it opens the city picker when no user city
 * is stored, or the home screen when one is.
 */
package com.garronix.ygcar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.ManifestUtils;
import com.garronix.ygcar.util.PrefsUtils;

/**
 * 启动页<br>
 * 根据是否第一次运行，判断进入主页还是引导页<br>
 */
public class ActivitySplash extends ThemeActivity{


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.openActivityDurationTrack(false);//禁止默认的页面统计方式
        init();

    }

    private void init() {
        mActionBar.hide();
        if (isFirstRun()) {
            View rootView = getWindow().getDecorView();
            //引导页
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startActivity(new Intent(ActivitySplash.this, ActivityGuide.class));
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//透明过渡
                    finish();
                }
            }, 1000L);
        } else {
            //主页
            if (LocalDB.getInstance(this).getUserCity()==null){
                Intent intent =new Intent(this, ActivityCity.class);
                // Tells the city screen which path it was reached from, under the
                // Content.yuanActivity key.
                intent.putExtra(Content.yuanActivity,"ActivityGuide");
                startActivity(intent);
            }else {
                startActivity(new Intent(this, ActivityHome.class));
            }
            finish();
        }
    }


    /**
     * 判断应用是否第一次运行<br>
     *
     * @return true:第一次;false:不是第一次
     */
    private boolean isFirstRun() {
        boolean isFirstRun = true;
        int versionCode = PrefsUtils.getInt(this, "config", "version_code");

        //如果是新版本则清除标记
        if (versionCode != ManifestUtils.getAppVersionCode(this)) {
            PrefsUtils.removeKey(this, "config", "is_first_run");
        }

        //判断是否第一次运行
        isFirstRun = PrefsUtils.getBoolean(this, "config", "is_first_run", true);
        if (!isFirstRun) {
            return false;
        }
        return true;
    }
}
