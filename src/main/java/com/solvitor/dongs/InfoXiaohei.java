/*
 * Shows one Symp row, chosen by the "id" extra: its caption, its number, and its Deal HTML in a
 * WebView. Before loading the HTML, it reads the _id and Caption of every Point row. DealHTML then
 * turns each caption found in the text into a link whose onclick calls
 * window.dongs.clickOnAndroid(id). The object registered as "dongs" receives that call and opens
 * Info_Pt for that id.
 */
package com.solvitor.dongs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class InfoXiaohei extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_xiaohei);
		
		Intent i = getIntent();
		String szExtra = i.getStringExtra("id");
		
		SQLiteDatabase database = openOrCreateDatabase(SqlHelper.DB_NAME, MODE_PRIVATE, null);
		String sql = "select _id,Caption,Deal from Symp where _id=?";
		Cursor c = database.rawQuery(sql, new String[] { szExtra });
		// The _id filter matches one row, so the last row is that row.
		c.moveToLast();

		
		((TextView) findViewById(R.id.caption)).setText(c.getString(1));

		((TextView) findViewById(R.id.num)).setText("编号：" + c.getString(0));

		
		String szHTML = c.getString(2);
		

		WebView wv = (WebView) findViewById(R.id.wv);
		wv.getSettings().setDefaultTextEncodingName("UTF-8");
		// JavaScript is needed so the generated onclick handlers can reach the "dongs" bridge.
		wv.getSettings().setJavaScriptEnabled(true);// 设置使用够执行JS脚本
		wv.setVerticalScrollbarOverlay(true);
		


		// Created on the UI thread. The bridge method runs off that thread, so it posts the
		// Activity start here.
		final Handler mHandler = new Handler();
		wv.addJavascriptInterface(new Object() {
            public void clickOnAndroid(final int id) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    	Intent intent = new Intent();
						intent.setClass(InfoXiaohei.this, Info_Pt.class);
				    	intent.putExtra("id", String.valueOf(id));
						startActivity(intent);
						overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
						
						Toast.makeText(InfoXiaohei.this, "直接打开了穴位，可以按“返回键”返回", Toast.LENGTH_SHORT).show();
                    	
                    }
                });
            }
        }, "dongs");
		
		String sql_pt = "select _id,Caption from Point";
		c.close();
		c = database.rawQuery(sql_pt, null);
		// Filled in step, so index j in both lists refers to the same Point row.
		listData_pt_id = new ArrayList<String>();
		listData_pt_caption = new ArrayList<String>();
		while (c.moveToNext()) {
			listData_pt_id.add(c.getString(0));
			listData_pt_caption.add(c.getString(1));
		}
		c.close();
		database.close();
		
		// 处理HTML格式内容
		szHTML = DealHTML(szHTML);

		wv.loadDataWithBaseURL("", szHTML, "text/html", "UTF-8", "");
	}
	
	
	
	// HTML转化部分
	private ArrayList<String> listData_pt_id, listData_pt_caption;
	/**
	 * Prepends a style block, then replaces every occurrence of each caption, in query order, with
	 * a link. For example, caption "A" with id 7 becomes <a ...
	 * onclick="window.dongs.clickOnAndroid(7);...">A</a>.
	 */
	private String DealHTML(String szInput) {
		// 限定a:link  a:hover的颜色
		String szOutput = "<style type=\"text/css\">* {background-color:#EEE;}a:link, a:visited {color:#FF0000;text-decoration:underline;font-weight:bolder;}a:hover {color:#0000FF;text-decoration:none;background-color:#FFCCFF;}</style>" + szInput;

		// 穴位替换成链接
		for (int j = 0; j < listData_pt_id.size(); j++) {
			if (szOutput.contains(listData_pt_caption.get(j))) {
				String szTarget = listData_pt_caption.get(j);
				szOutput = szOutput.replace(szTarget,"<a href=\"#\" onclick=\"window.dongs.clickOnAndroid("+listData_pt_id.get(j)+");return false;\">"+szTarget+"</a>");
			}
		}
		return szOutput;
	}
	
	public void head_xiaohei(View v){
		
	}
	
	public void btn_back(View v){
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}
	
	public void btn_back_send(View v){
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	
	
}
