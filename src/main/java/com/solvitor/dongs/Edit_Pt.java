/*
 * A form screen that creates or edits one row of the Point table. The "id" extra selects a row to
 * preload into the fields; "-1" leaves the form empty. The "type" extra decides what saving does:
 * "0" inserts a row, and anything else updates the row with _id = szID. After a successful save it
 * updates the screens held in Session. A new row closes the Info_Pt stored under "pt" and
 * refreshes the list of the MainWeixin stored under "main". An edit reloads the Info_Pt instead.
 * Saving requires a non-empty caption.
 */
package com.solvitor.dongs;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class Edit_Pt extends Activity {
	/**
	 * Row id from the "id" extra. The extra must be present, because equals is called on this
	 * value.
	 */
	String szID;
	/**
	 * Any value other than "0" is treated as an edit when saving.
	 */
	String szType; // 0--add,1--edit
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_pt);
		// 获取数据
    	Intent i = getIntent();
    	szID = i.getStringExtra("id");
    	szType = i.getStringExtra("type");
    	
    	if (!szID.equals("-1")){
    		// 刷新数据
    		SQLiteDatabase database = openOrCreateDatabase(SqlHelper.DB_NAME, MODE_PRIVATE, null);
    		// Column order fixes the indexes read below: 0 is _id, 1 is Caption, and so on up to
    		// 15 for ZhenGan and 16 for MEMO. MEMO is not put into any field.
    		String sql = "select _id," + "Caption,QuXue,JiLiang,XueWei,JiePo,ZhuZhi,ZhiLiao,AnLi," +
    					 "YX_TeXiao,YX_PeiXue,YX_QuanZhi,TX_TeXiao,TX_PeiXue,TX_QuanZhi," +
    					 "ZhenGan,MEMO " + 
    					 "from Point where _id=?";
    		Cursor c = database.rawQuery(sql, new String[] { szID });
    		// The filter on _id matches at most one row, so moving to the last row positions on
    		// that row.
    		c.moveToLast();

    		((EditText) findViewById(R.id.pt_edit_caption)).setText(c.getString(1));
    		((EditText) findViewById(R.id.pt_edit_detail_QuXue)).setText(c.getString(2));
    		((EditText) findViewById(R.id.pt_edit_detail_JiLiang)).setText(c.getString(3));
    		((EditText) findViewById(R.id.pt_edit_detail_XueWei)).setText(c.getString(4));
    		((EditText) findViewById(R.id.pt_edit_detail_JiePo)).setText(c.getString(5));
    		((EditText) findViewById(R.id.pt_edit_detail_ZhuZhi)).setText(c.getString(6));
    		((EditText) findViewById(R.id.pt_edit_detail_ZhiLiao)).setText(c.getString(7));
    		((EditText) findViewById(R.id.pt_edit_detail_ZhenGan)).setText(c.getString(15));
    		((EditText) findViewById(R.id.pt_edit_detail_AnLi)).setText(c.getString(8));
    		((EditText) findViewById(R.id.pt_edit_detail_YX_TeXiao)).setText(c.getString(9));
    		((EditText) findViewById(R.id.pt_edit_detail_YX_PeiXue)).setText(c.getString(10));
    		((EditText) findViewById(R.id.pt_edit_detail_YX_QuanZhi)).setText(c.getString(11));
    		((EditText) findViewById(R.id.pt_edit_detail_TX_TeXiao)).setText(c.getString(12));
    		((EditText) findViewById(R.id.pt_edit_detail_TX_PeiXue)).setText(c.getString(13));
    		((EditText) findViewById(R.id.pt_edit_detail_TX_QuanZhi)).setText(c.getString(14));
    		c.close();
    		database.close();
    	}
    	// For type "0" the title reads as adding a new point. Otherwise the layout's own title is
    	// kept.
    	if (szType.equals("0")){
    		((TextView) findViewById(R.id.pt_edit_title)).setText("新增穴位");
    	}
    	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_edit_pt, menu);
		return true;
	}
	
	public void btn_pt_edit_back(View v){
		finish();
		// Called after finish so the closing screen uses these slide animations.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}	
	
	public void btn_save(View v){
		if (CheckEditView()){
			SQLiteDatabase database = openOrCreateDatabase(SqlHelper.DB_NAME, MODE_PRIVATE, null);
			ContentValues values = new ContentValues();
			// MEMO is not written, so an update keeps its stored value.
			values.put("Caption", ((EditText) findViewById(R.id.pt_edit_caption)).getText().toString());
			values.put("QuXue", ((EditText) findViewById(R.id.pt_edit_detail_QuXue)).getText().toString());
			values.put("JiLiang", ((EditText) findViewById(R.id.pt_edit_detail_JiLiang)).getText().toString());
			values.put("XueWei", ((EditText) findViewById(R.id.pt_edit_detail_XueWei)).getText().toString());
			values.put("JiePo", ((EditText) findViewById(R.id.pt_edit_detail_JiePo)).getText().toString());
			values.put("ZhuZhi", ((EditText) findViewById(R.id.pt_edit_detail_ZhuZhi)).getText().toString());
			values.put("ZhiLiao", ((EditText) findViewById(R.id.pt_edit_detail_ZhiLiao)).getText().toString());
			values.put("AnLi", ((EditText) findViewById(R.id.pt_edit_detail_AnLi)).getText().toString());
			values.put("YX_TeXiao", ((EditText) findViewById(R.id.pt_edit_detail_YX_TeXiao)).getText().toString());
			values.put("YX_PeiXue", ((EditText) findViewById(R.id.pt_edit_detail_YX_PeiXue)).getText().toString());
			values.put("YX_QuanZhi", ((EditText) findViewById(R.id.pt_edit_detail_YX_QuanZhi)).getText().toString());
			values.put("TX_TeXiao", ((EditText) findViewById(R.id.pt_edit_detail_TX_TeXiao)).getText().toString());
			values.put("TX_PeiXue", ((EditText) findViewById(R.id.pt_edit_detail_TX_PeiXue)).getText().toString());
			values.put("TX_QuanZhi", ((EditText) findViewById(R.id.pt_edit_detail_TX_QuanZhi)).getText().toString());
			values.put("ZhenGan", ((EditText) findViewById(R.id.pt_edit_detail_ZhenGan)).getText().toString());
			int iResult;
			// Type "0" inserts even when the form was preloaded from an existing row, which saves
			// the loaded point as a new row.
			if (szType.equals("0")){
				// Insert
				iResult = (int) database.insert("Point", "", values);
			}
			else{
				// Update
				iResult = database.update("Point", values, "_id = ?", new String[] { szID });
			}
			database.close();
			
			if (iResult != -1){
				Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
				// 刷新穴位界面
				Session session = Session.getSession();
				Info_Pt thePt = (Info_Pt) session.get("pt");
				if (thePt != null){
					if (szType.equals("0")){
						// 新增的话，结束穴位子界面就好
						thePt.finish();
						MainWeixin main = (MainWeixin) session.get("main");
						if (main != null){
							main.refresh_pt_listview();
						}
					}
					else{
						// An edit reloads the open detail screen so it shows the saved values.
						thePt.InitData();
					}
				}
			}
			// Runs whether or not the save succeeded, once the caption check has passed.
			finish();
			
		}
	}
	
	/**
	 * Only the caption is checked. An empty caption gets an error on its field and makes the
	 * method return false, while whitespace-only text passes.
	 */
	private boolean CheckEditView() {
		boolean bResult = true;
		
		EditText editCaption = (EditText) findViewById(R.id.pt_edit_caption);
		if (editCaption.getText().toString().equals("")){
			editCaption.setError("穴位名称总要填的吧！");
			bResult = false;
		}
		
		return bResult;
	}
}
