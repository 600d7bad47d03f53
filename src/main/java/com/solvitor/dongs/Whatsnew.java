/*
 * Shows the whats_door layout; btn_start opens MainWeixin and finishes this screen, so going back
 * from the main screen does not return here.
 */
package com.solvitor.dongs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The help screen of the first start; its start button opens the main screen.
 */
public class Whatsnew extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.whats_door);
	}

	public void btn_start(View v) {
		startActivity(new Intent(this, MainWeixin.class));
		finish();
	}
}
