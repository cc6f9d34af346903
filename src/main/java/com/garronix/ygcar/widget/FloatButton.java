/*
 * Builds the floating menu view: every constructor ends in init, which inflates item_float_menu
 * into this layout, finds its SatelliteMenu, fills it with four items and records the menu's size.
 * The WindowManager.LayoutParams given to setLayoutParams are only stored, and the getters expose
 * the recorded size and the menu.
 */
package com.garronix.ygcar.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.YgWindowAdmin;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.util.MeasureUtils;
import com.garronix.ygcar.widget.satellitemenu.SatelliteMenu;
import com.garronix.ygcar.widget.satellitemenu.SatelliteMenuItem;

import java.util.ArrayList;
import java.util.List;

public class FloatButton extends LinearLayout {
	
	private WindowManager.LayoutParams mLayoutParams;
	private int mWidth;
	private int mHeight;
	private int mStatusBarHeight = 0;
	private YgWindowAdmin mWindowAdmin;
	private SatelliteMenu mSatelliteMenu;
	

    public FloatButton(Context context) {
        // A null AttributeSet means that only the inflated XML layout defines the look.
        this(context, null);
    }

    public FloatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FloatButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public FloatButton(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context);
	}


	private void init(Context context) {
        this.mWindowAdmin = YgWindowAdmin.getInstance(context);
        // Inflating with this as root attaches the layout as children, so findViewById on the next
        // line can find the menu.
        LayoutInflater.from(context).inflate(R.layout.item_float_menu, this);
        mSatelliteMenu = (SatelliteMenu) findViewById(R.id.satellte_menu);
        initMenu();
        // These are the menu's declared layout-param values, so they can be MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) instead of pixels if the XML uses those.
        mWidth = mSatelliteMenu.getLayoutParams().width;
        mHeight = mSatelliteMenu.getLayoutParams().height;
    }
	
    /**
     * 初始化菜单项
     */
    private void initMenu() {
        List<SatelliteMenuItem> items = new ArrayList<SatelliteMenuItem>();
        // Items go to addItems in this order: setting, user, quickmark, home.
        items.add(new SatelliteMenuItem(Content.MenuId.MenuSetting.getId(), R.drawable.menu_setting));
        items.add(new SatelliteMenuItem(Content.MenuId.MenuUser.getId(), R.drawable.menu_user));
        items.add(new SatelliteMenuItem(Content.MenuId.MenuQuickmark.getId(), R.drawable.menu_quickmark));
        items.add(new SatelliteMenuItem(Content.MenuId.MenuHome.getId(), R.drawable.menu_home));
        mSatelliteMenu.addItems(items);
    }


	/**
	 * This overloads View.setLayoutParams: a WindowManager.LayoutParams argument selects this
	 * method, which only stores it and does not pass it to the view.
	 */
	public void setLayoutParams(WindowManager.LayoutParams params){
        mLayoutParams = params;
    }


    /**
     * @desc 更新窗口位置
     */
    private void updateViewPosition() {
    }

    public int getViewWidth() {
        return mWidth;
    }
    
    public int getViewHeight() {
    	return mHeight;
    }

    public SatelliteMenu getSatelliteMenu(){
        return mSatelliteMenu;
    }

    /**
     * 获取状态栏的高度
     * @return
     */
    private int getStatusBarHeight() {
    	// A cached value of 0 means not yet known, so the height is fetched from MeasureUtils.
    	return mStatusBarHeight == 0 ? MeasureUtils.getStatusBarHeight(getContext()): mStatusBarHeight;
    }
    
}
