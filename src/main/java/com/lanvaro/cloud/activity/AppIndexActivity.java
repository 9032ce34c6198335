/*
 * Shows the first-run guide screen. Its button opens LoginActivity with "first" set to true. This
 * screen then finishes, so Back cannot return to it.
 */
package com.lanvaro.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvaro.cloud.R;

/**
 * 引导页：只在第一次启动时显示，按钮进入登录
 */
public class AppIndexActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_index);
		findViewById(R.id.bt_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AppIndexActivity.this, LoginActivity.class);
				intent.putExtra("first", true);
				startActivity(intent);
				finish();
			}
		});
	}
}
