/*
 * Help menu with three entries, each opening WebDisPlay on its own help page. The page address is
 * passed under WebDisPlay.WEB_URL. A single listener, attached to all three views in onCreate,
 * picks the address from the clicked view's id.
 */
package com.hj.devices.HJSH.securitySystem.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.hj.devices.HJSH.view.AppTitleBar;
import com.hj.devices.HJSH.view.WebDisPlay;
import com.hj.devices.R;

/**
 * 帮助
 */
public class smarthomeHelpAll extends Activity {

	private View gateway_help;
	private View camera_help;
	private View infrad_help;
	private AppTitleBar appTitleBar;

	/**
	 * Page addresses handed to WebDisPlay, one for each of the gateway, camera and infrared
	 * entries.
	 */
	public static final String GATEWAY_HELP = "http://e.eqxiu.com/s/Cdnd97ek";
	public static final String CAMERA_HELP = "http://x.eqxiu.com/s/MeR0S5Pc";
	public static final String INFRAD_HELP = "http://g.eqxiu.com/s/x6M4dnRm";

	/**
	 * Builds a new intent on every click; an id with no matching case starts nothing.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(smarthomeHelpAll.this, WebDisPlay.class);
			int id = v.getId();
			switch (id) {
			case R.id.gateway_help:
				intent.putExtra(WebDisPlay.WEB_URL, GATEWAY_HELP);
				smarthomeHelpAll.this.startActivity(intent);
				break;
			case R.id.camera_help:
				intent.putExtra(WebDisPlay.WEB_URL, CAMERA_HELP);
				smarthomeHelpAll.this.startActivity(intent);
				break;

			case R.id.infrad_help:
				intent.putExtra(WebDisPlay.WEB_URL, INFRAD_HELP);
				smarthomeHelpAll.this.startActivity(intent);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_smarthome_help);
		gateway_help = findViewById(R.id.gateway_help);
		camera_help = findViewById(R.id.camera_help);
		infrad_help = findViewById(R.id.infrad_help);

		gateway_help.setOnClickListener(mOnClickListener);
		camera_help.setOnClickListener(mOnClickListener);
		infrad_help.setOnClickListener(mOnClickListener);

		// The title bar is found under the bfa_atb_bar id, and only its title text is set.
		appTitleBar = (AppTitleBar) findViewById(R.id.bfa_atb_bar);
		appTitleBar.setTitleText("帮助");

	}
}
