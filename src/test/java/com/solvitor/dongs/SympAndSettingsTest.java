/*
 * Robolectric tests of the symptom screen, the font and cloud settings and the symptom form. The
 * symptom test reads the HTML given to the WebView and calls its dongs interface the way a link's
 * onclick would. The cloud tests give the connectivity shadow chosen NetworkInfo values before
 * building the screen.
 */
package com.solvitor.dongs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Method;

/** Jobs 12 to 16: a symptom, the font and cloud settings and the symptom form. */
@RunWith(RobolectricTestRunner.class)
public class SympAndSettingsTest {

	@Test
	public void symptomLinksItsPointsToInfoPt() throws Exception {
		Screens.startApp();
		InfoXiaohei symp = Screens.open(InfoXiaohei.class, "1");
		assertEquals("坐骨神经痛", Screens.text(symp, R.id.caption));
		assertEquals("编号：1", Screens.text(symp, R.id.num));

		WebView wv = (WebView) symp.findViewById(R.id.wv);
		// The last page loaded with loadDataWithBaseURL; its links carry each point's _id.
		String html = shadowOf(wv).getLastLoadDataWithBaseURL().data;
		assertTrue(html.startsWith("<style type=\"text/css\">"));
		assertTrue(html.contains("onclick=\"window.dongs.clickOnAndroid(1);return false;\">灵骨</a>"));
		assertTrue(html.contains("onclick=\"window.dongs.clickOnAndroid(2);return false;\">大白</a>"));
		// Only the points linked to symptom 1, which are points 1 and 2, get links; point 3 does
		// not.
		assertFalse(html.contains("clickOnAndroid(3)"));

		Object dongs = shadowOf(wv).getJavascriptInterface("dongs");
		// The method is looked up by reflection because the interface's class is not visible here,
		// and setAccessible lets it be called anyway.
		Method click = dongs.getClass().getMethod("clickOnAndroid", int.class);
		click.setAccessible(true);
		click.invoke(dongs, 2);
		// Lets pending main-thread work run before checking which screen was started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2", Screens.openNext(symp, Info_Pt.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void fontSettingPreviewsSizesAndOpensDisplaySettings() {
		Setting_Font font = Robolectric.buildActivity(Setting_Font.class).setup().get();
		SeekBar bar = (SeekBar) font.findViewById(R.id.setting_font_seekBar);
		TextView demo = (TextView) font.findViewById(R.id.setting_font_demo_tv);
		assertEquals("18", Screens.text(font, R.id.setting_font_size_tv));
		// Progress and size pair up as size = progress + 12: 6 gives 18 and 10 gives 22.
		assertEquals(6, bar.getProgress());

		bar.setProgress(10);
		assertEquals("22", Screens.text(font, R.id.setting_font_size_tv));
		// The demo text is sized in sp, so the expected pixel size goes through the display
		// metrics.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22,
				font.getResources().getDisplayMetrics()), demo.getTextSize(), 0.01);
		Setting_Font reopened = Robolectric.buildActivity(Setting_Font.class).setup().get();
		// A fresh screen shows 22, so moving the bar stores the size and does not only change the
		// preview.
		assertEquals("22", Screens.text(reopened, R.id.setting_font_size_tv));

		// The system display settings are opened by explicit component name.
		Screens.tap(font, "系统字体设置");
		assertEquals(new ComponentName("com.android.settings", "com.android.settings.DisplaySettings"),
				shadowOf(font).getNextStartedActivity().getComponent());
		Screens.tap(font, "返回");
		assertTrue(font.isFinishing());
	}

	private static Setting_Cloud openCloud(NetworkInfo wifi, NetworkInfo mobile) {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Null stands for no such network; the active network is the Wi-Fi one, so passing null
		// for Wi-Fi also leaves no active network.
		cm.setActiveNetworkInfo(wifi);
		cm.setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		return Robolectric.buildActivity(Setting_Cloud.class).setup().get();
	}

	@Test
	public void cloudShowsTheConnectionsAndClosesAfterSync() {
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		Setting_Cloud cloud = openCloud(wifi, null);
		assertEquals("已连接到互联网，可进行云同步", Screens.text(cloud, R.id.setting_cloud_networkstatus));
		assertEquals("WIFI连接正常", Screens.text(cloud, R.id.setting_cloud_WIFI));
		assertEquals("3G尚未连接", Screens.text(cloud, R.id.setting_cloud_other));

		cloud = openCloud(null, null);
		assertEquals("尚未连接互联网，请设置网络连接", Screens.text(cloud, R.id.setting_cloud_networkstatus));
		assertEquals("WIFI尚未连接", Screens.text(cloud, R.id.setting_cloud_WIFI));

		Screens.tap(cloud, "继续");
		ShadowActivity.IntentForResult sync = shadowOf(cloud).getNextStartedActivityForResult();
		assertEquals(Setting_Cloud_Sync.class.getName(), sync.intent.getComponent().getClassName());
		// Request code 0; the cloud screen waits for the sync screen's result instead of closing
		// at once.
		assertEquals(0, sync.requestCode);
		assertFalse(cloud.isFinishing());
		shadowOf(cloud).receiveResult(sync.intent, Activity.RESULT_CANCELED, null);
		// Even a RESULT_CANCELED answer closes the cloud screen.
		assertTrue(cloud.isFinishing());
	}

	@Test
	public void cloudSyncHomeButtonReturns() {
		Setting_Cloud_Sync sync = Robolectric.buildActivity(Setting_Cloud_Sync.class).setup().get();
		Screens.tap(sync, "返回");
		assertTrue(sync.isFinishing());
	}

	@Test
	public void editSympShowsItsLayoutAndMenu() {
		Edit_Symp symp = Robolectric.buildActivity(Edit_Symp.class).setup().get();
		TextView title = (TextView) ((ViewGroup) shadowOf(symp).getContentView()).getChildAt(0);
		assertEquals("编辑症状", title.getText());
		RoboMenu menu = new RoboMenu(symp);
		// onCreateOptionsMenu returns true, so the menu is shown, and it inflates an item with id
		// menu_settings.
		assertTrue(symp.onCreateOptionsMenu(menu));
		assertEquals("设置", menu.findItem(R.id.menu_settings).getTitle());
	}
}
