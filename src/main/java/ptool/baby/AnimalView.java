/*
 * Shows one animal at a time as a full-screen background, a name and a sound, using three lookup
 * maps and an ordered list that loadData fills with the same name resource ids. The shared index
 * picks the current animal, and play reads it after the left and right arrows wrap it around,
 * after a pick in the menu-key list dialog, or on replay. While a sound plays the arrows are
 * hidden and the main layout is disabled, and the completion listener undoes both. The volume keys
 * cut the sound short with a beep and restore that state by hand.
 */
package ptool.baby;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnimalView extends Activity {

	private LinearLayout layMain;
	private LinearLayout layTitle;
	private LinearLayout layReplay;
	private TextView txtName;
	private ImageView btnLeft;
	private ImageView btnRight;
	private ImageView btnReplay;
	private MediaPlayer mediaPlayer;
	/**
	 * Maps a name string resource id to a drawable id; these are only used as thumbnails in the
	 * selection list.
	 */
	private HashMap<Object, Object> mapPng = new HashMap<Object, Object>();
	/**
	 * Maps a name string resource id to the drawable set as the background of layMain for that
	 * animal.
	 */
	private HashMap<Object, Object> mapJpg = new HashMap<Object, Object>();
	/**
	 * Maps a name string resource id to the raw sound resource that playSound opens.
	 */
	private HashMap<Object, Object> mapWav = new HashMap<Object, Object>();
	/**
	 * Holds the name resource ids in insertion order; this order decides arrow navigation and the
	 * order of rows in the selection list.
	 */
	private ArrayList<Object> mapList = new ArrayList<Object>();
	/**
	 * Position in mapList of the animal being shown; the arrows keep it within 0 to mapList.size()
	 * - 1.
	 */
	private int index;
	/**
	 * Row data for the selection list, built on the first showChoice call and then reused.
	 */
	private List<Map<String, Object>> tempItems = new ArrayList<Map<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_view);

		// Must run before play at the end of onCreate, because play reads mapList.get(index) and
		// an empty list would throw.
		loadData();
		index = 0;
		layMain = (LinearLayout) this.findViewById(R.id.layMain);
		layTitle = (LinearLayout) this.findViewById(R.id.layTitle);
		// Hidden until playSound makes it visible for the length of a sound.
		layTitle.setVisibility(View.GONE);
		layReplay = (LinearLayout) this.findViewById(R.id.layReplay);
		// Hidden at start; the completion listener shows it once a sound ends.
		layReplay.setVisibility(View.GONE);
		txtName = (TextView) this.findViewById(R.id.tvAnimalName);
		btnLeft = (ImageView) this.findViewById(R.id.btnLeft);
		btnRight = (ImageView) this.findViewById(R.id.btnRight);
		btnReplay = (ImageView) this.findViewById(R.id.btnReplay);

		btnReplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				play();
			}
		});

		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wraps from the first animal to the last: with the 43 entries loadData adds,
				// pressing left at index 0 gives index 42.
				if (index == 0) {
					index = mapList.size() - 1;
				} else {
					index--;
				}
				play();
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wraps from the last animal to the first: pressing right at index 42 of 43
				// entries goes back to 0.
				if (index == mapList.size() - 1) {
					index = 0;
				} else {
					index++;
				}
				play();
			}
		});

		// Plays the first animal as soon as the screen opens.
		play();
	}

	/**
	 * Shows the animal at index by looking up its background, sound and name through the name
	 * resource id, then starts the sound through playSound.
	 */
	private void play() {
		try {
			// Hidden so the user cannot move on while the sound plays; the completion listener in
			// playSound shows them again.
			btnLeft.setVisibility(View.GONE);
			btnRight.setVisibility(View.GONE);
			// The maps store boxed Integers, so toString and parseInt turn the stored value back
			// into an int resource id; a missing key gives null and throws here.
			layMain.setBackgroundResource(Integer.parseInt(mapJpg.get(
					mapList.get(index)).toString()));
			playSound(Integer.parseInt(mapWav.get(mapList.get(index))
					.toString()));
			// The int overload of setText looks up the string resource, so the stored name id is
			// shown as text.
			txtName.setText(Integer.parseInt(mapList.get(index).toString()));
		} catch (Exception ex) {
			// Any failure in the lookups or in playSound is reported as a short toast with the
			// exception text.
			Toast.makeText(this, ex.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Replaces the current player with a new one for the given raw resource and plays it from the
	 * start, marking the screen busy until it completes.
	 */
	private void playSound(int sound) {
		try {
			if (mediaPlayer != null) {
				// Stops the previous sound so that two animal sounds never overlap, and releases its
				// player.
				mediaPlayer.stop();
				mediaPlayer.release();
			}
			layTitle.setVisibility(View.VISIBLE);
			layReplay.setVisibility(View.GONE);
			// MediaPlayer.create returns null when the resource cannot be prepared, so the seekTo
			// call below would throw and land in the catch block.
			mediaPlayer = MediaPlayer.create(this, sound);
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
			// Keeps the main layout disabled during playback; only the completion listener, or the
			// volume-key branch in onKeyDown, enables it again.
			layMain.setEnabled(false);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					layMain.setEnabled(true);
					layTitle.setVisibility(View.GONE);
					layReplay.setVisibility(View.VISIBLE);
					btnLeft.setVisibility(View.VISIBLE);
					btnRight.setVisibility(View.VISIBLE);
				}
			});

		} catch (Exception e) {
			// play hid the arrows before calling here, so they are shown again when starting the
			// sound fails, leaving navigation usable.
			btnLeft.setVisibility(View.VISIBLE);
			btnRight.setVisibility(View.VISIBLE);
			Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the last player made by playSound or by the volume-key beep.
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
	}

	/**
	 * Registers 43 animals, each under its name string resource id in all three maps and in
	 * mapList. A new animal needs all four lines; leaving one out makes play throw on a null
	 * lookup when that animal is reached.
	 */
	private void loadData() {
		mapPng.put(R.string.bee, R.drawable.bee_png);
		mapJpg.put(R.string.bee, R.drawable.bee_jpg);
		mapWav.put(R.string.bee, R.raw.bee);
		mapList.add(R.string.bee);

		mapPng.put(R.string.bird, R.drawable.bird_png);
		mapJpg.put(R.string.bird, R.drawable.bird_jpg);
		mapWav.put(R.string.bird, R.raw.bird);
		mapList.add(R.string.bird);

		mapPng.put(R.string.camel, R.drawable.camel_png);
		mapJpg.put(R.string.camel, R.drawable.camel_jpg);
		mapWav.put(R.string.camel, R.raw.camel);
		mapList.add(R.string.camel);

		mapPng.put(R.string.cat, R.drawable.cat_png);
		mapJpg.put(R.string.cat, R.drawable.cat_jpg);
		mapWav.put(R.string.cat, R.raw.cat);
		mapList.add(R.string.cat);

		mapPng.put(R.string.chicken, R.drawable.chicken_png);
		mapJpg.put(R.string.chicken, R.drawable.chicken_jpg);
		mapWav.put(R.string.chicken, R.raw.chicken);
		mapList.add(R.string.chicken);

		mapPng.put(R.string.chimp, R.drawable.chimp_png);
		mapJpg.put(R.string.chimp, R.drawable.chimp_jpg);
		mapWav.put(R.string.chimp, R.raw.chimp);
		mapList.add(R.string.chimp);

		mapPng.put(R.string.cicada, R.drawable.cicada_png);
		mapJpg.put(R.string.cicada, R.drawable.cicada_jpg);
		mapWav.put(R.string.cicada, R.raw.cicada);
		mapList.add(R.string.cicada);

		mapPng.put(R.string.cow, R.drawable.cow_png);
		mapJpg.put(R.string.cow, R.drawable.cow_jpg);
		mapWav.put(R.string.cow, R.raw.cow);
		mapList.add(R.string.cow);

		mapPng.put(R.string.cricket, R.drawable.cricket_png);
		mapJpg.put(R.string.cricket, R.drawable.cricket_jpg);
		mapWav.put(R.string.cricket, R.raw.cricket);
		mapList.add(R.string.cricket);

		mapPng.put(R.string.crocodile, R.drawable.crocodile_png);
		mapJpg.put(R.string.crocodile, R.drawable.crocodile_jpg);
		mapWav.put(R.string.crocodile, R.raw.crocodile);
		mapList.add(R.string.crocodile);

		mapPng.put(R.string.deer, R.drawable.deer_png);
		mapJpg.put(R.string.deer, R.drawable.deer_jpg);
		mapWav.put(R.string.deer, R.raw.deer);
		mapList.add(R.string.deer);

		mapPng.put(R.string.dinosaur, R.drawable.dinosaur_png);
		mapJpg.put(R.string.dinosaur, R.drawable.dinosaur_jpg);
		mapWav.put(R.string.dinosaur, R.raw.dinosaur);
		mapList.add(R.string.dinosaur);

		mapPng.put(R.string.dog, R.drawable.dog_png);
		mapJpg.put(R.string.dog, R.drawable.dog_jpg);
		mapWav.put(R.string.dog, R.raw.dog);
		mapList.add(R.string.dog);

		mapPng.put(R.string.dolphin, R.drawable.dolphin_png);
		mapJpg.put(R.string.dolphin, R.drawable.dolphin_jpg);
		mapWav.put(R.string.dolphin, R.raw.dolphin);
		mapList.add(R.string.dolphin);

		mapPng.put(R.string.donkey, R.drawable.donkey_png);
		mapJpg.put(R.string.donkey, R.drawable.donkey_jpg);
		mapWav.put(R.string.donkey, R.raw.donkey);
		mapList.add(R.string.donkey);

		mapPng.put(R.string.duck, R.drawable.duck_png);
		mapJpg.put(R.string.duck, R.drawable.duck_jpg);
		mapWav.put(R.string.duck, R.raw.duck);
		mapList.add(R.string.duck);

		mapPng.put(R.string.eagle, R.drawable.eagle_png);
		mapJpg.put(R.string.eagle, R.drawable.eagle_jpg);
		mapWav.put(R.string.eagle, R.raw.eagle);
		mapList.add(R.string.eagle);

		mapPng.put(R.string.elephnt, R.drawable.elephnt_png);
		mapJpg.put(R.string.elephnt, R.drawable.elephnt_jpg);
		mapWav.put(R.string.elephnt, R.raw.elephnt);
		mapList.add(R.string.elephnt);

		mapPng.put(R.string.fox, R.drawable.fox_png);
		mapJpg.put(R.string.fox, R.drawable.fox_jpg);
		mapWav.put(R.string.fox, R.raw.fox);
		mapList.add(R.string.fox);

		mapPng.put(R.string.frog, R.drawable.frog_png);
		mapJpg.put(R.string.frog, R.drawable.frog_jpg);
		mapWav.put(R.string.frog, R.raw.frog);
		mapList.add(R.string.frog);

		mapPng.put(R.string.hippo, R.drawable.hippo_png);
		mapJpg.put(R.string.hippo, R.drawable.hippo_jpg);
		mapWav.put(R.string.hippo, R.raw.hippo);
		mapList.add(R.string.hippo);

		mapPng.put(R.string.horse, R.drawable.horse_png);
		mapJpg.put(R.string.horse, R.drawable.horse_jpg);
		mapWav.put(R.string.horse, R.raw.horse);
		mapList.add(R.string.horse);

		mapPng.put(R.string.monkey, R.drawable.monkey_png);
		mapJpg.put(R.string.monkey, R.drawable.monkey_jpg);
		mapWav.put(R.string.monkey, R.raw.monkey);
		mapList.add(R.string.monkey);

		mapPng.put(R.string.lion, R.drawable.lion_png);
		mapJpg.put(R.string.lion, R.drawable.lion_jpg);
		mapWav.put(R.string.lion, R.raw.lion);
		mapList.add(R.string.lion);

		mapPng.put(R.string.mosquito, R.drawable.mosquito_png);
		mapJpg.put(R.string.mosquito, R.drawable.mosquito_jpg);
		mapWav.put(R.string.mosquito, R.raw.mosquito);
		mapList.add(R.string.mosquito);

		mapPng.put(R.string.mouse, R.drawable.mouse_png);
		mapJpg.put(R.string.mouse, R.drawable.mouse_jpg);
		mapWav.put(R.string.mouse, R.raw.mouse);
		mapList.add(R.string.mouse);

		mapPng.put(R.string.owl, R.drawable.owl_png);
		mapJpg.put(R.string.owl, R.drawable.owl_jpg);
		mapWav.put(R.string.owl, R.raw.owl);
		mapList.add(R.string.owl);

		mapPng.put(R.string.panda, R.drawable.panda_png);
		mapJpg.put(R.string.panda, R.drawable.panda_jpg);
		mapWav.put(R.string.panda, R.raw.panda);
		mapList.add(R.string.panda);

		mapPng.put(R.string.panther, R.drawable.panther_png);
		mapJpg.put(R.string.panther, R.drawable.panther_jpg);
		mapWav.put(R.string.panther, R.raw.panther);
		mapList.add(R.string.panther);

		mapPng.put(R.string.peacock, R.drawable.peacock_png);
		mapJpg.put(R.string.peacock, R.drawable.peacock_jpg);
		mapWav.put(R.string.peacock, R.raw.peacock);
		mapList.add(R.string.peacock);

		mapPng.put(R.string.penguin, R.drawable.penguin_png);
		mapJpg.put(R.string.penguin, R.drawable.penguin_jpg);
		mapWav.put(R.string.penguin, R.raw.penguin);
		mapList.add(R.string.penguin);

		mapPng.put(R.string.pig, R.drawable.pig_png);
		mapJpg.put(R.string.pig, R.drawable.pig_jpg);
		mapWav.put(R.string.pig, R.raw.pig);
		mapList.add(R.string.pig);

		mapPng.put(R.string.polar_brar, R.drawable.polar_brar_png);
		mapJpg.put(R.string.polar_brar, R.drawable.polar_brar_jpg);
		mapWav.put(R.string.polar_brar, R.raw.polar_brar);
		mapList.add(R.string.polar_brar);

		mapPng.put(R.string.rabbit, R.drawable.rabbit_png);
		mapJpg.put(R.string.rabbit, R.drawable.rabbit_jpg);
		mapWav.put(R.string.rabbit, R.raw.rabbit);
		mapList.add(R.string.rabbit);

		mapPng.put(R.string.rhinoceros, R.drawable.rhinoceros_png);
		mapJpg.put(R.string.rhinoceros, R.drawable.rhinoceros_jpg);
		mapWav.put(R.string.rhinoceros, R.raw.rhinoceros);
		mapList.add(R.string.rhinoceros);

		mapPng.put(R.string.rosster, R.drawable.rosster_png);
		mapJpg.put(R.string.rosster, R.drawable.rosster_jpg);
		mapWav.put(R.string.rosster, R.raw.rosster);
		mapList.add(R.string.rosster);

		mapPng.put(R.string.sea_lion, R.drawable.sea_lion_png);
		mapJpg.put(R.string.sea_lion, R.drawable.sea_lion_jpg);
		mapWav.put(R.string.sea_lion, R.raw.sea_lion);
		mapList.add(R.string.sea_lion);

		mapPng.put(R.string.sheep, R.drawable.sheep_png);
		mapJpg.put(R.string.sheep, R.drawable.sheep_jpg);
		mapWav.put(R.string.sheep, R.raw.sheep);
		mapList.add(R.string.sheep);

		mapPng.put(R.string.squirrel, R.drawable.squirrel_png);
		mapJpg.put(R.string.squirrel, R.drawable.squirrel_jpg);
		mapWav.put(R.string.squirrel, R.raw.squirrel);
		mapList.add(R.string.squirrel);

		mapPng.put(R.string.tiger, R.drawable.tiger_png);
		mapJpg.put(R.string.tiger, R.drawable.tiger_jpg);
		mapWav.put(R.string.tiger, R.raw.tiger);
		mapList.add(R.string.tiger);

		mapPng.put(R.string.whale, R.drawable.whale_png);
		mapJpg.put(R.string.whale, R.drawable.whale_jpg);
		mapWav.put(R.string.whale, R.raw.whale);
		mapList.add(R.string.whale);

		mapPng.put(R.string.wolf, R.drawable.wolf_png);
		mapJpg.put(R.string.wolf, R.drawable.wolf_jpg);
		mapWav.put(R.string.wolf, R.raw.wolf);
		mapList.add(R.string.wolf);

		mapPng.put(R.string.zebra, R.drawable.zebra_png);
		mapJpg.put(R.string.zebra, R.drawable.zebra_jpg);
		mapWav.put(R.string.zebra, R.raw.zebra);
		mapList.add(R.string.zebra);
	}

	@SuppressLint("InflateParams")
	private void showChoice() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		// 引入窗口配置文件
		View view = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.list_view_select, null);
		// 设置窗口配置对象
		builder.setView(view);
		final AlertDialog dialog = builder.create();

		// Rows are built only once, since mapList does not change after onCreate; later calls
		// reuse the same list.
		if (tempItems.size() == 0) {
			for (int i = 0; i < mapList.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				// Row image is the thumbnail drawable id from mapPng, unboxed the same way as in
				// play.
				map.put("ListItemImage", Integer.parseInt(mapPng.get(
						mapList.get(i)).toString()));
				// Row title is the resolved name text, since SimpleAdapter sets it on the TextView
				// as a string.
				map.put("ListItemTitle", this.getResources().getString(
						Integer.parseInt(mapList.get(i).toString())));
				// Stored with each row but not among the keys the adapter binds below.
				map.put("ListItemId", i);
				tempItems.add(map);
			}
		}

		ListView lvSelect = (ListView) view.findViewById(R.id.lvSelect);

		// Binds the ListItemImage and ListItemTitle keys of each row map to the views with the
		// same ids in the list_item layout.
		SimpleAdapter listItemAdapter = new SimpleAdapter(AnimalView.this,
				tempItems,// ListItem的数据源
				R.layout.list_item,// ListItem的XML布局实现
				new String[] { "ListItemImage", "ListItemTitle" },
				new int[] { R.id.ListItemImage, R.id.ListItemTitle });

		lvSelect.setAdapter(listItemAdapter);

		lvSelect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows were added in mapList order, so the clicked position is the mapList index
				// of that animal.
				index = position;
				Log.i("顺序号", "" + index);
				play();
				// Dismisses only after play has started the chosen animal's sound.
				dialog.dismiss();
			}
		});

		dialog.setInverseBackgroundForced(true);
		dialog.show();
	}

	// Menu key opens the animal list; volume keys play a beep instead of changing volume
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stays false for the menu branch and is true for the volume branch, so the system
		// volume does not change. Only other keys go through the default handling.
		boolean result = false;
		// Opens the selection dialog; result stays false for this key.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			showChoice();
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN ||
				keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			result = true;
			try {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
				}
				mediaPlayer = MediaPlayer.create(this, R.raw.didi);
				mediaPlayer.start();
				// Stopping a player does not run its completion listener, so what it does is done
				// here. Without this the main layout would stay disabled and the arrows and replay
				// hidden after the interrupted sound.
				if (!layMain.isEnabled()) {
					layMain.setEnabled(true);
					layTitle.setVisibility(View.GONE);
					layReplay.setVisibility(View.VISIBLE);
					btnLeft.setVisibility(View.VISIBLE);
					btnRight.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				Toast.makeText(this, e.toString(), Toast.LENGTH_SHORT).show();
			}
		}else {
			// Any other key gets the Activity's default handling and its result.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
