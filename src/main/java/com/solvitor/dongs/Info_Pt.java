/*
 * Detail screen for one Point row, whose id arrives in the "id" extra. InitData fills the text
 * views from that row. If Pt_Img has rows for the point, it shows the first image and opens
 * Info_Pt_Img when the image is tapped. InitData is public because Edit_Menu and Edit_Pt call it
 * again through Session after a change. Before Edit_Menu starts, this screen stores itself in
 * Session under "pt" so those screens can find it.
 */
package com.solvitor.dongs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class Info_Pt extends Activity {

	/**
	 * Point _id as a string. It is used in both queries and passed to Edit_Menu and Info_Pt_Img.
	 */
	String szExtra = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_pt);

		// 获取ID
		Intent intent = getIntent();
		szExtra = intent.getStringExtra("id");

		// 初始化
		InitData();
	}

	/**
	 * Opens and closes its own database on each call, so other screens can call it repeatedly.
	 */
	public void InitData() {
		// 刷新数据
		SQLiteDatabase database = openOrCreateDatabase(SqlHelper.DB_NAME, MODE_PRIVATE, null);
		String sql = "select _id," + "Caption,QuXue,JiLiang,XueWei,JiePo,ZhuZhi,ZhiLiao,AnLi,"+ "YX_TeXiao,YX_PeiXue,YX_QuanZhi,TX_TeXiao,TX_PeiXue,TX_QuanZhi,"+ "ZhenGan,MEMO "+ "from Point where _id=?";
		Cursor c = database.rawQuery(sql, new String[] { szExtra });
		// The single row matched by _id is the last row.
		c.moveToLast();

		String szCaption = c.getString(1);

		((TextView) findViewById(R.id.pt_num)).setText("编号：" + c.getString(0));

		((TextView) findViewById(R.id.pt_caption)).setText(szCaption);
		((TextView) findViewById(R.id.pt_detail_QuXue)).setText(c.getString(2));
		((TextView) findViewById(R.id.pt_detail_JiLiang)).setText(c.getString(3));
		((TextView) findViewById(R.id.pt_detail_XueWei)).setText(c.getString(4));
		((TextView) findViewById(R.id.pt_detail_JiePo)).setText(c.getString(5));
		((TextView) findViewById(R.id.pt_detail_ZhuZhi)).setText(c.getString(6));
		((TextView) findViewById(R.id.pt_detail_ZhiLiao)).setText(c.getString(7));
		((TextView) findViewById(R.id.pt_detail_ZhenGan)).setText(c.getString(15));
		((TextView) findViewById(R.id.pt_detail_AnLi)).setText(c.getString(8));
		((TextView) findViewById(R.id.pt_detail_YX_TeXiao)).setText(c.getString(9));
		((TextView) findViewById(R.id.pt_detail_YX_PeiXue)).setText(c.getString(10));
		((TextView) findViewById(R.id.pt_detail_YX_QuanZhi)).setText(c.getString(11));
		((TextView) findViewById(R.id.pt_detail_TX_TeXiao)).setText(c.getString(12));
		((TextView) findViewById(R.id.pt_detail_TX_PeiXue)).setText(c.getString(13));
		((TextView) findViewById(R.id.pt_detail_TX_QuanZhi)).setText(c.getString(14));
		c.close();

		// 穴位图片处理
		Cursor cursor = database.query("Pt_Img", new String[] { "ImgPath" },
				"PtID=?", new String[] { szExtra }, null, null, null);
		// Runs only when images exist. With several rows, only the first one returned is shown.
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String szFileName = cursor.getString(0);
			ImageView imageview = (ImageView) findViewById(R.id.pt_item_image);
			imageview.setImageBitmap(SqlHelper.getDBBitmap(szFileName, 100, 100));

			// A final copy lets the anonymous listener capture the caption, which is passed as the
			// "title" extra.
			final String szCaption_send = szCaption;
			imageview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Info_Pt.this, Info_Pt_Img.class);
					intent.putExtra("id", Info_Pt.this.szExtra);
					intent.putExtra("title", szCaption_send);
					startActivity(intent);
					overridePendingTransition(R.anim.push_bottom_in, R.anim.push_top_out);
				}
			});
		}
		cursor.close();
		database.close();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.info_pt, menu);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent(this, Edit_Menu.class);
			intent.putExtra("id", szExtra);
			Session session = Session.getSession();
			// Must be stored before Edit_Menu starts, because Edit_Menu and Edit_Pt look up "pt"
			// to reload or close this screen.
			session.put("pt", this);
			startActivity(intent);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
		// Every key, handled or not, is reported as not consumed.
		return false;
	}

	/**
	 * 主菜单相关
	 * 
	 * @param v
	 */

	public void btnMenu(View v) {
		Intent intent = new Intent(this, Edit_Menu.class);
		intent.putExtra("id", szExtra);
		Session session = Session.getSession();
		// Stored for the same reason as in onKeyDown.
		session.put("pt", this);
		startActivity(intent);
	}
	
	/**
	 * Reloads the row and image on request.
	 */
	public void btnRefresh_Pt(View v){
		InitData();
	}

	public void btn_back(View v) {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	public void btn_back_send(View v) {
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

}
