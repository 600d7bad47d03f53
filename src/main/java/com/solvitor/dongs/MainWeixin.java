/*
 * Lists the rows of the Point and Symp tables in two lists and opens a detail screen for a tapped
 * row. Each list is backed by a pair of parallel ArrayLists, ids and captions, which LoadList
 * fills from one query. The adapter shows the captions, while an OpenOnClick listener reads the id
 * at the same position. The screen registers itself in Session under "main" so another screen can
 * call refresh_pt_listview, which reloads the point lists in place and notifies the adapter.
 */
package com.solvitor.dongs;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The main screen: the points and the symptoms, each row opening its own screen with the row's
 * _id as "id".
 */
public class MainWeixin extends Activity {
	/**
	 * Parallel to listData_pt_caption: the id at position i belongs to the caption at position i,
	 * because both are filled from the same cursor row.
	 */
	private ArrayList<String> listData_pt_id = new ArrayList<String>();
	private ArrayList<String> listData_pt_caption = new ArrayList<String>();
	private ArrayList<String> listData_symp_id = new ArrayList<String>();
	private ArrayList<String> listData_symp_caption = new ArrayList<String>();
	private ArrayAdapter<String> adapter_pt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_weixin);
		// Edit_Pt reaches this screen here to refresh the list after a new point.
		Session.getSession().put("main", this);

		// The adapter wraps the caption list itself, so refilling that list and calling
		// notifyDataSetChanged updates the view without a new adapter.
		adapter_pt = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				listData_pt_caption);
		ListView lvPt = (ListView) findViewById(R.id.lv_pt);
		lvPt.setAdapter(adapter_pt);
		lvPt.setOnItemClickListener(new OpenOnClick(Info_Pt.class, listData_pt_id));
		refresh_pt_listview();

		// The symptom lists are filled before their adapter is built and are never reloaded, so
		// they need no notify call.
		LoadList("select _id,Caption from Symp", listData_symp_id, listData_symp_caption);
		ListView lvSymp = (ListView) findViewById(R.id.lv_symp);
		lvSymp.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				listData_symp_caption));
		lvSymp.setOnItemClickListener(new OpenOnClick(InfoXiaohei.class, listData_symp_id));
	}

	public void refresh_pt_listview() {
		LoadList("select _id,Caption from Point", listData_pt_id, listData_pt_caption);
		// Without this call the ListView keeps showing the rows it had before the reload.
		adapter_pt.notifyDataSetChanged();
	}

	private void LoadList(String sql, ArrayList<String> listId, ArrayList<String> listCaption) {
		SQLiteDatabase database = openOrCreateDatabase(SqlHelper.DB_NAME, MODE_PRIVATE, null);
		Cursor c = database.rawQuery(sql, null);
		// Clearing first makes a reload replace the rows instead of appending a second copy after
		// the old ones.
		listId.clear();
		listCaption.clear();
		while (c.moveToNext()) {
			listId.add(c.getString(0));
			listCaption.add(c.getString(1));
		}
		c.close();
		database.close();
	}

	/**
	 * Opens the given screen with the _id of the tapped row.
	 */
	private class OpenOnClick implements AdapterView.OnItemClickListener {
		private Class<?> target;
		/**
		 * This is the same list object that LoadList refills, so after refresh_pt_listview a tap
		 * reads the new ids; for example, a point added as _id 7 in fourth place opens with "7".
		 */
		private ArrayList<String> listId;

		OpenOnClick(Class<?> target, ArrayList<String> listId) {
			this.target = target;
			this.listId = listId;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Intent intent = new Intent(MainWeixin.this, target);
			intent.putExtra("id", listId.get(position));
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}

	public void btn_setting_font(View v) {
		startActivity(new Intent(this, Setting_Font.class));
	}

	public void btn_setting_cloud(View v) {
		startActivity(new Intent(this, Setting_Cloud.class));
	}

	public void btn_edit_symp(View v) {
		startActivity(new Intent(this, Edit_Symp.class));
	}
}
