/*
 * Tests the offer wall's report screen, whose submissions go over https, by routing them through a
 * local TLS-ending proxy to SignatureServer. startServer creates a key pair and builds a TLS
 * context from it, then makes that context the default for HttpsURLConnection. The proxy answers
 * each CONNECT by wrapping the socket in server-side TLS and piping it to the plain server. Each
 * test opens the screen from home, fills in the reason and message, submits and polls for the
 * result toast.
 */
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

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import signatureservice.SignatureServer;

@RunWith(RobolectricTestRunner.class)
// The JDK's TLS, which the proxy speaks, can't start while Robolectric's Conscrypt provider is in.
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ReportActivityTest {
	/**
	 * Starts the stand-in server, and a proxy for the app's https requests that ends TLS with a
	 * certificate made here for client.example, which only the tests trust, and hands them to it.
	 */
	@BeforeClass
	public static void startServer() throws Exception {
		PracticeActivityTest.startServer();
		// keytool runs as a separate process, and waitFor makes sure the key store exists before
		// it is loaded.
		File store = new File(Files.createTempDirectory("tls").toFile(), "tls.p12");
		new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keyalg", "RSA",
				"-dname", "CN=client.example", "-ext", "SAN=dns:client.example", "-keystore", store.getPath(),
				"-storepass", "changeit").start().waitFor();
		KeyStore keys = KeyStore.getInstance(store, "changeit".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509");
		keyManagers.init(keys, "changeit".toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
		// The same store serves as both key and trust material, so connections built on this
		// context accept the proxy's own certificate.
		trust.init(keys);
		SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
		tls.init(keyManagers.getKeyManagers(), trust.getTrustManagers(), null);
		// Only HttpsURLConnection instances created after this call use the new factory.
		HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
		ServerSocket tlsProxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(tlsProxy.getLocalPort()));
		// The accept loop never ends. Because it runs on a daemon thread, it does not keep the JVM
		// alive after the tests.
		daemon(() -> {
			while (true) {
				Socket client = tlsProxy.accept();
				daemon(() -> {
					// The server port is read per connection, so a server restarted by a test is
					// reached without restarting the proxy. If no server is listening, connecting
					// throws and the app's connection is closed.
					try (Socket plain = new Socket(InetAddress.getLoopbackAddress(), PracticeActivityTest.server.getAddress().getPort())) {
						BufferedReader connect = new BufferedReader(new InputStreamReader(client.getInputStream()));
						// Skips the CONNECT line and its headers up to the blank line. If the
						// stream ends first, readLine gives null and the resulting exception ends
						// this task.
						while (!connect.readLine().isEmpty()) {
						}
						client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
						// The client waits for the 200 reply before starting its handshake, so no
						// bytes sit unread in the reader and null is passed as the consumed input.
						// This overload creates a server-mode socket that also closes client when
						// it closes.
						Socket secure = tls.getSocketFactory().createSocket(client, null, true);
						daemon(() -> secure.getInputStream().transferTo(plain.getOutputStream()));
						// Copies replies back on this thread while another thread copies requests
						// out. When the server closes its side, this call returns and both sockets
						// close.
						plain.getInputStream().transferTo(secure.getOutputStream());
					} finally {
						client.close();
					}
				});
			}
		});
	}

	/**
	 * Lets the lambdas given to daemon throw checked exceptions.
	 */
	private interface Task {
		void run() throws Exception;
	}

	private static void daemon(Task task) {
		Thread thread = new Thread(() -> {
			try {
				task.run();
			} catch (Exception e) {
				// The connection ends; the app sees it closed.
			}
		});
		thread.setDaemon(true);
		thread.start();
	}

	@AfterClass
	public static void stopServer() {
		// Only the HTTP server stops. The proxy socket stays open until the JVM exits.
		PracticeActivityTest.stopServer();
	}

	/** Opens the offer wall's report screen from the home screen's offers button. */
	private static ReportActivity open() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The offers button must start ReportActivity, which AppConnect.showAppOffers does.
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
		// Cleared so that null below means the result toast has not arrived yet.
		ShadowToast.reset();
		view(report, "submit").performClick();
		// The screen must close at submit, before the result toast, which arrives later once the
		// request ends.
		assertTrue(report.isFinishing());
		// Waits up to about 10 seconds and returns null if no toast came.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void submitSendsReport() throws Exception {
		// Reports carry device identifiers, so they go over https alone.
		System.clearProperty("http.proxyHost");
		assertEquals("感谢您的反馈,我们会尽快处理.", submit("radio1", "下载到一半停了"));
		assertEquals("感谢您的反馈,我们会尽快处理.", submit("radio2", "no points"));
		String last = SignatureServer.reports.get(SignatureServer.reports.size() - 1);
		// The server logs each report as type then message. radio2 gives type=2, and the message
		// part is JSON holding the typed text under "message".
		assertTrue(last.startsWith("type=2 message="));
		assertEquals("no points", new JSONObject(last.substring("type=2 message=".length())).getString("message"));
		// Reports are appended in order, and each submit waits for its toast, so the radio1 report
		// sits just before the last one.
		assertTrue(SignatureServer.reports.get(SignatureServer.reports.size() - 2).contains("下载到一半停了"));
	}

	@Test
	public void submitWithServerDownFails() throws Exception {
		PracticeActivityTest.stopServer();
		try {
			// With the server down, the proxy drops the connection, and the screen reports that
			// with this toast. finally restarts the server for later tests.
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
