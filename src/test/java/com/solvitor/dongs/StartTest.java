/*
 * Robolectric tests of starting the app. The launcher copies the raw dszj database to
 * SqlHelper.DB_NAME, makes the picture folder and records "2.3" and font size "18" in its
 * preferences. It then opens Whatsnew, or MainWeixin when that version is already recorded. Later
 * tests check the help screen, the main lists and their refresh, the SqlHelper file rules and the
 * resource ids.
 */
package com.solvitor.dongs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

/** Jobs 1 to 4: the first and later starts, the help screen and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private static byte[] rawDatabase() throws Exception {
		InputStream is = RuntimeEnvironment.getApplication().getResources().openRawResource(R.raw.dszj);
		// The reference copy that every start is compared with, read from the app's raw resources.
		return is.readAllBytes();
	}

	private static SharedPreferences loadingPrefs() {
		// The launcher's preferences file, named after the activity, which holds Init and
		// FontSize.
		return RuntimeEnvironment.getApplication().getSharedPreferences("LoadingActivity", 0);
	}

	@Test
	public void firstStartCopiesTheDatabaseAndOpensWhatsnew() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Nothing is started until the 400 ms delay has run.
		assertNull(shadowOf(loading).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

		assertArrayEquals(rawDatabase(), Files.readAllBytes(Paths.get(SqlHelper.DB_NAME)));
		assertTrue(Files.isDirectory(Paths.get(SqlHelper.DB_Image_Path)));
		assertEquals("2.3", loadingPrefs().getString("Init", null));
		assertEquals("18", loadingPrefs().getString("FontSize", null));
		Intent next = shadowOf(loading).getNextStartedActivity();
		assertEquals(Whatsnew.class.getName(), next.getComponent().getClassName());
		assertEquals("0", next.getStringExtra("extra"));
		assertTrue(loading.isFinishing());
	}

	@Test
	public void laterStartKeepsTheDatabaseAndOpensMain() throws Exception {
		Screens.startApp();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(SqlHelper.DB_NAME, null, 0);
		// A marker row: if the second start copied the database again, this row would be gone.
		db.execSQL("insert into Point(_id,Caption) values(9,'kept')");
		db.close();

		LoadingActivity later = Screens.startApp();

		db = SQLiteDatabase.openDatabase(SqlHelper.DB_NAME, null, 0);
		// Three example points plus the marker.
		assertEquals(4, db.rawQuery("select * from Point", null).getCount());
		db.close();
		Screens.openNext(later, MainWeixin.class);
	}

	@Test
	public void databaseOfAnotherVersionIsReplaced() throws Exception {
		Screens.startApp();
		try (FileOutputStream old = new FileOutputStream(SqlHelper.DB_NAME)) {
			// Overwrites the database with bytes that are not a database, so a byte-for-byte match
			// afterwards shows it was replaced.
			old.write("old".getBytes());
		}
		// An older Init and a changed FontSize both get reset to the current values.
		loadingPrefs().edit().putString("Init", "2.2").putString("FontSize", "20").commit();

		LoadingActivity loading = Screens.startApp();

		assertArrayEquals(rawDatabase(), Files.readAllBytes(Paths.get(SqlHelper.DB_NAME)));
		assertEquals("2.3", loadingPrefs().getString("Init", null));
		assertEquals("18", loadingPrefs().getString("FontSize", null));
		Screens.openNext(loading, Whatsnew.class);
	}

	@Test
	public void whatsnewStartButtonOpensMain() {
		Whatsnew help = Screens.openNext(Screens.startApp(), Whatsnew.class);
		Screens.tap(help, "开始使用");
		Screens.openNext(help, MainWeixin.class);
		assertTrue(help.isFinishing());
	}

	@Test
	public void mainListsRowsOpensThemAndRefreshes() {
		Screens.startApp();
		MainWeixin main = Robolectric.buildActivity(MainWeixin.class).setup().get();
		assertSame(main, Session.getSession().get("main"));
		ListView lvPt = (ListView) main.findViewById(R.id.lv_pt);
		ListView lvSymp = (ListView) main.findViewById(R.id.lv_symp);
		assertEquals("大白", lvPt.getItemAtPosition(1));
		assertEquals(3, lvPt.getCount());
		assertEquals("肩痛", lvSymp.getItemAtPosition(1));

		// Position 1 must yield the entry at index 1 of the parallel id list, "2".
		lvPt.performItemClick(null, 1, 1);
		assertEquals("2", Screens.openNext(main, Info_Pt.class).getIntent().getStringExtra("id"));
		lvSymp.performItemClick(null, 0, 0);
		assertEquals("1", Screens.openNext(main, InfoXiaohei.class).getIntent().getStringExtra("id"));

		SQLiteDatabase db = SQLiteDatabase.openDatabase(SqlHelper.DB_NAME, null, 0);
		db.execSQL("insert into Point(_id,Caption) values(7,'新穴')");
		db.close();
		// The list was loaded once in onCreate; only refresh_pt_listview picks up the row inserted
		// directly, at position 3.
		main.refresh_pt_listview();
		assertEquals("新穴", lvPt.getItemAtPosition(3));
		lvPt.performItemClick(null, 3, 3);
		// The click listener reads the same refilled id list, so the new row opens with "7".
		assertEquals("7", Screens.openNext(main, Info_Pt.class).getIntent().getStringExtra("id"));

		Screens.tap(main, "字体设置");
		Screens.openNext(main, Setting_Font.class);
		Screens.tap(main, "云同步");
		Screens.openNext(main, Setting_Cloud.class);
		Screens.tap(main, "编辑症状");
		Screens.openNext(main, Edit_Symp.class);
	}

	@Test
	public void copyFileAndExtensionNameRules() throws Exception {
		Screens.startApp();
		// A missing source gives a nonzero result and leaves no destination file behind.
		assertNotEquals(0, SqlHelper.CopyFile(SqlHelper.DB_Image_Path + "missing.jpg",
				SqlHelper.DB_Image_Path + "copy.jpg"));
		assertFalse(Files.exists(Paths.get(SqlHelper.DB_Image_Path + "copy.jpg")));

		assertEquals("jpeg", SqlHelper.getExtensionName("/sdcard/DCIM/a.b.jpeg"));
		// The dot here sits in a folder name, so there is no extension.
		assertEquals("", SqlHelper.getExtensionName("/sdcard/my.photos/img"));
	}

	@Test
	public void everyResourceHasTheIdOfRJava() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field f : type.getFields()) {
				// getIdentifier looks the field's name up among the resources of that type; 0
				// means there is no such resource, and that field is not counted.
				int id = res.getIdentifier(f.getName(), type.getSimpleName(), "com.solvitor.dongs");
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + f.getName(), f.getInt(null), id);
					found++;
				}
			}
		}
		// Requiring more than 50 matches keeps the check from passing when the lookups find
		// nothing.
		assertTrue(found > 50);
	}
}
