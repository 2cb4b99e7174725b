// Stands in for the app's content server (stickers, frames, backgrounds, effects, text backgrounds,
// stock photos, wallpapers), which can't be had: it answers the same protocol from a folder of
// pictures with one subfolder per category.
package com.BrileDor.CatFace.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * POST form fields "type" and "category" to /api: the answer is a JSON array of {"id": URL} for the
 * pictures in folder/category/ (a "...Thumb..." picture is the twin of its "...Original..." one and
 * is served, not listed); an unknown category gets []. GET /content/category/name serves a picture.
 */
public class ContentServer {

	private final HttpServer	server;
	private final File			folder;

	private ContentServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/api", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				list(exchange);
			}
		});
		server.createContext("/content/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
	}

	public static ContentServer start(int port, File folder) throws IOException {
		return new ContentServer(port, folder);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void list(HttpExchange exchange) throws IOException {
		String category = null;
		String form = readAll(exchange.getRequestBody());
		if (exchange.getRequestURI().getRawQuery() != null) {
			form = exchange.getRequestURI().getRawQuery() + "&" + form;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals("category")) {
				category = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			}
		}
		StringBuilder json = new StringBuilder("[");
		File dir = category == null || category.contains("/") || category.contains("..") ? null : new File(folder, category);
		String[] names = dir != null && dir.isDirectory() ? dir.list() : new String[0];
		Arrays.sort(names);
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/content/" + category + "/";
		for (String name : names) {
			if (!name.contains("Thumb")) {
				json.append(json.length() > 1 ? "," : "").append("{\"id\":\"").append(base).append(name).append("\"}");
			}
		}
		send(exchange, 200, "application/json", json.append("]").toString().getBytes("UTF-8"));
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/content/".length()), "UTF-8");
		File file = new File(folder, path);
		if (path.contains("..") || !file.isFile()) {
			send(exchange, 404, "text/plain", new byte[0]);
		} else {
			send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	/** Runs alone: ContentServer [port [folder]], by default 8089 and stubs/content. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File folder = new File(args.length > 1 ? args[1] : "stubs/content");
		start(port, folder);
		System.out.println("Content server on http://localhost:" + port + "/api serving " + folder.getAbsolutePath());
	}
}
