/*
 * A small action screen shown over a point's detail screen, for the point whose id arrives in the
 * "id" extra. Three buttons open Edit_Pt with "id" and "type" extras and then close this screen;
 * another reloads the Info_Pt that was stored in Session under "pt". The picture button picks a
 * gallery or camera source and starts it with request code 0 or 1. onActivityResult then gets an
 * image file name under SqlHelper.DB_Image_Path, inserts a Pt_Img row linking that name to the
 * point id, and reloads the stored Info_Pt. The menu key, the back key and any touch that no view
 * consumes all close the screen.
 */
package com.solvitor.dongs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;

public class Edit_Menu extends Activity {

	private LinearLayout layout;
	/**
	 * Set to true once a picture row has been inserted.
	 */
	private boolean bChanged = false;
	/**
	 * Point id from the "id" extra. It is passed to Edit_Pt and stored as PtID for new pictures.
	 */
	private String szID;
	private Bitmap myBitmap;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_menu);
		// 获取ID
		Intent intent =  getIntent();
		szID = intent.getStringExtra("id");
		// Restores the camera file name if this screen was recreated while the camera app ran.
		// Without it the name would be "", and a camera result would end in the failure toast
		// because of the length check below.
		if (savedInstanceState != null)
			imageFilePath_camera = savedInstanceState.getString("imageFilePath_camera");
		
		// 背景
		layout = (LinearLayout) findViewById(R.id.layout_edit_menu);
		// A click listener makes the layout consume touches inside it, so those touches never
		// reach onTouchEvent, which would close the screen.
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU){
			finish();
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		// The key is reported as not handled, even after finish has been called.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view consumed get here, so tapping outside the layout closes the
		// screen.
		finish();
		return true;
	}

	
	public void btn_cancel(View v){
		finish();
	}
	

	/**
	 * Name of the file the camera is asked to write. It is set before the capture starts, kept in
	 * the saved state in case this screen is destroyed meanwhile, and read back in
	 * onActivityResult for request code 1.
	 */
	String imageFilePath_camera = "";

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("imageFilePath_camera", imageFilePath_camera);
	}

	public void btn_picture(View v) {
		CharSequence[] items = {"相册", "拍照"};
		AlertDialog dlg = new AlertDialog.Builder(this)
			.setTitle("请选择穴位图片")
			.setItems(items, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int item) {
					// Item 0 is the gallery and item 1 is the camera, matching the order of the
					// items array.
					if (item == 1){
						// 拍照
						imageFilePath_camera = SqlHelper.getCurrentDateTime() + ".jpg";
						File imgFile = new File(SqlHelper.DB_Image_Path + imageFilePath_camera);
						Uri uri = Uri.fromFile(imgFile);
						Intent getImageByCamera= new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, uri);
						// The camera app writes straight into the file named by EXTRA_OUTPUT, and
						// request code 1 marks this path.
						startActivityForResult(getImageByCamera, 1);
					}
					else{
						// 相册
						Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);
						getImage.addCategory(Intent.CATEGORY_OPENABLE);
						getImage.setType("image/*");
						// Request code 0 marks the gallery path, and the picked image comes back
						// as a content Uri in the result data.
						startActivityForResult(getImage, 0);
					}
				}
			}).create();
		dlg.show();
	}
	
	
	/**
	 * Id "-1" makes Edit_Pt open with an empty form, and type "0" makes it insert a new row on
	 * save.
	 */
	public void btn_new(View v){
		Intent intent = new Intent();
		intent.setClass(this, Edit_Pt.class);
    	intent.putExtra("id", "-1");
    	intent.putExtra("type", "0");
		startActivity(intent);
		finish();
	}
	
	/**
	 * The current id fills the form with this point's fields, but type "0" saves them as a new
	 * row.
	 */
	public void btn_new_from_now(View v){
		Intent intent = new Intent();
		intent.setClass(this, Edit_Pt.class);
    	intent.putExtra("id", szID);
    	intent.putExtra("type", "0");
		startActivity(intent);
		finish();
	}

	/**
	 * Type "1" makes Edit_Pt update the row whose _id equals szID.
	 */
	public void btn_edit(View v){
		Intent intent = new Intent();
		intent.setClass(this, Edit_Pt.class);
    	intent.putExtra("id", szID);
    	intent.putExtra("type", "1");
		startActivity(intent);
		finish();
	}	
	
	/**
	 * Reloads the detail screen, if one is stored, and then closes this screen.
	 */
	public void btn_pt_refresh(View v){
		Info_Pt thePt = (Info_Pt) Session.getSession().get("pt");
		if (thePt != null){
			thePt.InitData();
		}
		finish();
	}
	
	// 图片的处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The gallery needs non-null data and the camera needs RESULT_OK. A gallery result with
		// null data, or a camera result that is not OK, returns here without any toast.
		if ((requestCode != 0 || data != null) && (requestCode != 1 || resultCode == RESULT_OK)) {
			ContentResolver resolver = getContentResolver();

			boolean bResult = false;
			String szFileName = "";
			if (requestCode == 0){
				// 相册
				try {
					// Looks up the file path in the DATA column for the picked Uri. Any exception,
					// such as a null cursor, leaves bResult false, so the failure toast is shown.
					Uri originalUri = data.getData();
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(originalUri, proj, null, null, null);
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					

					String szPath = cursor.getString(column_index);

					// Keeps the source file's extension. For example, a source "photo.png" becomes
					// "<date-time>.png" in the image folder.
					szFileName = SqlHelper.getCurrentDateTime() + "." + SqlHelper.getExtensionName(szPath);

					String szTarget = SqlHelper.DB_Image_Path + szFileName;

					int iResult = SqlHelper.CopyFile(szPath, szTarget);
					// CopyFile returning 0 is the only result treated as success.
					if (iResult == 0) bResult = true;
					else bResult = false;
					
				} catch (Exception e) {
					System.out.println(e.getMessage());
				}
			}
			else if (requestCode == 1){
				// 拍照
				try {
					// The camera has already written the file, so only its name needs recording.
					szFileName = imageFilePath_camera;
					bResult = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			
			// save
			int iReturn = -1;
			if (bResult){
				// An empty name can come from a lost camera file name. It gives the failure toast
				// and inserts no row.
				if (szFileName.length() == 0){
					Toast.makeText(this, "添加图片失败，没有获取到图片，请重新添加！", Toast.LENGTH_LONG).show();
				}
				else{
					SQLiteDatabase database = openOrCreateDatabase(SqlHelper.DB_NAME, MODE_PRIVATE, null);
					ContentValues values = new ContentValues();
					values.put("ImgPath", szFileName);
					values.put("PtID", szID);
					// insert returns the new row id, or -1 on failure. iReturn stays -1 when no
					// insert ran, which skips the success block.
					iReturn = (int) database.insert("Pt_Img", "", values);
					database.close();
				}
				
			}
			else{
				Toast.makeText(this, "添加图片失败，没有获取到图片，请重新添加！", Toast.LENGTH_LONG).show();
			}
			 
			if (iReturn != -1){
				bChanged = true;
				Toast.makeText(this, "添加图片成功", Toast.LENGTH_LONG).show();
				// 刷新穴位界面
				Info_Pt thePt = (Info_Pt) Session.getSession().get("pt");
				if (thePt != null){
					thePt.InitData();
				}
			}
		}
	}
}
