// Replacement for the app's web API, on the JDK's own HTTP server: getApiKey.php issues a key to the
// accounts it holds, getAprilFoolSMS.php answers its SMS records to a key it issued; 404 elsewhere.
// The app's https requests come through a proxy in front, their TLS ended with the javax.net.ssl.keyStore.
package webapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class ApiServer {
	private final Set<String> accounts = new HashSet<>();
	private final Set<String> keys = ConcurrentHashMap.newKeySet();
	private final String sms;

	private ApiServer(String accountsFile, String smsFile) throws IOException {
		for (String line : Files.readAllLines(Path.of(accountsFile)))
			if (!line.isBlank()) accounts.add(String.join(" ", line.trim().split("\\s+")));
		sms = Files.readString(Path.of(smsFile));
	}

	/** Starts the API and its proxy; answers the proxy's port. */
	public static int start(String accountsFile, String smsFile, String... roots) throws IOException {
		ApiServer api = new ApiServer(accountsFile, smsFile);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		for (String root : roots) {
			server.createContext(root + "getApiKey.php", api::getApiKey);
			server.createContext(root + "getAprilFoolSMS.php", api::getAprilFoolSMS);
		}
		server.start();
		ServerSocket proxy = new ServerSocket(0, 0, server.getAddress().getAddress());
		new Thread(() -> {
			while (true) try {
				Socket client = proxy.accept();
				BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
				while (!request.readLine().isEmpty()) ; // CONNECT host:443 and its headers
				client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
				SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(client, null, 0, true);
				tls.setUseClientMode(false);
				Socket plain = new Socket("127.0.0.1", server.getAddress().getPort());
				relay(tls.getInputStream(), plain.getOutputStream());
				relay(plain.getInputStream(), tls.getOutputStream());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		return proxy.getLocalPort();
	}

	private static void relay(InputStream in, OutputStream out) {
		new Thread(() -> {
			try (out) {
				in.transferTo(out);
			} catch (IOException e) {
				// the other side closed
			}
		}).start();
	}

	private void getApiKey(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		String answer = "{\"status\":\"false\",\"Message\":\"Invalid username, package or secret key\",\"ApiKey\":\"\"}";
		if (accounts.contains(form.get("username") + " " + form.get("packageid") + " " + form.get("secretkey"))) {
			String key = UUID.randomUUID().toString();
			keys.add(key);
			answer = "{\"status\":\"true\",\"Message\":\"ApiKey Fetch Successfully\",\"ApiKey\":\"" + key + "\"}";
		}
		reply(exchange, answer);
	}

	private void getAprilFoolSMS(HttpExchange exchange) throws IOException {
		reply(exchange, keys.contains(form(exchange).get("ApiKey"))
				? "{\"status\":\"true\",\"data\":" + sms + "}"
				: "{\"status\":\"false\",\"Message\":\"Invalid ApiKey\"}");
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2)
				form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8), URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
		}
		return form;
	}

	private static void reply(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
