/*
 * Shows the sync layout with one button handler that finishes the activity with a slide animation.
 * Because Setting_Cloud started it for a result, finishing here also closes that screen.
 */
package com.solvitor.dongs;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

public class Setting_Cloud_Sync extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_cloud_sync);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	public void btn_home(View v){
		finish();
		overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
	}
}
