// Base of the ad servers' stand-ins: a plain HTTP server on loopback that prints each request it
// receives and answers it from answer(path, query), a null answer being a 404.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public abstract class LoopbackServer implements HttpHandler {
    private final HttpServer server;

    protected LoopbackServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** The server's own address, ending in "/". */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    protected abstract String answer(String path, Map<String, String> query);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        System.out.println(getClass().getSimpleName() + " received " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        String body = answer(exchange.getRequestURI().getPath(), query);
        byte[] bytes = (body == null ? "not found" : body).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", body != null && body.startsWith("{") ? "application/json" : "text/html; charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
