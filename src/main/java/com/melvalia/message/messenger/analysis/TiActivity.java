/*
 * Prompt screen with two buttons, both of which close it. The enable button first opens a settings
 * screen chosen by the "source" intent extra: usage access for "usage", notification listener
 * settings for "notificaion". Any other value or a missing extra just closes the screen.
 */
package com.melvalia.message.messenger.analysis;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.melvalia.message.messenger.analysis.base.BaseActivity;

public class TiActivity extends BaseActivity {

	private TextView disableButton;

	private TextView enableButton;

	private void bindViews() {
		disableButton = findView(R.id.btn_disable);
		enableButton = findView(R.id.btn_enable);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips);
		bindViews();
		// bind and setClickListener must be called as a pair, because the shared binder holds only
		// one target at a time.
		bind(disableButton).setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		bind(enableButton).setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if ("usage".equals(getIntent().getStringExtra("source"))) {
					Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
					startActivity(intent);
				}else if ("notificaion".equals(getIntent().getStringExtra("source")))
				{
					Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
					startActivity(intent);
				}
				finish();
			}
		});


	}
}
