/*
 * Shows the pictures stored for one record: the id passed in the intent selects the matching image
 * paths from the Pt_Img table. Those paths fill a thumbnail gallery, and choosing a thumbnail
 * loads a screen-sized bitmap into the fading image switcher above it. Tapping the large image
 * hides or shows the gallery. The path list is shared with the inner adapter, and it is filled
 * before the adapter is attached.
 */
package com.solvitor.dongs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

public class Info_Pt_Img extends Activity implements AdapterView.OnItemSelectedListener,
		ViewSwitcher.ViewFactory {
	/**
	 * Starts false so the gallery is visible; each click on the large image flips it.
	 */
	private boolean bGalleryHidden = false;
	private ImageSwitcher imageSwitcher;
	private Gallery gallery;
	/**
	 * Paths keep the query's row order, and an index here equals a gallery position for both the
	 * adapter and onItemSelected.
	 */
	private ArrayList<String> mImagePaths = new ArrayList<String>();
	String szID;
	String szTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_pt_img);

		Intent intent = getIntent();
		szID = intent.getStringExtra("id");

		SQLiteDatabase db = this.openOrCreateDatabase(SqlHelper.DB_NAME,
				Context.MODE_PRIVATE, null);
		// Only the ImgPath column of rows whose PtID equals the passed id is read; zero matching
		// rows leave the list empty and the gallery shows nothing.
		Cursor cursor = db.query("Pt_Img", new String[] { "ImgPath" }, "PtID=?",
				new String[] { szID }, null, null, null);

		mImagePaths.clear(); //清空
		while (cursor.moveToNext()) {
			mImagePaths.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		
		imageSwitcher = (ImageSwitcher) findViewById(R.id.pt_img_switcher);

		// The factory must be in place before any image is set, because the switcher builds its
		// child views through makeView.
		imageSwitcher.setFactory(this); // 设置工厂
		imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_in));
		imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		gallery = (Gallery) findViewById(R.id.pt_img_gallery);
		// The list is already filled here, so the adapter's count reflects every loaded path.
		gallery.setAdapter(new ImageAdapter(this));

		gallery.setOnItemSelectedListener(this);
		
		// 点击大图时切换缩略图栏的显示与隐藏
		imageSwitcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bGalleryHidden = !bGalleryHidden;
				if(bGalleryHidden)
					gallery.setVisibility(View.GONE);
				else
					gallery.setVisibility(View.VISIBLE);
			}	
		});

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with a vertical push animation, unlike the on-screen back button's
		// left-to-right one.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_bottom_in,  
					R.anim.push_top_out); 
		}
		return false;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void btn_pt_img_back(View v) {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void btn_pt_img_Menu(View v) {
	}

	/**
	 * The black background fills the space left around a FIT_CENTER image whose aspect ratio
	 * differs from the screen's.
	 */
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(Color.BLACK);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}

	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {
		
    	// The screen width and height go with the path as the size for the large view, where
    	// thumbnails use 150 by 150.
    	Display display = this.getWindowManager().getDefaultDisplay();
		Bitmap bmp = SqlHelper.getDBBitmap(mImagePaths.get(position),
		display.getWidth(), display.getHeight());
		
		BitmapDrawable ddImage=new BitmapDrawable(bmp);
		imageSwitcher.setImageDrawable(ddImage); // 赋值图片
	}
	
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	public class ImageAdapter extends BaseAdapter {
		private Context mContext;

		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return mImagePaths.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call builds a new view and decodes the thumbnail again from its path.
			ImageView i = new ImageView(mContext);

			i.setImageBitmap(SqlHelper.getDBBitmap(mImagePaths.get(position),
			150, 150));
			// With WRAP_CONTENT, adjusting view bounds lets each cell follow the bitmap's own
			// aspect ratio.
			i.setAdjustViewBounds(true);
			i.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.WRAP_CONTENT, Gallery.LayoutParams.WRAP_CONTENT));
			return i;
		}
	}

}
