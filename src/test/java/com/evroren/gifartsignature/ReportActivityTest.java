package com.evroren.gifartsignature;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.ad.appoffer.ReportActivity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.evroren.gifartsignature.ui.MainActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import signatureservice.SignatureServer;

@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
	@BeforeClass
	public static void startServer() throws Exception {
		PracticeActivityTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		PracticeActivityTest.stopServer();
	}

	/** Opens the offer wall's report screen from the home screen's offers button. */
	private static ReportActivity open() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.button_jp).performClick();
		return Robolectric.buildActivity(ReportActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	/** The report screen's views are found by name, as ReportActivity finds them. */
	private static View view(ReportActivity report, String name) {
		return report.findViewById(report.getResources().getIdentifier(name, "id", report.getPackageName()));
	}

	private static String submit(String reason, String message) throws Exception {
		ReportActivity report = open();
		((RadioButton) view(report, reason)).setChecked(true);
		((EditText) view(report, "msg")).setText(message);
		ShadowToast.reset();
		view(report, "submit").performClick();
		assertTrue(report.isFinishing());
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void submitSendsReport() throws Exception {
		assertEquals("感谢您的反馈,我们会尽快处理.", submit("radio1", "下载到一半停了"));
		assertEquals("感谢您的反馈,我们会尽快处理.", submit("radio2", "no points"));
		String last = SignatureServer.reports.get(SignatureServer.reports.size() - 1);
		assertTrue(last.startsWith("type=2 message="));
		assertEquals("no points", new JSONObject(last.substring("type=2 message=".length())).getString("message"));
		assertTrue(SignatureServer.reports.get(SignatureServer.reports.size() - 2).contains("下载到一半停了"));
	}

	@Test
	public void submitWithServerDownFails() throws Exception {
		PracticeActivityTest.stopServer();
		try {
			assertEquals("提交反馈失败，请稍后重试。", submit("radio0", "x"));
		} finally {
			PracticeActivityTest.startServer();
		}
	}

	@Test
	public void cancelCloses() {
		ReportActivity report = open();
		view(report, "cancel").performClick();
		assertTrue(report.isFinishing());
	}
}
