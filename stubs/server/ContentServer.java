/*
 * Stand-in for the template app's content server, which cannot be had here: it serves the files
 * of one folder over HTTP on this machine (GET, POST and HEAD; a missing file answers 404).
 * The folder content/ beside this file holds the template's content in the importer's XML form.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public class ContentServer {

	private final HttpServer server;

	/**
	 * Starts serving the folder on the loopback address at the given port (0 picks a free one).
	 */
	public ContentServer(final File folder, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> answer(exchange, new File(folder, exchange.getRequestURI().getPath())));
		server.start();
	}

	/**
	 * Serves the folder on the loopback port of the given address.
	 */
	public ContentServer(File folder, URI address) throws IOException {
		this(folder, address.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange, File file) throws IOException {
		exchange.getRequestBody().readAllBytes();
		if (!file.isFile()) {
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
		} else if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(file.length()));
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, -1);
		} else {
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, file.length());
			try (OutputStream body = exchange.getResponseBody()) {
				Files.copy(file.toPath(), body);
			}
		}
		exchange.close();
	}
}
