/*
 * A dialog that shows an optional icon or a progress spinner, a title, content text and confirm
 * and cancel buttons, all changeable while it is shown. changeAlertType sets the icon and spinner
 * and then recomputes button visibility from the type and mShowCancel, so calling showCancelButton
 * before or after a type change gives the same result. Setters return the dialog for chaining.
 */
package com.garronix.ygcar.widget.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garronix.ygcar.R;

/**
 * 提示对话框：按类型显示图标（错误/成功/警告）或进度圈，标题、内容和按钮
 * 进度类型不显示按钮，直到 changeAlertType 换成别的类型
 */
public class SweetAlertDialog extends Dialog implements View.OnClickListener {

	public static final int NORMAL_TYPE = 0;
	public static final int ERROR_TYPE = 1;
	public static final int SUCCESS_TYPE = 2;
	public static final int WARNING_TYPE = 3;
	/**
	 * Type values with no case below, NORMAL_TYPE included, show neither icon nor spinner.
	 */
	public static final int PROGRESS_TYPE = 5;

	private int mAlertType;
	/**
	 * Kept separately, so a progress dialog switched to another type shows the cancel button again
	 * if it was requested.
	 */
	private boolean mShowCancel;
	private TextView mIconView;
	private ProgressBar mProgressBar;
	private TextView mTitleTextView;
	private TextView mContentTextView;
	private Button mConfirmButton;
	private Button mCancelButton;
	private OnSweetClickListener mCancelClickListener;
	private OnSweetClickListener mConfirmClickListener;

	public SweetAlertDialog(Context context, int alertType) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sweet_alert_dialog);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mIconView = (TextView) findViewById(R.id.sweet_icon);
		mProgressBar = (ProgressBar) findViewById(R.id.sweet_progress);
		mTitleTextView = (TextView) findViewById(R.id.sweet_title);
		mContentTextView = (TextView) findViewById(R.id.sweet_content);
		mConfirmButton = (Button) findViewById(R.id.sweet_confirm);
		mCancelButton = (Button) findViewById(R.id.sweet_cancel);
		mConfirmButton.setOnClickListener(this);
		mCancelButton.setOnClickListener(this);
		// A null title and content start hidden until text is set.
		setTitleText(null);
		setContentText(null);
		changeAlertType(alertType);
	}

	/**
	 * 换类型（显示中的对话框也立即生效）
	 */
	@SuppressWarnings("deprecation")
	public void changeAlertType(int alertType) {
		mAlertType = alertType;
		boolean progress = alertType == PROGRESS_TYPE;
		mProgressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
		// 0 marks "no icon"; only error, success and warning set a colour.
		int color = 0;
		switch (alertType) {
		case ERROR_TYPE:
			mIconView.setText("✕");
			color = R.color.sweet_error;
			break;
		case SUCCESS_TYPE:
			mIconView.setText("✓");
			color = R.color.sweet_success;
			break;
		case WARNING_TYPE:
			mIconView.setText("!");
			color = R.color.sweet_warning;
			break;
		}
		if (color != 0) {
			// A new oval in the type's colour becomes the icon's background.
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(getContext().getResources().getColor(color));
			mIconView.setBackgroundDrawable(circle);
		}
		mIconView.setVisibility(color != 0 ? View.VISIBLE : View.GONE);
		updateButtons();
	}

	private void updateButtons() {
		boolean progress = mAlertType == PROGRESS_TYPE;
		mConfirmButton.setVisibility(progress ? View.GONE : View.VISIBLE);
		// Cancel shows only when requested and the type is not progress; confirm shows for every
		// type except progress.
		mCancelButton.setVisibility(!progress && mShowCancel ? View.VISIBLE : View.GONE);
	}

	public SweetAlertDialog setTitleText(String text) {
		mTitleTextView.setText(text);
		// Empty or null text hides the view so it takes no space.
		mTitleTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setContentText(String text) {
		mContentTextView.setText(text);
		mContentTextView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		return this;
	}

	public SweetAlertDialog setConfirmText(String text) {
		mConfirmButton.setText(text);
		// Changes the label only; visibility still follows the alert type.
		return this;
	}

	public SweetAlertDialog setCancelText(String text) {
		mCancelButton.setText(text);
		return this;
	}

	public SweetAlertDialog showCancelButton(boolean show) {
		mShowCancel = show;
		updateButtons();
		return this;
	}

	public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
		mCancelClickListener = listener;
		return this;
	}

	public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
		mConfirmClickListener = listener;
		return this;
	}

	@Override
	public void onClick(View v) {
		if (v == mConfirmButton) {
			// 没有监听时确定按钮关闭对话框
			if (mConfirmClickListener != null) {
				// A listener takes over closing, so the dialog stays open unless the listener
				// dismisses it.
				mConfirmClickListener.onClick(this);
			} else {
				dismiss();
			}
		} else if (v == mCancelButton) {
			if (mCancelClickListener != null) {
				mCancelClickListener.onClick(this);
			} else {
				// cancel, unlike dismiss, also runs any OnCancelListener before closing.
				cancel();
			}
		}
	}

	/**
	 * Click callback that receives the dialog, so the handler can change its type or close it.
	 */
	public interface OnSweetClickListener {
		void onClick(SweetAlertDialog sDialog);
	}
}
