/*
 * Robolectric tests that open the launcher activity through Start.open, drive it with taps or key
 * presses, and then check the name, background, controls and sound on screen. Each test must set
 * the activity field from Start.open first, because every helper reads views through it. Sounds
 * reports which raw sound is playing, and Sounds.finish moves the main looper forward by the
 * current sound's length so that its completion listener runs.
 */
package ptool.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Each use of the app, through the launcher activity that the manifest names. */
@RunWith(RobolectricTestRunner.class)
public class AnimalViewTest {

	/**
	 * Set by each test from Start.open; the helpers below use it and fail with a null pointer if
	 * it was never set.
	 */
	private Activity activity;

	private void tap(int id) {
		// findViewById returns null for an id that is not in the current layout, so a tap on it
		// throws rather than doing nothing.
		activity.findViewById(id).performClick();
	}

	private boolean shown(int id) {
		// Only VISIBLE counts, so INVISIBLE and GONE are both reported as not shown.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The animal on screen: its name, background and sound must agree. */
	private void assertShows(int name, int background, String sound) {
		assertEquals(activity.getString(name),
				((TextView) activity.findViewById(R.id.tvAnimalName)).getText().toString());
		// getCreatedFromResId gives the resource id the drawable was loaded from, so the check
		// compares resources rather than pixels.
		assertEquals(background,
				shadowOf(activity.findViewById(R.id.layMain).getBackground()).getCreatedFromResId());
		// Sounds.playing returns null once the player stops, so this fails if the sound has
		// already ended.
		assertEquals(sound, Sounds.playing());
	}

	@Test
	public void opensOnTheBeeAndShowsTheControlsWhenItsSoundEnds() throws Exception {
		activity = Start.open();
		assertShows(R.string.bee, R.drawable.bee_jpg, "bee");
		assertTrue(shown(R.id.layTitle));
		// While the opening sound plays, only the title is visible and the main layout takes no
		// input.
		assertFalse(shown(R.id.layReplay) || shown(R.id.btnLeft) || shown(R.id.btnRight));
		assertFalse(activity.findViewById(R.id.layMain).isEnabled());

		// Runs the main looper for the bee sound's length, which fires the completion listener
		// that shows the controls.
		Sounds.finish();
		assertFalse(shown(R.id.layTitle));
		assertTrue(shown(R.id.layReplay) && shown(R.id.btnLeft) && shown(R.id.btnRight));
		assertTrue(activity.findViewById(R.id.layMain).isEnabled());
	}

	@Test
	public void nextGoesForwardAndFromTheLastToTheFirst() throws Exception {
		activity = Start.open();
		MediaPlayer bee = Sounds.latest();
		tap(R.id.btnRight);
		assertShows(R.string.bird, R.drawable.bird_jpg, "bird");
		// The bee's player must reach END, so moving to the next animal releases the old player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(bee).getState());
		assertFalse(shown(R.id.btnLeft) || shown(R.id.btnRight));

		// Bee is first and bird second, so two lefts reach the last animal and the right wraps
		// back to bee.
		tap(R.id.btnLeft);
		tap(R.id.btnLeft);
		tap(R.id.btnRight);
		assertShows(R.string.bee, R.drawable.bee_jpg, "bee");
	}

	@Test
	public void previousGoesFromTheFirstToTheLastAndBack() throws Exception {
		activity = Start.open();
		tap(R.id.btnLeft);
		assertShows(R.string.zebra, R.drawable.zebra_jpg, "zebra");
		tap(R.id.btnLeft);
		assertShows(R.string.wolf, R.drawable.wolf_jpg, "wolf");
	}

	@Test
	public void replayPlaysTheShownAnimalAgain() throws Exception {
		activity = Start.open();
		Sounds.finish();
		tap(R.id.btnReplay);
		assertShows(R.string.bee, R.drawable.bee_jpg, "bee");
		assertTrue(shown(R.id.layTitle));
		assertFalse(shown(R.id.layReplay));
		assertFalse(activity.findViewById(R.id.layMain).isEnabled());
	}

	@Test
	public void menuKeyListsEveryAnimalAndATapShowsIt() throws Exception {
		activity = Start.open();
		Start.press(activity, KeyEvent.KEYCODE_MENU);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		ListView list = dialog.findViewById(R.id.lvSelect);
		// There are 43 rows, so row 42 is the last one, the zebra, and it uses the png picture,
		// not the jpg background.
		assertEquals(43, list.getAdapter().getCount());
		View row = list.getAdapter().getView(42, null, list);
		assertEquals(activity.getString(R.string.zebra),
				((TextView) row.findViewById(R.id.ListItemTitle)).getText().toString());
		assertEquals(R.drawable.zebra_png, shadowOf(
				((ImageView) row.findViewById(R.id.ListItemImage)).getDrawable()).getCreatedFromResId());

		// Row 5 is the chimp. Picking it must show that animal and close the dialog.
		shadowOf(list).performItemClick(5);
		assertShows(R.string.chimp, R.drawable.chimp_jpg, "chimp");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void volumeKeysStopTheAnimalAndPlayDidi() throws Exception {
		activity = Start.open();
		MediaPlayer bee = Sounds.latest();
		Start.press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(bee).getState());
		assertEquals("didi", Sounds.playing());
		// A volume key ends the animal's sound early, so the controls come back just as they would
		// after Sounds.finish.
		assertTrue(activity.findViewById(R.id.layMain).isEnabled());
		assertFalse(shown(R.id.layTitle));
		assertTrue(shown(R.id.layReplay) && shown(R.id.btnLeft) && shown(R.id.btnRight));
	}

	@Test
	public void otherKeysKeepTheirDefaultSoBackCloses() throws Exception {
		activity = Start.open();
		Start.press(activity, KeyEvent.KEYCODE_BACK);
		// The activity does not consume the back key, so the default handling finishes it.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aSoundThatCannotPlayBringsTheArrowsBackWithAToast() throws Exception {
		// The exception is registered before open, so the first sound fails to prepare. The arrows
		// must still appear and a toast must be shown.
		ShadowMediaPlayer.addException(Sounds.source(RuntimeEnvironment.getApplication(), R.raw.bee),
				new IOException("no sound device"));
		activity = Start.open();
		assertTrue(shown(R.id.btnLeft) && shown(R.id.btnRight));
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.bee),
				((TextView) activity.findViewById(R.id.tvAnimalName)).getText().toString());
	}
}
