/*
 * Stand-in for the company's delivery server, which can't be had here: a small HTTP server on the
 * JDK's com.sun.net.httpserver that speaks the app's text format (records joined by '#', fields
 * by '|').
 *   GET /users                                   the users of the data file, one user a line
 *   GET /stopcomplete?route=R&stop=S&cust=C      records a completed stop, answers OK
 *   GET /stopskipped?route=R&stop=S&cust=C       records a skipped stop, answers OK
 * Run: java stubs/server/DeliveryServer.java PORT USERS_FILE
 * Tests start it in-process: new DeliveryServer(0, usersFile), then port() and stop().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class DeliveryServer {
    private final HttpServer server;
    private final Path usersFile;
    /** Stops recorded so far, as "route|stop|cust"; a repeat is kept once. */
    public final Set<String> completed = Collections.synchronizedSet(new LinkedHashSet<>());
    public final Set<String> skipped = Collections.synchronizedSet(new LinkedHashSet<>());

    public DeliveryServer(int port, Path usersFile) throws IOException {
        this.usersFile = usersFile;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/users", this::users);
        server.createContext("/stopcomplete", exchange -> record(exchange, completed));
        server.createContext("/stopskipped", exchange -> record(exchange, skipped));
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void users(HttpExchange exchange) throws IOException {
        String users = Files.readAllLines(usersFile, StandardCharsets.UTF_8).stream()
                .map(String::trim).filter(line -> !line.isEmpty()).collect(Collectors.joining("#"));
        answer(exchange, 200, users);
    }

    private void record(HttpExchange exchange, Set<String> stops) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8),
                    keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
        }
        String route = query.get("route"), stop = query.get("stop"), cust = query.get("cust");
        if (route == null || stop == null || cust == null) {
            answer(exchange, 400, "route, stop and cust are required");
            return;
        }
        if (stops.add(route + "|" + stop + "|" + cust))
            System.out.println(exchange.getRequestURI().getPath().substring(1) + " route=" + route + " stop=" + stop + " cust=" + cust);
        answer(exchange, 200, "OK");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        DeliveryServer server = new DeliveryServer(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Listening on http://127.0.0.1:" + server.port() + " with the users of " + args[1]);
    }
}
