/*
 * Robolectric tests of the point screens: Info_Pt, its Edit_Menu, the Edit_Pt form and the
 * Info_Pt_Img gallery. Before each test the app is started so the example database is in place,
 * and Media answers content queries for the MediaStore authority. Helpers write PNG files into the
 * picture folder, add Pt_Img rows and read them back. pickPicture drives the add-picture dialog
 * and returns the request it started; results are then fed back with receiveResult to check what
 * was stored.
 */
package com.solvitor.dongs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/** Jobs 5 to 11: a point, its menu, its form and its pictures. */
@RunWith(RobolectricTestRunner.class)
public class PointScreensTest {

	/**
	 * The device's media store, as far as the app uses it: a picked picture's file in the DATA
	 * column, and the file a camera is asked to write left as it is.
	 */
	public static class Media extends ContentProvider {
		/**
		 * Shared with the tests: it is set before a result is delivered so that query hands the
		 * app this path, and a path to no file makes the copy fail.
		 */
		static String szPath;

		public boolean onCreate() {
			return true;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Returns a file Uri for whatever path is passed as arg, under Intent.EXTRA_STREAM.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		public Cursor query(Uri uri, String[] proj, String sel, String[] args, String order) {
			// Returns one row with the columns asked for, holding szPath whatever the uri or
			// selection.
			MatrixCursor c = new MatrixCursor(proj);
			c.addRow(new Object[] { szPath });
			return c;
		}

		public String getType(Uri uri) {
			return "image/png";
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String sel, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String sel, String[] args) {
			return 0;
		}
	}

	@Before
	public void firstStart() {
		// Order matters: the database must be copied before any screen reads it, and the provider
		// must be registered before a picked picture is resolved.
		Screens.startApp();
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	private static void writeImage(String szPath, int width, int height) throws Exception {
		try (FileOutputStream out = new FileOutputStream(szPath)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
					.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static SQLiteDatabase db() {
		// Flag 0 is SQLiteDatabase.OPEN_READWRITE, opening the file the app uses at its fixed
		// path.
		return SQLiteDatabase.openDatabase(SqlHelper.DB_NAME, null, 0);
	}

	private static void addImage(String szPtID, String szFileName, int width, int height) throws Exception {
		// Only the file name goes into ImgPath; getDBBitmap puts DB_Image_Path back in front of it
		// when a picture is loaded.
		writeImage(SqlHelper.DB_Image_Path + szFileName, width, height);
		db().execSQL("insert into Pt_Img(PtID,ImgPath) values(?,?)", new Object[] { szPtID, szFileName });
	}

	private static Cursor images(String szPtID) {
		return db().rawQuery("select ImgPath from Pt_Img where PtID=?", new String[] { szPtID });
	}

	private static ShadowActivity.IntentForResult pickPicture(Edit_Menu menu, int item) {
		Screens.tap(menu, "添加图片");
		// Item 0 of the dialog leads to the gallery request and item 1 to the camera, as the two
		// tests below check.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowActivity.IntentForResult request = shadowOf(menu).getNextStartedActivityForResult();
		// The request code is the index of the chosen dialog item.
		assertEquals(item, request.requestCode);
		return request;
	}

	@Test
	public void infoPtShowsThePointAndOpensPicturesAndMenu() throws Exception {
		addImage("2", "a.png", 400, 300);
		Info_Pt pt = Screens.open(Info_Pt.class, "2");

		assertEquals("编号：2", Screens.text(pt, R.id.pt_num));
		assertEquals("大白", Screens.text(pt, R.id.pt_caption));
		assertEquals("示例取穴二", Screens.text(pt, R.id.pt_detail_QuXue));
		assertEquals("示例针感二", Screens.text(pt, R.id.pt_detail_ZhenGan));
		assertEquals("示例全治乙", Screens.text(pt, R.id.pt_detail_TX_QuanZhi));
		ImageView thumb = (ImageView) pt.findViewById(R.id.pt_item_image);
		Bitmap bmp = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
		// A 400-wide picture showing 100 wide means it was decoded with a sample size of 4, not at
		// full size.
		assertEquals(100, bmp.getWidth());

		thumb.performClick();
		Intent img = shadowOf(pt).getNextStartedActivity();
		assertEquals(Info_Pt_Img.class.getName(), img.getComponent().getClassName());
		assertEquals("2", img.getStringExtra("id"));
		assertEquals("大白", img.getStringExtra("title"));

		Screens.tap(pt, "菜单");
		assertEquals("2", Screens.openNext(pt, Edit_Menu.class).getIntent().getStringExtra("id"));
		assertSame(pt, Session.getSession().get("pt"));
		// The hardware menu key opens the same Edit_Menu as the label tap, and back finishes the
		// screen.
		pt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		Screens.openNext(pt, Edit_Menu.class);
		pt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(pt.isFinishing());
	}

	@Test
	public void galleryPictureIsCopiedIntoTheImageFolder() throws Exception {
		Uri uri = Uri.parse("content://media/external/images/media/1");
		Info_Pt pt = Screens.open(Info_Pt.class, "1");
		Screens.tap(pt, "菜单");
		Edit_Menu menu = Screens.openNext(pt, Edit_Menu.class);

		// Dialog item 0 asks for content with ACTION_GET_CONTENT, and the picked Uri is resolved
		// through Media.
		ShadowActivity.IntentForResult request = pickPicture(menu, 0);
		assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
		// Set after the request and before the result, since query reads szPath when the result is
		// handled.
		Media.szPath = RuntimeEnvironment.getApplication().getCacheDir() + "/pick.png";
		writeImage(Media.szPath, 60, 40);
		shadowOf(menu).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));

		Cursor c = images("1");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// The copy is named with fourteen digits and keeps the picked file's extension, png here.
		assertTrue(c.getString(0), c.getString(0).matches("\\d{14}\\.png"));
		assertArrayEquals(Files.readAllBytes(Paths.get(Media.szPath)),
				Files.readAllBytes(Paths.get(SqlHelper.DB_Image_Path + c.getString(0))));
		// The Info_Pt that is already open shows a thumbnail once the picture is stored.
		assertNotNull(((ImageView) pt.findViewById(R.id.pt_item_image)).getDrawable());

		// A path to no file makes the copy fail, and no second row is added.
		Media.szPath = "/nowhere/pick.png";
		shadowOf(menu).receiveResult(pickPicture(menu, 0).intent, Activity.RESULT_OK,
				new Intent().setData(uri));
		assertEquals(1, images("1").getCount());
	}

	@Test
	public void cameraPictureIsSavedOnlyWhenTaken() throws Exception {
		Edit_Menu menu = Screens.open(Edit_Menu.class, "3");
		ShadowActivity.IntentForResult request = pickPicture(menu, 1);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		// The camera is told to write straight into the picture folder under a fourteen-digit .jpg
		// name.
		File photo = new File(((Uri) request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(new File(SqlHelper.DB_Image_Path), photo.getParentFile());
		assertTrue(photo.getName().matches("\\d{14}\\.jpg"));

		shadowOf(menu).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertEquals(0, images("3").getCount());

		// Writing the file the request named plays the camera's part; the same request intent is
		// then answered with success.
		writeImage(photo.getPath(), 30, 30);
		shadowOf(menu).receiveResult(request.intent, Activity.RESULT_OK, null);
		Cursor c = images("3");
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals(photo.getName(), c.getString(0));
	}

	/**
	 * Checks that the last started activity is Edit_Pt with the given id and type, and that the
	 * menu closed itself.
	 */
	private static void assertEditStarted(Edit_Menu menu, String szID, String szType) {
		Intent edit = shadowOf(menu).getNextStartedActivity();
		assertEquals(Edit_Pt.class.getName(), edit.getComponent().getClassName());
		assertEquals(szID, edit.getStringExtra("id"));
		assertEquals(szType, edit.getStringExtra("type"));
		assertTrue(menu.isFinishing());
	}

	@Test
	public void menuEntriesStartTheFormAndCloseTheMenu() {
		Edit_Menu menu = Screens.open(Edit_Menu.class, "2");
		// A brand-new point is opened with id -1. Adding from the current point and editing it
		// both pass its id, and only editing passes type 1.
		Screens.tap(menu, "新增穴位");
		assertEditStarted(menu, "-1", "0");
		menu = Screens.open(Edit_Menu.class, "2");
		Screens.tap(menu, "以当前穴位新增");
		assertEditStarted(menu, "2", "0");
		menu = Screens.open(Edit_Menu.class, "2");
		Screens.tap(menu, "编辑穴位");
		assertEditStarted(menu, "2", "1");

		menu = Screens.open(Edit_Menu.class, "2");
		View box = menu.findViewById(R.id.layout_edit_menu);
		// A touch 5 pixels inside the menu's box keeps it open, while one 5 pixels above the box
		// closes it.
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, box.getLeft() + 5, box.getTop() + 5, 0));
		assertFalse(menu.isFinishing());
		menu.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, box.getTop() - 5, 0));
		assertTrue(menu.isFinishing());

		menu = Screens.open(Edit_Menu.class, "2");
		menu.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(menu.isFinishing());
		menu = Screens.open(Edit_Menu.class, "2");
		Screens.tap(menu, "取消");
		assertTrue(menu.isFinishing());
	}

	private static Edit_Pt openForm(String szID, String szType) {
		Intent intent = new Intent().putExtra("id", szID).putExtra("type", szType);
		// Starts Edit_Pt directly with both extras, as Edit_Menu would, without going through the
		// menu.
		return Robolectric.buildActivity(Edit_Pt.class, intent).setup().get();
	}

	@Test
	public void addSavesANewPointAndRefreshesMain() {
		// MainWeixin is built first so Session holds it under "main" and its point list can be
		// checked after the save.
		MainWeixin main = Robolectric.buildActivity(MainWeixin.class).setup().get();
		Info_Pt pt = Screens.open(Info_Pt.class, "1");
		// Goes from Info_Pt through its menu, because the test later expects this Info_Pt to
		// finish after an add.
		Screens.tap(pt, "菜单");
		// Type 0 with an existing id fills the form from that point, here point 1.
		assertEquals("灵骨", Screens.text(openForm("1", "0"), R.id.pt_edit_caption));
		Edit_Pt add = openForm("-1", "0");
		assertEquals("新增穴位", Screens.text(add, R.id.pt_edit_title));

		Screens.tap(add, "保存");
		assertNotNull(((EditText) add.findViewById(R.id.pt_edit_caption)).getError());
		// An empty caption leaves the three example points untouched and keeps the form open.
		assertEquals(3, db().rawQuery("select * from Point", null).getCount());
		assertFalse(add.isFinishing());

		((EditText) add.findViewById(R.id.pt_edit_caption)).setText("新穴");
		((EditText) add.findViewById(R.id.pt_edit_detail_ZhenGan)).setText("新针感");
		Screens.tap(add, "保存");
		assertEquals(1, db().rawQuery("select * from Point where Caption='新穴' and ZhenGan='新针感'", null).getCount());
		assertTrue(add.isFinishing());
		assertTrue(pt.isFinishing());
		// The new caption lands after the three example points, at position 3, without reopening
		// MainWeixin.
		assertEquals("新穴", ((ListView) main.findViewById(R.id.lv_pt)).getItemAtPosition(3));
	}

	@Test
	public void editUpdatesThePointAndReloadsIt() {
		Info_Pt pt = Screens.open(Info_Pt.class, "2");
		Screens.tap(pt, "菜单");
		Edit_Pt edit = openForm("2", "1");
		assertEquals("编辑穴位", Screens.text(edit, R.id.pt_edit_title));
		assertEquals("大白", Screens.text(edit, R.id.pt_edit_caption));
		assertEquals("示例针感二", Screens.text(edit, R.id.pt_edit_detail_ZhenGan));

		((EditText) edit.findViewById(R.id.pt_edit_detail_QuXue)).setText("改过的取穴");
		Screens.tap(edit, "保存");
		// Only QuXue was changed, so the caption must come through the update unchanged.
		Cursor c = db().rawQuery("select QuXue,Caption from Point where _id=2", null);
		c.moveToFirst();
		assertEquals("改过的取穴", c.getString(0));
		assertEquals("大白", c.getString(1));
		assertEquals("改过的取穴", Screens.text(pt, R.id.pt_detail_QuXue));
		assertTrue(edit.isFinishing());
		// Unlike an add, an edit reloads the open Info_Pt and leaves it open.
		assertFalse(pt.isFinishing());
	}

	@Test
	public void picturesShowInTheGalleryAndSwitcher() throws Exception {
		addImage("1", "wide.png", 80, 40);
		addImage("1", "tall.png", 40, 80);
		addImage("2", "other.png", 50, 50);
		Info_Pt_Img img = Screens.open(Info_Pt_Img.class, "1");
		Gallery gallery = (Gallery) img.findViewById(R.id.pt_img_gallery);
		ImageSwitcher switcher = (ImageSwitcher) img.findViewById(R.id.pt_img_switcher);
		// Only point 1's two pictures appear; the row for point 2 is filtered out.
		assertEquals(2, gallery.getCount());

		gallery.setSelection(1);
		// Lets the main looper run pending work so the selection change reaches the switcher
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Bitmap shown = ((BitmapDrawable) ((ImageView) switcher.getCurrentView()).getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		// Position 1 is tall.png, the second row added; at 40x80 it is shown at full size.
		assertEquals(80, shown.getHeight());

		// Each click on the switcher toggles the gallery between GONE and VISIBLE.
		switcher.performClick();
		assertEquals(View.GONE, gallery.getVisibility());
		switcher.performClick();
		assertEquals(View.VISIBLE, gallery.getVisibility());
		Screens.tap(img, "返回");
		assertTrue(img.isFinishing());
	}
}
