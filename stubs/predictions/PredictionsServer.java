/*
 * Stand-in for the predictions web API (v2 predictionsbyroute, JSON), which can't be reached from
 * here. It listens on loopback only and is reached as the JVM's HTTP proxy (http.proxyHost=127.0.0.1,
 * http.proxyPort=getPort()), so the app's URL stays as it is written. Each answer is computed from a
 * data file, read anew for every request: one stop a line, tab-separated,
 *   route  direction_id  direction_name  trip_id  stop_name  seconds_from_now
 * Blank lines and lines starting with # are skipped. A route that the file lacks gets an empty
 * "direction" array.
 */
package predictions;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PredictionsServer {
    private final HttpServer mServer;
    private final File mDataFile;
    private final AtomicInteger mRequests = new AtomicInteger();

    public PredictionsServer(File dataFile) throws IOException {
        mDataFile = dataFile;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/developer/api/v2/predictionsbyroute", this::answer);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** How many requests have been answered so far. */
    public int getRequestCount() {
        return mRequests.get();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        try {
            String route = routeOf(exchange.getRequestURI().getRawQuery());
            body = predictions(route, System.currentTimeMillis() / 1000).toString().getBytes(StandardCharsets.UTF_8);
        } catch (IOException | JSONException | RuntimeException e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        mRequests.incrementAndGet();
    }

    private static String routeOf(String query) {
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("route=")) {
                return URLDecoder.decode(pair.substring(6), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    /** The route's answer at the given time, in epoch seconds. */
    JSONObject predictions(String route, long now) throws IOException, JSONException {
        Map<String, JSONObject> directions = new LinkedHashMap<String, JSONObject>();
        Map<String, JSONObject> trips = new LinkedHashMap<String, JSONObject>();
        for (String line : Files.readAllLines(mDataFile.toPath(), StandardCharsets.UTF_8)) {
            String[] fields = line.split("\t");
            if (line.isBlank() || line.startsWith("#") || !fields[0].equals(route)) {
                continue;
            }
            if (fields.length != 6) {
                throw new IOException("Expected 6 tab-separated fields: " + line);
            }
            String directionKey = fields[1] + "\t" + fields[2];
            JSONObject direction = directions.get(directionKey);
            if (direction == null) {
                direction = new JSONObject().put("direction_id", fields[1]).put("direction_name", fields[2])
                        .put("trip", new JSONArray());
                directions.put(directionKey, direction);
            }
            JSONObject trip = trips.get(directionKey + "\t" + fields[3]);
            if (trip == null) {
                trip = new JSONObject().put("trip_id", fields[3]).put("stop", new JSONArray());
                trips.put(directionKey + "\t" + fields[3], trip);
                direction.getJSONArray("trip").put(trip);
            }
            long preDt = now + Long.parseLong(fields[5].trim());
            trip.getJSONArray("stop").put(new JSONObject().put("stop_name", fields[4]).put("pre_dt", String.valueOf(preDt)));
        }
        return new JSONObject().put("route_id", route).put("direction", new JSONArray(directions.values()));
    }
}
