/*
 * Shows the device's network state on a settings screen and leads on to Setting_Cloud_Sync.
 * onCreate asks SqlHelper three separate questions (internet, Wi-Fi, 3G) and writes a status
 * message into each question's own TextView. The continue button opens the sync screen for a
 * result with request code 0.
 */
package com.solvitor.dongs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

public class Setting_Cloud extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_cloud);
		TextView tvStatus=(TextView)findViewById(R.id.setting_cloud_networkstatus);
		TextView tvWIFI=(TextView)findViewById(R.id.setting_cloud_WIFI);
		TextView tvOther=(TextView)findViewById(R.id.setting_cloud_other);
		// The three checks run only in onCreate, so the text is not refreshed if connectivity
		// changes while the screen stays open.
		if(SqlHelper.isConnectingToInternet(getApplicationContext())){
			tvStatus.setText("已连接到互联网，可进行云同步");
		}else{
			tvStatus.setText("尚未连接互联网，请设置网络连接");
		}
		if(SqlHelper.isWiFiActive(getApplicationContext())){
			tvWIFI.setText("WIFI连接正常");
		}else{
			tvWIFI.setText("WIFI尚未连接");
		}
		if(SqlHelper.is3GActive(getApplicationContext())){
			tvOther.setText("3G连接正常");
		}else{
			tvOther.setText("3G尚未连接");
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	public void btn_cloud_back(View v){
		finish();
		overridePendingTransition(R.anim.push_left_in,R.anim.push_right_out);
	}
	public void btn_goon(View v){
		Intent intent=new Intent(Setting_Cloud.this,Setting_Cloud_Sync.class);
		startActivityForResult(intent,0);
		overridePendingTransition(R.anim.push_left_out,R.anim.push_right_in);
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code, including a cancel from the back key, closes this screen too, so the
		// user lands on whatever screen opened it.
		if(requestCode==0){
			finish();
		}
	}
}
