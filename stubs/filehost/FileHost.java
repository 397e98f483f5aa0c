package filehost;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the file host files.example: a small HTTP server on this machine that serves the
 * files of one folder (stubs/filehost/files holds main.zip and salah.zip). proxyJvm() points the
 * JVM's HTTP proxy at it, so the app's http://files.example/&lt;pack&gt;.zip reaches it.
 */
public final class FileHost {

	/** The folder with the two packs, relative to the project's root. */
	public static final File FILES = new File("stubs/filehost/files");

	private final HttpServer server;

	public FileHost(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// Only a plain file name is served, never a path outside the folder.
			File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			exchange.getResponseHeaders().set("Content-Type", "application/zip");
			exchange.sendResponseHeaders(200, file.length());
			try (OutputStream body = exchange.getResponseBody()) {
				Files.copy(file.toPath(), body);
			}
		});
	}

	/** Starts serving and points the JVM's HTTP proxy at this host. */
	public FileHost start() {
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
