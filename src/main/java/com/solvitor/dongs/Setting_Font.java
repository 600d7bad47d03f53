/*
 * Lets the user choose a font size with a seek bar, previewing it on a demo text view and saving
 * it as a string under "FontSize" in this activity's own private preferences. On create, the saved
 * value sizes the preview and positions the bar. Buttons close the screen or open the system
 * display settings.
 */
package com.solvitor.dongs;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

public class Setting_Font extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_font);
		SeekBar mSeekbar = (SeekBar) findViewById(R.id.setting_font_seekBar);
		final TextView tvDemo = (TextView) findViewById(R.id.setting_font_demo_tv);
		final TextView tvSize = (TextView) findViewById(R.id.setting_font_size_tv);
		
		// Falls back to "18" when nothing is saved, which puts the bar at progress 6.
		String szFont=this.getPreferences(MODE_PRIVATE).getString("FontSize", "18");
		int intFont=Integer.parseInt(szFont);
		
		tvDemo.setTextSize(intFont);
		tvSize.setText(szFont);
		
		// Seek bar progress 0 corresponds to font size 12
		mSeekbar.setProgress(intFont-12);
		
		// The listener is attached after the initial setProgress, so that first positioning writes
		// nothing back to preferences.
		mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Inverse of the offset above, e.g. progress 6 gives size 18.
				int txtSize=progress+12;
				tvSize.setText(Integer.toString(txtSize));
				tvDemo.setTextSize(txtSize);
				// Writes synchronously on every progress change, so the latest size is stored
				// without needing the back button.
				Setting_Font.this.getPreferences(MODE_PRIVATE).edit()
						.putString("FontSize", Integer.toString(txtSize)).commit();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void btn_setting_font_back(View v) {
		finish();
		// Applies this slide animation to the closing transition.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void btnSetting_SysFont(View v) {
		Intent intent = new Intent("/");
		ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.DisplaySettings");
		intent.setComponent(cm);
		startActivity(intent);
	}

}
