// Stand-in for the signature web service and the ad network's report service, which can't be had
// here. It draws each name in the asked style with the machine's fonts and serves the PNG.
// The app reaches it through the JVM's http.proxyHost / http.proxyPort settings; reports go over
// https, so they come through a proxy that ends TLS, as ReportActivityTest sets up.
package signatureservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class SignatureServer {
	/** Each style: font family, font style, slant and ink. */
	private static final Map<String, Object[]> STYLES = Map.of(
			"形象签", new Object[] {Font.SERIF, Font.BOLD, 0.0, new Color(0x1a237e)},
			"连笔签", new Object[] {Font.SANS_SERIF, Font.ITALIC, -0.4, Color.BLACK},
			"可爱签", new Object[] {Font.SANS_SERIF, Font.BOLD, 0.0, new Color(0xd81b60)},
			"合文签", new Object[] {Font.SERIF, Font.PLAIN, 0.2, new Color(0xb71c1c)},
			"个性签", new Object[] {Font.MONOSPACED, Font.BOLD, -0.2, new Color(0x6a1b9a)},
			"商务签", new Object[] {Font.DIALOG, Font.PLAIN, 0.0, new Color(0x1b5e20)});

	private static final List<byte[]> images = new CopyOnWriteArrayList<byte[]>();
	public static final List<String> reports = new CopyOnWriteArrayList<String>();

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		start(port);
		System.out.println("signature server on 127.0.0.1:" + port);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/json/signature/get_signature.jsp", SignatureServer::signature);
		server.createContext("/img/", SignatureServer::image);
		server.createContext("/json/push_report_error.jsp", SignatureServer::report);
		server.start();
		return server;
	}

	private static Map<String, String> query(HttpExchange exchange) {
		Map<String, String> values = new HashMap<String, String>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] kv = pair.split("=", 2);
			values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
					kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return values;
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static void signature(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange);
		String name = q.get("name");
		Object[] style = STYLES.get(q.get("cate"));
		if (name == null || name.isBlank() || style == null) {
			send(exchange, 400, "text/plain", "name and a known cate are needed".getBytes(StandardCharsets.UTF_8));
			return;
		}
		images.add(draw(name, style));
		String json = "{\"host\":\"http://" + exchange.getRequestHeaders().getFirst("Host")
				+ "\",\"param\":\"/img/" + (images.size() - 1) + ".png\"}";
		send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static byte[] draw(String name, Object[] style) throws IOException {
		Font font = new Font((String) style[0], (Integer) style[1], 72)
				.deriveFont(AffineTransform.getShearInstance((Double) style[2], 0));
		BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		int width = probe.createGraphics().getFontMetrics(font).stringWidth(name) + 80;
		BufferedImage image = new BufferedImage(width, 120, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font);
		g.setColor((Color) style[3]);
		g.drawString(name, 40, 88);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static void image(HttpExchange exchange) throws IOException {
		String file = exchange.getRequestURI().getPath().substring("/img/".length());
		int index = file.matches("\\d+\\.png") ? Integer.parseInt(file.replace(".png", "")) : -1;
		if (index < 0 || index >= images.size()) {
			send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
			return;
		}
		send(exchange, 200, "image/png", images.get(index));
	}

	private static void report(HttpExchange exchange) throws IOException {
		Map<String, String> q = query(exchange);
		String report = "type=" + q.get("type") + " message=" + q.get("message");
		System.out.println("report: " + report);
		reports.add(report);
		send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
	}
}
