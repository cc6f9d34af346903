/*
 * Collects a feedback message and optional contact text and posts them to the server. The action
 * bar's submit button calls submitFeedBack only when the content field is not empty. The reply
 * arrives in onPostExecute, which clears both fields on success and shows the server's message. A
 * text watcher keeps a character counter and a placeholder icon in step with the content field.
 */
package com.garronix.ygcar.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garronix.ygcar.R;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.ToastUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityFeedBack extends ThemeActivity {
	/**
	 * Request code that matches the POST in submitFeedBack to its reply in onPostExecute.
	 */
	private final String REQUEST_FEED_BACK = "request_feed_back";
	private EditText mContactEt;
	private EditText mContentEt;
	private TextView mContentLengthTv;
	private TextView mContentIconTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		hideActionBar();
		init();
	}

	private void init() {
		TextView titleTv = (TextView) findViewById(R.id.actionbar_textview_title);
		ImageButton backBtn = (ImageButton) findViewById(R.id.actionbar_btn_back);
		TextView submitTv = (TextView) findViewById(R.id.actionbar_textview_submit);
		titleTv.setText(R.string.feed_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		submitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the content is required; an empty contact field is still sent.
				if (mContentEt.getText().toString().length() > 0) {
					submitFeedBack();
				} else {
					ToastUtils.showText(ActivityFeedBack.this, R.string.msg_enter_can_not_empty);
				}
			}
		});
		submitTv.setVisibility(View.VISIBLE);
		mContactEt = (EditText) findViewById(R.id.et_feedback_contact);
		mContentEt = (EditText) findViewById(R.id.et_feedback_content);
		mContentLengthTv = (TextView) findViewById(R.id.tv_content_length);
		mContentIconTv = (TextView) findViewById(R.id.tv_content_icon);
		mContentEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// After twelve characters the counter reads "12/100". This code shows the 100 but
				// does not itself cap the length.
				mContentLengthTv.setText(mContentEt.getText().length() + "/" + 100);
				// The icon is visible only while the content field is empty.
				if (mContentEt.getText().toString().length() == 0) {
					mContentIconTv.setVisibility(View.VISIBLE);
				} else {
					mContentIconTv.setVisibility(View.GONE);
				}
			}
		});
	}

	private void submitFeedBack() {
		ArrayList<NameValuePair> requestparams = new ArrayList<NameValuePair>();
		// Both values go into the body of the POST as form fields named Contact and Content.
		requestparams.add(new BasicNameValuePair("Contact", mContactEt.getText().toString()));
		requestparams.add(new BasicNameValuePair("Content", mContentEt.getText().toString()));
		requestServerByPost(REQUEST_FEED_BACK, "https://api.carshop.example/1/Feedback/Save", requestparams);
		showLoadingDialog();
	}

	@Override
	public void onPostExecute(String requestCode, JSONObject result) {
		// The loading dialog is cancelled for every reply, whatever its request code.
		cancelLoadingDialog();
		if (REQUEST_FEED_BACK.equals(requestCode)) {
			int stateCode = result.optInt("StateCode");
			if (stateCode == 1000) {
				// Data is a JSON string, parsed into a second object with its own StatusCode.
				String resultStr = result.optString("Data");
				if (resultStr != null) {
					JSONObject dataObj;
					try {
						dataObj = new JSONObject(resultStr);
					} catch (JSONException e) {
						e.printStackTrace();
						// A Data value that is not valid JSON ends here with no message to the
						// user, and both fields keep their text.
						return;
					}
					int statusCode = dataObj.optInt("StatusCode");
					if (statusCode == 1000) {
						// Success empties both fields; the server's message, if any, is then
						// shown.
						mContactEt.setText("");
						mContentEt.setText("");
						String errorMsg = dataObj.optString("ExceptionMessage");
						if (!TextUtils.isEmpty(errorMsg)) {
							ToastUtils.show(this, errorMsg);
						}
					} else {
						String errorMsg = dataObj.optString("ExceptionMessage");
						if (!TextUtils.isEmpty(errorMsg)) {
							ToastUtils.show(this, errorMsg);
						} else {
							ToastUtils.show(this, "提交失败");
						}
					}
				}
			} else {
				// A StateCode other than 1000 shows the generic server-error text and leaves the
				// fields as they are.
				ToastUtils.showText(this, R.string.request_sever_error);
			}
		}
	}

}
