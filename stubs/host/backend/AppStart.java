/*
 * Stand-in for the device that starts the app (the host here is Robolectric): starts the
 * stand-in backend, opens the launcher activity named by the manifest, taps the screen named by
 * -Dscreen (a class name or a title, MessageActivity by default), waits for its rows and prints
 * the screen's title and rows.
 */
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() throws Exception {
		Backend.start();
		String screen = System.getProperty("screen", "MessageActivity");
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity index = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		ListView menu = findList(index.getWindow().getDecorView());
		Intent opened = null;
		for (int i = 0; i < menu.getCount() && opened == null; i++) {
			menu.performItemClick(menu.getChildAt(i), i, i);
			Intent next = shadowOf(index).getNextStartedActivity();
			if (next.getComponent().getClassName().endsWith(screen) || screen.equals(menu.getItemAtPosition(i))) {
				opened = next;
			}
		}
		Activity shown = Robolectric.buildActivity(
				Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
		ListView list = findList(shown.getWindow().getDecorView());
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			ListAdapter adapter = list == null ? null : list.getAdapter();
			if (list == null || adapter.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()) {
				break;
			}
		}
		System.out.println("== " + shown.getClass().getSimpleName() + ": " + texts(shown.getWindow().getDecorView(), list));
		for (int i = list == null ? 0 : list.getHeaderViewsCount(); list != null && i < list.getCount() - list.getFooterViewsCount(); i++) {
			System.out.println("  " + texts(list.getAdapter().getView(i, null, list), null));
		}
	}

	private static ListView findList(View v) {
		if (v instanceof ListView) {
			return (ListView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = findList(((ViewGroup) v).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The visible texts of a view and its children, the list left out. */
	private static List<String> texts(View v, View skip) {
		List<String> out = new ArrayList<>();
		if (v == skip || v.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(texts(((ViewGroup) v).getChildAt(i), skip));
		}
		return out;
	}
}
