/*
 * Runs a first start for viewing, not for checking: the launcher leads to Whatsnew, its start
 * button leads to MainWeixin, and each screen's texts and list items are printed in view order.
 */
package com.solvitor.dongs;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as a first start: the launcher, then the screens it
 * opens, printing what each one shows. Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		Whatsnew help = Screens.openNext(Screens.startApp(), Whatsnew.class);
		show(help);
		Screens.tap(help, "开始使用");
		show(Screens.openNext(help, MainWeixin.class));
	}

	private static void show(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		show(screen.getWindow().getDecorView());
	}

	private static void show(View v) {
		// Empty TextViews are skipped so the printout holds only texts that say something.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		// A ListView's rows are printed from its adapter items rather than its child views, so
		// rows that are not laid out still appear.
		if (v instanceof ListView) {
			for (int i = 0; i < ((ListView) v).getCount(); i++)
				System.out.println("  - " + ((ListView) v).getItemAtPosition(i));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				show(((ViewGroup) v).getChildAt(i));
		}
	}
}
