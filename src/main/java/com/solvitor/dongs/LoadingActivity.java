/*
 * Splash screen that waits 400 ms and then makes sure the database file exists and matches the
 * version recorded in preferences. If it does not, it copies the bundled raw resource over it. A
 * fresh copy leads to the help screen, and an existing matching file leads to the main screen. The
 * copy logic and SetSharedPreference share the "Init" preference key.
 */
package com.solvitor.dongs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LoadingActivity extends Activity {
	private final String DATABASE_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/solvitor";
	/**
	 * Saved under "Init" after a successful copy; changing this string makes the next launch
	 * delete and recopy the file.
	 */
	private String szDBVersion = "2.3";

	private boolean openDatabase() {
		try {
			String databaseFilename = SqlHelper.DB_NAME;

			File dir = new File(DATABASE_PATH);
			File dirImage = new File(SqlHelper.DB_Image_Path);
			// mkdir creates only the last path level.
			if (!dir.exists())
				dir.mkdir();
			if (!dirImage.exists())
				dirImage.mkdir();

			File dbf = new File(databaseFilename);

			SharedPreferences mprefs = getPreferences(Context.MODE_PRIVATE);
			String szInit = mprefs.getString("Init", "0");
			// Both checks must pass: a file with the default "0" marker is still deleted and
			// recopied.
			if (dbf.exists() && szInit.equals(szDBVersion))
				return true;

			if (dbf.exists()) {
				Toast.makeText(getApplicationContext(),
						"检测到数据文件\n由于本版本更新了数据结构\n需要重新初始化",
						Toast.LENGTH_LONG).show();
				dbf.delete();

			}

			// 得到资源中的Raw数据流
			InputStream is = getResources().openRawResource(R.raw.dszj);
			// 目标文件流
			FileOutputStream fos = new FileOutputStream(databaseFilename);
			byte[] buffer = new byte[20480];
			int count = 0;
			// Copies in 20480-byte chunks until read returns -1 at end of stream.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();

			// The marker is written only after a complete copy, so an exception earlier leaves it
			// unchanged and the next launch retries.
			SetSharedPreference();
		} catch (Exception e) {
			return false;
		}
		// Reached after a fresh copy, so the caller treats it like first use, the same as a
		// failure.
		return false;
	}

	private void SetSharedPreference() {
		SharedPreferences mprefs = this
				.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor mpreferEditor = mprefs.edit();
		// Clearing resets every value in this activity's preferences, including FontSize back to
		// "18".
		mpreferEditor.clear();
		mpreferEditor.putString("Init", szDBVersion);
		mpreferEditor.putString("FontSize", "18");
		mpreferEditor.commit();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				boolean bNoDB = !openDatabase();

				if (bNoDB) {
					Intent main = new Intent(LoadingActivity.this,
							Whatsnew.class);
					main.putExtra("extra", "0");
					startActivity(main);
					finish();
					Toast.makeText(getApplicationContext(), "第一次使用，请阅读使用帮助",
							Toast.LENGTH_LONG).show();

				} else {
					Intent main = new Intent(LoadingActivity.this,
							MainWeixin.class);
					startActivity(main);
					finish();
					Toast.makeText(getApplicationContext(), "请尽情使用吧",
							Toast.LENGTH_SHORT).show();
				}
			}
		}, 400);
	}
}
