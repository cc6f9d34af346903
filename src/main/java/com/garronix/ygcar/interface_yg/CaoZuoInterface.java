package com.garronix.ygcar.interface_yg;

import android.widget.TextView;

/**
 * 影响fragmnet和activity之间相互 执行方法的接口
 */

public interface CaoZuoInterface {
    //预约看车
    public void YuYueKanChe(String name, int number);

    //收藏和取消收藏
    public void ShouCangCaoZuo(String id, int type, TextView tv);

    //跳转Activity
    public void startActivity(int position);
}
