/*
 * A FragmentTabHost that can hold the user on one tab: onTabChanged first reports the requested
 * tab and the current permission to an optional listener, then either performs the normal switch
 * or jumps back to the default index. Switching stays blocked until setCanChangeTab(true) is
 * called, because the flag starts false.
 */
package com.garronix.ygcar.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

/**
 * 定制tabhost
 * 重新定制tabhost来屏蔽/开启tab切换的事件
 *
 */
public class CustomerTabHost extends FragmentTabHost {

	private boolean mCanChangetab = false;
	private onCustmerChangeTabListener mOnCustmerChangeTab;
	private int mDefaultIndex = 0;
	
	public CustomerTabHost(Context context) {
		super(context);
	}

	public CustomerTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 设置是否允许tab切换
	 * @param bCanChange
	 */
	public void setCanChangeTab(boolean bCanChange)
	{
		this.mCanChangetab = bCanChange;
	}
	
	/**
	 * 设置监听tab切换的回调
	 * @param l
	 */
	public void setOnCustmerChangeTabListener(onCustmerChangeTabListener l)
	{
		this.mOnCustmerChangeTab = l;
	}
	
	/**
	 * 设置默认的tab
	 * 当tab不能切换的时候，切换到改tab
	 * @param index
	 */
	public void setDefaultIndex(int index)
	{
		this.mDefaultIndex = index;
	}
	
	@Override
	public void onTabChanged(String tabId) {
		if(this.mOnCustmerChangeTab != null)
		{
			// The listener hears about every request, including the ones about to be rejected.
			this.mOnCustmerChangeTab.onChangeTab(mCanChangetab, tabId);
		}
		if(this.mCanChangetab)
		{
			super.onTabChanged(tabId);
		}
		else
		{
			// Rejected requests jump back to mDefaultIndex, which is 0 unless setDefaultIndex was
			// called.
			this.setCurrentTab(mDefaultIndex);
		}
	}
	
	public interface onCustmerChangeTabListener
	{
		/**
		 * 回调函数，当tab切换的时候会接受到这个回调
		 * @param canChange
		 * @param tabId
		 */
		public abstract void onChangeTab(boolean canChange, String tabId);
	}

}
