/*
 * Shows the first-run guide. Its start button records that the app has run and stores the current
 * version code, then opens city selection or the home screen and closes the guide so Back cannot
 * return to it.
 */
package com.garronix.ygcar.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.garronix.ygcar.R;
import com.garronix.ygcar.admin.LocalDB;
import com.garronix.ygcar.content.Content;
import com.garronix.ygcar.ui.base.ThemeActivity;
import com.garronix.ygcar.util.ManifestUtils;
import com.garronix.ygcar.util.PrefsUtils;

/**
 * 引导页<br>
 * 首次运行时显示；点“立即体验”记下已运行过的版本，再像启动页一样进入选城市或主页<br>
 */
public class ActivityGuide extends ThemeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		mActionBar.hide();

		findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both values go to the "config" preferences file, not the default one, so readers
				// must pass that file name to see them.
				PrefsUtils.putValue(ActivityGuide.this, "config", "is_first_run", false);
				PrefsUtils.putValue(ActivityGuide.this, "config", "version_code",
						ManifestUtils.getAppVersionCode(ActivityGuide.this));

				// With no stored city, the city picker opens, tagged with this screen's name as
				// its source.
				if (LocalDB.getInstance(ActivityGuide.this).getUserCity() == null) {
					Intent intent = new Intent(ActivityGuide.this, ActivityCity.class);
					intent.putExtra(Content.yuanActivity, "ActivityGuide");
					startActivity(intent);
				} else {
					startActivity(new Intent(ActivityGuide.this, ActivityHome.class));
				}
				finish();
			}
		});
	}
}
