/*
 * Test helpers that do what the system would. startApp builds the launcher and runs its delayed
 * work, open and openNext build screens from an Intent, and tap finds a view by its text and
 * clicks it. openNext takes intents from the activity's queue of started activities, so each call
 * consumes one, and calls must follow the order the screens were started in.
 */
package com.solvitor.dongs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;

/**
 * What the tests and StartApp do as the host: start the app, open the screens it asks for and
 * tap labelled views.
 */
public class Screens {

	/** Builds the launcher and lets its 400 ms pass; the example database is then in place. */
	public static LoadingActivity startApp() {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// Idling the main looper for 400 ms runs the tasks the launcher posted with a delay inside
		// that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		return loading;
	}

	/** Opens the screen that the activity started last, as the system would. */
	public static <T extends Activity> T openNext(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails with the name of the class that was actually started, instead of building the
		// wrong screen.
		if (!intent.getComponent().getClassName().equals(expected.getName()))
			throw new AssertionError("started " + intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	public static <T extends Activity> T open(Class<T> screen, String szID) {
		Intent intent = new Intent().putExtra("id", szID);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps the view that shows this text. */
	public static void tap(Activity activity, String text) {
		View v = find(activity.getWindow().getDecorView(), text);
		if (v == null)
			throw new AssertionError("no view shows " + text);
		v.performClick();
	}

	private static View find(View v, String text) {
		// Searches depth first in child order; the whole text must match, and the first match wins
		// when labels repeat.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = find(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
