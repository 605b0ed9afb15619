package app.so.xueya.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the maker's update server and download server, which cannot be had (replaces
 * ServerConfig.updateUrl / downloadUrl and the download addresses in the update reply and the
 * product list). A small HTTP server of our own on 127.0.0.1:
 * <ul>
 * <li>any path ending in ".aspx" (the update query) is answered with the content of the reply file
 * it was given, read anew at each request;</li>
 * <li>any other path is served from the given folder (by the path's last part), with
 * Content-Length, or 404 when there is no such file.</li>
 * </ul>
 * Run by itself: {@code java app.so.xueya.stub.UpdateServer replyFile folder [port]}; it prints its
 * base URL, e.g. http://127.0.0.1:8080/ . Point ServerConfig.updateUrl at base + "oxy/Update.aspx"
 * and the reply's UpdateUrl at base + "file.apk".
 */
public final class UpdateServer implements HttpHandler {

	private final File replyFile;
	private final File folder;
	private final HttpServer server;
	/** path and query of every request, in order */
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public UpdateServer(File replyFile, File folder, int port) throws IOException {
		this.replyFile = replyFile;
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	/** base URL ending in "/" */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public List<String> requests() {
		return requests;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		requests.add(ex.getRequestURI().toString());
		File file;
		if (path.toLowerCase().endsWith(".aspx")) {
			file = replyFile;
		} else {
			file = new File(folder, path.substring(path.lastIndexOf('/') + 1));
		}
		if (file == null || !file.isFile()) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		ex.sendResponseHeaders(200, body.length > 0 ? body.length : -1); // sets Content-Length
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		if (args.length < 2) {
			System.err.println("usage: UpdateServer replyFile folder [port]");
			System.exit(2);
		}
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 8080;
		UpdateServer s = new UpdateServer(new File(args[0]), new File(args[1]), port);
		System.out.println("UpdateServer on " + s.baseUrl());
	}
}
