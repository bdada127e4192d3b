/*
 * Relies on AppTestBase for the freshly seeded server, the looper waits and chaining from one
 * started activity to the next. collect walks the visible view tree depth-first so the printed
 * texts follow layout order.
 */
package com.example.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.android.activity.LoginingAct;
import com.example.android.activity.MainTabAct;
import com.rd.qdjr.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (mvn -B test -Dtest=AppStart): starts the stub server, launches the app from
 * its launcher intent as Android does, waits past the splash, prints the texts on the screen and
 * saves a screenshot of it.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		LoginingAct splash = launch(LoginingAct.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// The splash hands off after a delay, so the main looper runs until a started activity is
		// queued instead of assuming a fixed time.
		waitFor("the splash", () -> shadowOf(splash).peekNextStartedActivity() != null);
		MainTabAct main = next(splash, MainTabAct.class);
		waitFor("the home tab's bid", () -> ((TextView) main.findViewById(R.id.home_tv_top)).getText().length() > 0);
		// Extra looper time lets late layout and image work settle before the text dump and the
		// screenshot.
		idleFor(500);
		StringBuilder texts = new StringBuilder();
		collect(main.getWindow().getDecorView(), texts);
		System.out.println("== on the screen:" + texts);
		File png = screenshot(main, "start");
		System.out.println("== screenshot: " + png.getAbsolutePath());
	}

	private static void collect(View v, StringBuilder out) {
		// A hidden or gone view is skipped with its whole subtree, so texts of inactive tabs don't
		// appear.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append("\n  ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
