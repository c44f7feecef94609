package ptool.baby;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Looper;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Android's sound device, which is not here: Robolectric's ShadowMediaPlayer plays the
 * sounds. This tells it each packaged raw resource and its length, read from the WAV file's own
 * header, so that a sound starts and its completion listener runs once that time has passed on
 * the main looper.
 */
final class Sounds {

	private static final Map<DataSource, String> names = new HashMap<DataSource, String>();
	private static MediaPlayer latest;

	private Sounds() {
	}

	static void install(Context context) throws Exception {
		names.clear();
		for (Field field : R.raw.class.getFields()) {
			byte[] header = new byte[44];
			try (InputStream in = context.getResources().openRawResource(field.getInt(null))) {
				in.read(header);
			} catch (Resources.NotFoundException notPackaged) {
				continue;
			}
			DataSource source = source(context, field.getInt(null));
			ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(
					(int) (littleEndian(header, 40) * 1000 / littleEndian(header, 28)), 0));
			names.put(source, field.getName());
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> latest = player);
	}

	/** The source that MediaPlayer.create(context, id) plays under Robolectric. */
	static DataSource source(Context context, int id) {
		return DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id);
	}

	/** Lets the playing sound run to its end on the main looper. */
	static void finish() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(latest == null ? 0 : latest.getDuration()));
	}

	private static long littleEndian(byte[] bytes, int at) {
		return (bytes[at] & 0xff) | (bytes[at + 1] & 0xff) << 8 | (bytes[at + 2] & 0xff) << 16
				| (long) (bytes[at + 3] & 0xff) << 24;
	}

	/** The player that was made last, which is the one the app holds. */
	static MediaPlayer latest() {
		return latest;
	}

	/** The raw resource name of the sound that plays now, or null. */
	static String playing() {
		if (latest == null || !latest.isPlaying()) {
			return null;
		}
		return names.get(shadowOf(latest).getDataSource());
	}
}
