/*
 * Runs the signature flow end to end against SignatureServer on a local port. It creates from the
 * home screen, waits for the downloaded image, then saves, goes back, draws and clears. The server
 * starts once per class, and the JVM's http proxy settings route requests to it. create() is the
 * shared entry point. SaveFileActivityTest reuses shown, and ReportActivityTest reuses server,
 * startServer and stopServer.
 */
package com.evroren.gifartsignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.evroren.gifartsignature.ui.MainActivity;
import com.evroren.gifartsignature.ui.PracticeActivity;
import com.ralsarel.asignaturefree.view.MyView;
import com.sun.net.httpserver.HttpServer;

import java.io.File;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import signatureservice.SignatureServer;

/**
 * Native graphics gives real pixel data, which sameAs, getPixel and the drawn-view checks depend
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PracticeActivityTest {
	/**
	 * ReportActivityTest's proxy reads this field's port on every connection. The field is
	 * replaced each time startServer runs.
	 */
	static HttpServer server;

	/** Starts the stand-in server and sends the app's http requests to it. */
	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the OS pick a free port. The proxy settings then send every plain-http
		// request to this server, whatever its host, including the image URL the server returns.
		server = SignatureServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	@AfterClass
	public static void stopServer() {
		// stop(0) closes at once, without waiting for open exchanges.
		server.stop(0);
	}

	/** From the home screen: type the name, pick the style, create, and wait for the image. */
	static PracticeActivity create(String name, int styleButton) throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		MainActivityTest.connect(home, true);
		MainActivityTest.type((EditText) home.findViewById(R.id.edittext), name);
		home.findViewById(styleButton).performClick();
		home.findViewById(R.id.creatButton).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		PracticeActivity practice = Robolectric.buildActivity(PracticeActivity.class, intent).setup().get();
		// The practice screen must show a progress dialog at once and close it when the image
		// arrives.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		// Polls up to 200 times at 50 ms, about 10 seconds, and idles the main looper on each pass
		// so work posted from other threads runs. If time runs out, the assert below fails.
		for (int i = 0; i < 200 && progress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(progress.isShowing());
		return practice;
	}

	static Bitmap shown(Activity activity) {
		// The image must be the result view's background. Any drawable other than a BitmapDrawable
		// fails the cast.
		return ((BitmapDrawable) activity.findViewById(R.id.result).getBackground()).getBitmap();
	}

	private static File saved(String file) {
		return new File(Environment.getExternalStorageDirectory(), "jiesignaturefree/" + file);
	}

	@Test
	public void createdSignatureComesFromServer() throws Exception {
		Bitmap li = shown(create("Li", R.id.button4));
		Bitmap wang = shown(create("王芳", R.id.button6));
		// SignatureServer makes images 120 pixels high and the text width plus 80 wide, so a width
		// above 80 means the name drew something.
		assertTrue(li.getWidth() > 80 && li.getHeight() == 120);
		assertFalse(li.sameAs(wang));

		// With the server stopped, the proxy port refuses connections and the download fails.
		// create still waits for the progress dialog to close.
		stopServer();
		try {
			PracticeActivity failed = create("Li", R.id.button4);
			assertEquals("下载失败，请检查网络", ShadowToast.getTextOfLatestToast());
			assertTrue(failed.isFinishing());
		} finally {
			// Restarting in finally keeps a server for later tests. The new server may get another
			// port, and startServer rewrites http.proxyPort to match.
			startServer();
		}
	}

	@Test
	public void saveNumbersTakenNamesAndRecordsStyle() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PracticeActivity practice = create("Li", R.id.button2);
		// Saving the same name again picks the next free file name: the bare name first, then the
		// name with 1, then with 2.
		for (String file : new String[] {"Li.png", "Li1.png", "Li2.png"}) {
			practice.findViewById(R.id.button_save).performClick();
			String path = saved(file).getAbsolutePath();
			assertEquals("该签名图片已保存到收藏，保存路径为:" + path, ShadowToast.getTextOfLatestToast());
			// Each save records the style in the "mode" preferences, keyed by the file's absolute
			// path, which is the key SaveFileActivity reads back.
			assertEquals("可爱签", practice.getSharedPreferences("mode", 0).getString(path, null));
			// The saved file must hold the same pixels as the image on screen.
			assertTrue(BitmapFactory.decodeFile(path).sameAs(shown(practice)));
		}
	}

	@Test
	public void saveWithoutSdCardFails() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		create("Li", R.id.button1).findViewById(R.id.button_save).performClick();
		assertEquals("保存失败，请插入SDCard", ShadowToast.getTextOfLatestToast());
	}

	private static AlertDialog back(PracticeActivity practice) {
		practice.findViewById(R.id.button_back).performClick();
		// Gives the newest dialog, which may be an older one when the click shows no dialog.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void backBeforeSaveAsks() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PracticeActivity practice = create("Wu", R.id.button5);
		AlertDialog ask = back(practice);
		assertEquals("温馨提示", shadowOf(ask).getTitle());
		// The positive button saves and keeps the screen open. The next back then finishes at
		// once, with no new question, since the image is already saved.
		MainActivityTest.click(ask, DialogInterface.BUTTON_POSITIVE);
		assertTrue(saved("Wu.png").exists());
		assertFalse(practice.isFinishing());
		back(practice);
		assertTrue(practice.isFinishing());

		practice = create("Wu", R.id.button5);
		// Negative leaves without saving. The name's first file already exists, so a save would
		// have made Wu1.png, and that file is absent.
		MainActivityTest.click(back(practice), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(practice.isFinishing());
		assertFalse(saved("Wu1.png").exists());
	}

	private static int pixel(View view, int x, int y) {
		// The view must already have a nonzero size, because createBitmap rejects a zero width or
		// height.
		Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(drawn));
		return drawn.getPixel(x, y);
	}

	private static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void strokesMarkPadAndClearWipesThem() throws Exception {
		PracticeActivity practice = create("Li", R.id.button3);
		View pad = practice.findViewById(R.id.paint_view);
		// A horizontal stroke along y = 300 runs from x = 20 to x = 200 in 20-pixel moves, so
		// pixel (100, 300) lies on it.
		touch(pad, MotionEvent.ACTION_DOWN, 20, 300);
		for (int x = 40; x <= 200; x += 20) {
			touch(pad, MotionEvent.ACTION_MOVE, x, 300);
		}
		touch(pad, MotionEvent.ACTION_UP, 200, 300);
		assertEquals(Color.RED, pixel(pad, 100, 300));
		practice.findViewById(R.id.button_clear).performClick();
		// After clear, that pixel must no longer be red. The test does not fix which colour
		// replaces it.
		assertFalse(Color.RED == pixel(pad, 100, 300));

		// The pad saves the colour it shows, and an image set after a colour shows through.
		MyView colours = new MyView(practice, null);
		colours.initView(practice, null, new Paint(), Color.BLUE, 10, 10);
		// Laying out at 10 by 10 gives the view the size that pixel() needs, and (5, 5) is its
		// centre.
		colours.layout(0, 0, 10, 10);
		assertEquals(Color.BLUE, colours.getBitmapForSave().getPixel(5, 5));
		colours.changeBgColor(Color.GREEN);
		// The 1 by 1 magenta image set after green must cover the centre, both on screen and in
		// the saved bitmap.
		colours.changeBgBitmap(Bitmap.createBitmap(new int[] {Color.MAGENTA}, 1, 1, Bitmap.Config.ARGB_8888));
		assertEquals(Color.MAGENTA, pixel(colours, 5, 5));
		assertEquals(Color.MAGENTA, colours.getBitmapForSave().getPixel(5, 5));
	}
}
