/*
 * Drives the home screen under Robolectric and checks several behaviours: the style buttons and
 * their images, the create button's checks on name and network, the name field's length limit, and
 * the back-key exit dialog. The helpers fake the active network, type text one key at a time, read
 * the resource a background came from and take the next started activity. PracticeActivityTest
 * reuses connect, type and click.
 */
package com.evroren.gifartsignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.ad.appoffer.ReportActivity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.evroren.gifartsignature.ui.MainActivity;
import com.evroren.gifartsignature.ui.PracticeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity home;

	@Before
	public void open() {
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static void connect(Context context, boolean online) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Online sets a connected Wi-Fi network as active. Offline sets none at all, so a check
		// for an active connection sees null rather than a disconnected network.
		shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	/** Types at the cursor, one character at a time, as a keyboard does. */
	static void type(EditText field, String text) {
		for (char c : text.toCharArray()) {
			// Each one-character insert at the cursor passes the field's input filters by itself.
			// nameKeepsThreeCharacters relies on this: it types four characters and expects only
			// the first three.
			field.getText().insert(field.getSelectionStart(), String.valueOf(c));
		}
	}

	private int background(int id) {
		return shadowOf(home.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private Intent next() {
		// Takes the intent off the shadow's queue, so each call gives the next one, and null once
		// nothing more was started.
		return shadowOf(home).getNextStartedActivity();
	}

	@Test
	public void styleButtonSwitchesImagesAndStylePassedOn() {
		assertEquals(R.drawable.qianimage8, background(R.id.button4));
		// Choosing a button swaps both its own image and the image of the button chosen before it,
		// and it changes the preview. button4 starts as the chosen one.
		home.findViewById(R.id.button2).performClick();
		assertEquals(R.drawable.qianimage4, background(R.id.button2));
		assertEquals(R.drawable.qianimage7, background(R.id.button4));
		assertEquals(R.drawable.yulan1, background(R.id.yulanImageView));
		home.findViewById(R.id.button6).performClick();
		assertEquals(R.drawable.qianimage3, background(R.id.button2));
		assertEquals(R.drawable.qianimage12, background(R.id.button6));
		assertEquals(R.drawable.yulan5, background(R.id.yulanImageView));

		connect(home, true);
		type((EditText) home.findViewById(R.id.edittext), "王芳");
		home.findViewById(R.id.creatButton).performClick();
		Intent practice = next();
		assertEquals(PracticeActivity.class.getName(), practice.getComponent().getClassName());
		assertTrue(practice.getBooleanExtra("creat", false));
		assertEquals("王芳", practice.getStringExtra("name"));
		// The style sent is the one for the last button clicked, button6. It is one of the keys
		// SignatureServer accepts.
		assertEquals("商务签", practice.getStringExtra("leixing"));
	}

	@Test
	public void createNeedsNameAndNetwork() {
		connect(home, true);
		// The empty-name check comes before the network check: the device is online here and the
		// name toast still shows.
		home.findViewById(R.id.creatButton).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
		type((EditText) home.findViewById(R.id.edittext), "Li");
		connect(home, false);
		home.findViewById(R.id.creatButton).performClick();
		assertEquals("请检查网络连接状况", ShadowToast.getTextOfLatestToast());
		assertEquals(null, next());
	}

	@Test
	public void nameKeepsThreeCharacters() {
		EditText name = (EditText) home.findViewById(R.id.edittext);
		type(name, "张三丰王");
		assertEquals("张三丰", name.getText().toString());
	}

	private AlertDialog back() {
		// onKeyDown must report the back key as handled instead of finishing. The dialog it shows
		// is the newest one Robolectric recorded.
		assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Dialog buttons dismiss through a message posted to the main looper. Idling the looper
		// lets the dismissal and the listener run before the asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void backShowsExitDialog() {
		AlertDialog dialog = back();
		// AppConnect reports the negative button as 1, neutral as 2 and positive as 0. The test
		// expects 1 to only close the dialog, 2 to open ReportActivity and 0 to finish the
		// activity.
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());

		click(back(), DialogInterface.BUTTON_NEUTRAL);
		assertEquals(ReportActivity.class.getName(), next().getComponent().getClassName());
		assertFalse(home.isFinishing());

		click(back(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(home.isFinishing());
	}
}
