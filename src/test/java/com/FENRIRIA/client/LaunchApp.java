/*
 * Runs the app's launch path from the command line. main starts a WordServer, publishes its
 * address in the app.server property and any given url in launch.url, and runs the nested Screen
 * test through JUnit. It then prints any failure traces, stops the server and exits. Screen
 * resolves the package's launcher intent, starts that activity under Robolectric and prints its
 * content view tree, one indented line per visible view.
 */
package com.FENRIRIA.client;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

import standin.WordServer;

/**
 * The start command: starts the server stand-in, then launches the app's launcher activity under
 * Robolectric the way the launcher does and prints what the screen shows.
 * Arguments: [url to open] (passed as the intent's "url" extra).
 */
public class LaunchApp {

	public static void main(String[] args) {
		// A system property, because Robolectric loads Screen through its own class loader.
		if (args.length > 0) System.setProperty("launch.url", args[0]);
		// The server has to be up and its address published before Screen runs, so the app's
		// requests during launch reach it.
		WordServer server = WordServer.start(0, "공지 내용");
		System.setProperty("app.server", server.url());
		System.out.println("server stand-in at " + server.url());
		Result result = new JUnitCore().run(Screen.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		server.stop();
		// The exit code follows the test result, 0 when Screen passed and 1 otherwise; the server
		// is stopped first because System.exit does not return.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Screen {
		@Test
		public void launch() throws Exception {
			Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("com.FENRIRIA.client");
			String url = System.getProperty("launch.url");
			if (url != null) intent.putExtra("url", url);
			// The launcher intent carries only the component's class name, so the class is loaded
			// by that name and narrowed to Activity before buildActivity can start it.
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			System.out.println("started " + type.getSimpleName());
			print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "");
		}

		/**
		 * Prints depth first, indenting each level two more spaces; a view that is not VISIBLE
		 * returns at once, so its whole subtree is skipped. For example, a LinearLayout with id
		 * main holding an enabled Button with text OK prints "LinearLayout #main" and then "
		 * Button "OK"", since Button is a TextView.
		 */
		static void print(View view, String indent) {
			if (view.getVisibility() != View.VISIBLE) return;
			// Views without an id report View.NO_ID (-1), so only positive ids are looked up as
			// resource entry names.
			String name = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
			String line = indent + view.getClass().getSimpleName() + (name.isEmpty() ? "" : " #" + name);
			if (view instanceof TextView) line += " \"" + ((TextView) view).getText() + "\"";
			// The Robolectric shadow remembers the resource id a drawable was loaded from, which
			// gives the image's resource name.
			if (view instanceof ImageButton) line += " image=" + view.getResources().getResourceEntryName(
					shadowOf(((ImageButton) view).getDrawable()).getCreatedFromResId());
			if (view instanceof android.webkit.WebView) line += " url=" + ((android.webkit.WebView) view).getUrl();
			if (!view.isEnabled()) line += " (disabled)";
			System.out.println(line);
			// A WebView is a ViewGroup, but its inner children are not walked; its url on the line
			// above stands for its content.
			if (view instanceof ViewGroup && !(view instanceof android.webkit.WebView)) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
