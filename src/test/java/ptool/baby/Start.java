package ptool.baby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start. Robolectric is the Android host here: it opens the activity that the manifest names
 * as MAIN/LAUNCHER, with the packaged resources, and each line on standard input becomes a press:
 * right, left, replay (taps), menu, volume, back (keys), pick N (a tap on row N of the list),
 * wait (lets the playing sound finish). After the start and each press it prints the screen.
 * Android's sound device is not here: see Sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Robolectric leaves threads running: the start ends here.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	private Activity activity;

	/** Opens the activity that the manifest names as MAIN/LAUNCHER, as a device's launcher does. */
	static Activity open() throws Exception {
		Sounds.install(RuntimeEnvironment.getApplication());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
	}

	/** A key pressed and let go, as a device sends it. */
	static void press(Activity activity, int code) {
		long now = SystemClock.uptimeMillis();
		activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, code, 0));
		activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, code, 0));
	}

	@Test
	public void run() throws Exception {
		activity = open();
		show("start");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split("\\s+");
			switch (words[0]) {
				case "right": activity.findViewById(R.id.btnRight).performClick(); break;
				case "left": activity.findViewById(R.id.btnLeft).performClick(); break;
				case "replay": activity.findViewById(R.id.btnReplay).performClick(); break;
				case "menu": press(activity, KeyEvent.KEYCODE_MENU); break;
				case "volume": press(activity, KeyEvent.KEYCODE_VOLUME_UP); break;
				case "back": press(activity, KeyEvent.KEYCODE_BACK); break;
				case "pick":
					Dialog dialog = ShadowDialog.getLatestDialog();
					if (dialog == null || !dialog.isShowing()) {
						System.out.println("no list is open");
						continue;
					}
					shadowOf((ListView) dialog.findViewById(R.id.lvSelect))
							.performItemClick(Integer.parseInt(words[1]));
					break;
				case "wait": Sounds.finish(); break;
				default:
					System.out.println("presses: right, left, replay, menu, pick N, volume, back, wait");
					continue;
			}
			shadowOf(Looper.getMainLooper()).idle();
			show(line.trim());
		}
	}

	private void show(String press) {
		Resources res = activity.getResources();
		StringBuilder out = new StringBuilder("== " + press + "\n");
		out.append("animal: ").append(((TextView) activity.findViewById(R.id.tvAnimalName)).getText());
		View layMain = activity.findViewById(R.id.layMain);
		int background = shadowOf(layMain.getBackground()).getCreatedFromResId();
		out.append(", background: ").append(background == -1 ? "none" : res.getResourceEntryName(background));
		out.append("\nshown:");
		for (int id : new int[] {R.id.layTitle, R.id.layReplay, R.id.btnLeft, R.id.btnRight}) {
			if (activity.findViewById(id).getVisibility() == View.VISIBLE) {
				out.append(' ').append(res.getResourceEntryName(id));
			}
		}
		out.append("\nlayMain: ").append(layMain.isEnabled() ? "enabled" : "disabled");
		out.append(", sound: ").append(Sounds.playing() == null ? "none" : Sounds.playing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			ListView list = dialog.findViewById(R.id.lvSelect);
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				int picture = shadowOf(((ImageView) row.findViewById(R.id.ListItemImage)).getDrawable())
						.getCreatedFromResId();
				out.append("\n  row ").append(i).append(": ")
						.append(((TextView) row.findViewById(R.id.ListItemTitle)).getText())
						.append(", ").append(res.getResourceEntryName(picture));
			}
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			out.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast());
		}
		out.append("\nfinished: ").append(activity.isFinishing());
		System.out.println(out);
	}
}
