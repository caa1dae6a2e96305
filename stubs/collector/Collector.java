/*
 * Stand-in for the SDK's analytics collector (the server behind cf.analytics.example), which
 * cannot be had here. It is an HTTP server on 127.0.0.1: /events takes event uploads, keeps and
 * prints every event and answers 200; /config/update answers a ConfigRequest with the app's params
 * from a file of its own (lines of appId,key,value), compressed, or with 304 when the request's
 * etag is already current. The SDK reaches it through the system property peltarex.server.
 */
package collector;

import cn.peltarex.model.ConfigRequest;
import cn.peltarex.model.ConfigResponse;
import cn.peltarex.serial.ProtoInputStream;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DeflaterOutputStream;

public class Collector {
    public Path paramsFile = Paths.get("stubs/config-params.csv");
    public final List<JSONObject> events = new CopyOnWriteArrayList<>();
    /** The status of each /config/update answer, in order. */
    public final List<Integer> configStatuses = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    /** Starts on the given port of 127.0.0.1; 0 takes a free one. */
    public Collector(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/events", this::takeEvents);
        server.createContext("/config/update", this::updateConfig);
        server.start();
    }

    /** The value for the SDK's peltarex.server setting. */
    public String address() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The events received with this id, oldest first. */
    public List<JSONObject> events(String id) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : events) {
            if (id.equals(event.optString("id"))) {
                found.add(event);
            }
        }
        return found;
    }

    private void takeEvents(HttpExchange exchange) throws IOException {
        try {
            JSONArray batch = new JSONArray(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < batch.length(); i++) {
                events.add(batch.getJSONObject(i));
                System.out.println("collector received: " + batch.getJSONObject(i));
            }
            answer(exchange, 200, new byte[0]);
        } catch (JSONException e) {
            answer(exchange, 400, new byte[0]);
        }
    }

    private void updateConfig(HttpExchange exchange) throws IOException {
        ConfigRequest request = new ConfigRequest();
        request.readFrom(new ProtoInputStream(exchange.getRequestBody().readAllBytes()));
        ConfigResponse response = new ConfigResponse();
        TreeMap<String, String> params = new TreeMap<>();
        for (String line : Files.readAllLines(paramsFile)) {
            String[] fields = line.split(",", 3);
            if (fields.length == 3 && fields[0].equals(request.appId)) {
                params.put(fields[1], fields[2]);
            }
        }
        response.params.putAll(params);
        response.etag = Integer.toHexString(params.toString().hashCode());
        int status = response.etag.equals(request.etag) ? 304 : 200;
        configStatuses.add(status);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (status == 200) {
            try (DeflaterOutputStream out = new DeflaterOutputStream(body)) {
                out.write(response.toByteArray());
            }
        }
        answer(exchange, status, body.toByteArray());
    }

    private void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
