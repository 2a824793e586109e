/*
 * Replacement for the maker's more-apps server, which can't be had: serves the list of the maker's
 * other apps (made-up ones) from this machine at /apps, one app a line as package, tab, name.
 * Start it with: java -cp target/classes nu.more.server.MoreAppServer [port, default 8765]
 */
package nu.more.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class MoreAppServer {

	private static final String[][] APPS = { { "nu.dratara.flashlight", "Flashlight" },
			{ "nu.dratara.compass", "Compass" }, { "nu.dratara.level", "Bubble Level" } };

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/apps", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				StringBuilder list = new StringBuilder();
				for (String[] app : APPS) {
					list.append(app[0]).append('\t').append(app[1]).append('\n');
				}
				byte[] body = list.toString().getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("more-apps server at http://localhost:" + server.getAddress().getPort() + "/apps");
	}
}
