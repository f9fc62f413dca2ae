/*
 * Checks that the launcher intent opens MainActivity, and that the home screen then shows the
 * offers button, a tip number from 1 to 10, and no dialog.
 */
package com.evroren.gifartsignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evroren.gifartsignature.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensHomeWithTipsAndNoUpdateDialog() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		assertEquals(View.VISIBLE, home.findViewById(R.id.button_jp).getVisibility());
		// parseInt throws if the tip text is not a whole number.
		int tip = Integer.parseInt(((TextView) home.findViewById(R.id.text_random)).getText().toString());
		assertEquals(true, tip >= 1 && tip <= 10);
		// AppConnect.update reports 1, so no update dialog is expected.
		assertNull(ShadowDialog.getLatestDialog());
	}
}
