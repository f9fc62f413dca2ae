/*
 * Tests the list of saved signature images. It checks which files in the app's folder on external
 * storage appear, the style shown for each, and each row's practise, share and delete buttons.
 * Each test mounts storage and writes solid-colour PNG files straight into the folder. Some tests
 * also record a style in the "mode" preferences. Each then opens the list from the home screen and
 * finds rows by their name label.
 */
package com.evroren.gifartsignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evroren.gifartsignature.ui.MainActivity;
import com.evroren.gifartsignature.ui.PracticeActivity;
import com.evroren.gifartsignature.ui.SaveFileActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveFileActivityTest {
	private File folder;

	@Before
	public void mount() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// image() needs this folder to exist, since FileOutputStream does not create directories.
		folder = new File(Environment.getExternalStorageDirectory(), "jiesignaturefree");
	}

	private File image(String name, int color) throws Exception {
		// The image is 40 by 20 and filled with one colour, so any pixel shows which file is
		// displayed.
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(folder, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	/** Opens the saved list from the home screen's button. */
	private SaveFileActivity open() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.button_save).performClick();
		return Robolectric.buildActivity(SaveFileActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/**
	 * Builds each row fresh with a null convertView and matches the label text: the fixed prefix
	 * followed by the file name without its extension. Returns null when no row matches.
	 */
	private static View row(SaveFileActivity list, String name) {
		ListView view = (ListView) list.findViewById(R.id.listview);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			View row = view.getAdapter().getView(i, null, view);
			if (((TextView) row.findViewById(R.id.name)).getText().toString().equals("签名：" + name)) {
				return row;
			}
		}
		return null;
	}

	private static int rows(SaveFileActivity list) {
		return ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount();
	}

	@Test
	public void listsSavedImagesWithStyle() throws Exception {
		// The folder starts empty. Opening the list a second time must still give no rows.
		assertEquals(0, rows(open()));
		assertEquals(0, rows(open()));
		File wang = image("王芳.png", Color.BLUE);
		image("李四.jpg", Color.GREEN);
		// The text file must not be listed, so two rows are expected: one for the PNG and one for
		// the JPG.
		new File(folder, "notes.txt").createNewFile();
		// Keyed by absolute path, the same key PracticeActivity uses when it saves.
		RuntimeEnvironment.getApplication().getSharedPreferences("mode", 0).edit().putString(wang.getAbsolutePath(), "可爱签").commit();

		SaveFileActivity list = open();
		assertEquals(2, rows(list));
		assertEquals("类型：可爱签", ((TextView) row(list, "王芳").findViewById(R.id.leixing)).getText().toString());
		// A file with no recorded style must show this default label.
		assertEquals("类型：连笔签", ((TextView) row(list, "李四").findViewById(R.id.leixing)).getText().toString());
	}

	@Test
	public void practiseOpensSavedImageWithoutSave() throws Exception {
		folder.mkdirs();
		image("王芳.png", Color.BLUE);
		SaveFileActivity list = open();
		row(list, "王芳").findViewById(R.id.button_practice).performClick();
		PracticeActivity practice = Robolectric
				.buildActivity(PracticeActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		// The practice screen must show the saved file's pixels and hide the save button.
		assertEquals(Color.BLUE, PracticeActivityTest.shown(practice).getPixel(5, 5));
		assertEquals(View.GONE, practice.findViewById(R.id.button_save).getVisibility());
		practice.findViewById(R.id.button_back).performClick();
		// Back must finish at once, with no save question.
		assertTrue(practice.isFinishing());
	}

	@Test
	public void shareSendsFileUri() throws Exception {
		folder.mkdirs();
		File wang = image("王芳.png", Color.BLUE);
		SaveFileActivity list = open();
		row(list, "王芳").findViewById(R.id.button_share).performClick();
		Intent chooser = shadowOf(list).getNextStartedActivity();
		// Share must put an ACTION_SEND intent, whose stream is the file's URI, inside a chooser.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(wang), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void deleteRemovesFileAndRow() throws Exception {
		folder.mkdirs();
		File wang = image("王芳.png", Color.BLUE);
		image("李四.png", Color.GREEN);
		SaveFileActivity list = open();
		row(list, "王芳").findViewById(R.id.button_detele).performClick();
		assertFalse(wang.exists());
		// The list must drop the row in place, without reopening the screen.
		assertEquals(1, rows(list));
		assertEquals(null, row(list, "王芳"));
	}
}
