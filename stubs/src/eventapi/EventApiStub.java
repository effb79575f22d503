package eventapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the event's API, which can't be had here: a small HTTP server on 127.0.0.1 that
 * answers the app's four form-encoded PUTs under /API/MobileAPI/ and serves the photos under
 * /FileServer/, computing each answer from the request and the files in stubs/data.
 */
public class EventApiStub {

    private final HttpServer server;
    private final File dataDir;
    private final JsonArray users, events, visitors;
    /** Device ids that logged in, by user id. */
    private final Map<String, String> devices = new HashMap<>();
    private final List<Map<String, String>> leads = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public EventApiStub(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        users = read("users.json");
        events = read("events.json");
        visitors = read("visitors.json");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/API/MobileAPI/", this::api);
        server.createContext("/FileServer/", this::photo);
        server.start();
    }

    /** The address the app's Globals.WebServices are pointed at, ending in "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The leads SyncLeads has kept, each as element name to text. */
    public List<Map<String, String>> getLeads() {
        return leads;
    }

    public void stop() {
        server.stop(0);
    }

    private JsonArray read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private void api(HttpExchange exchange) throws IOException {
        if (!"PUT".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "text/plain", new byte[0]);
            return;
        }
        Map<String, String> form = parseForm(new String(readAll(exchange), StandardCharsets.UTF_8));
        String call = exchange.getRequestURI().getPath().substring("/API/MobileAPI/".length());
        JsonObject answer;
        synchronized (this) {
            switch (call) {
                case "Login": answer = login(form); break;
                case "EventDetails": answer = eventDetails(form); break;
                case "CODE_128VisitorDetails": answer = visitor(form); break;
                case "SyncLeads": answer = syncLeads(form); break;
                default:
                    send(exchange, 404, "text/plain", new byte[0]);
                    return;
            }
        }
        answer.addProperty("ReferenceID", Long.toString(System.nanoTime(), 36));
        send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject login(Map<String, String> form) {
        JsonObject answer = new JsonObject();
        JsonObject user = find(users, "LoginName", form.get("LoginName"));
        if (user == null || !user.get("Password").getAsString().equals(form.get("Password"))) {
            answer.addProperty("LoginStatus", "Invalid credentials");
            answer.addProperty("ApiStatus", "401");
            return answer;
        }
        devices.put(user.get("UserID").getAsString(), form.get("DeviceID"));
        JsonObject info = user.deepCopy();
        info.remove("Password");
        info.addProperty("LoggedIn", "1");
        answer.addProperty("LoginStatus", "Success");
        answer.add("UserInfo", info);
        answer.addProperty("ApiStatus", "200");
        return answer;
    }

    private JsonObject eventDetails(Map<String, String> form) {
        JsonObject user = find(users, "UserID", form.get("UserID"));
        JsonObject event = find(events, "EventID", form.get("EventID"));
        boolean valid = user != null && event != null && user.get("EventID").getAsString().equals(form.get("EventID"))
                && String.valueOf(form.get("DeviceID")).equals(devices.get(form.get("UserID")));
        return valid ? withStatus(event, 200) : withStatus(new JsonObject(), 404);
    }

    private JsonObject visitor(Map<String, String> form) {
        JsonObject visitor = find(visitors, "VisitorNumber", form.get("VisitorNumber"));
        return visitor == null ? withStatus(new JsonObject(), 404) : withStatus(visitor, 200);
    }

    /**
     * Keeps every LeadItem of the NewLeads XML. The app sends each "&" as "%26"; a lead from a user,
     * event or device that did not log in refuses the whole batch.
     */
    private JsonObject syncLeads(Map<String, String> form) {
        List<Map<String, String>> batch = new ArrayList<>();
        try {
            String xml = String.valueOf(form.get("NewLeads")).replace("%26", "&");
            NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("LeadItem");
            for (int i = 0; i < items.getLength(); i++) {
                Map<String, String> lead = new LinkedHashMap<>();
                NodeList fields = ((Element) items.item(i)).getChildNodes();
                for (int j = 0; j < fields.getLength(); j++) {
                    if (fields.item(j) instanceof Element) {
                        lead.put(fields.item(j).getNodeName(), fields.item(j).getTextContent());
                    }
                }
                JsonObject user = find(users, "UserID", lead.get("UserID"));
                if (user == null || !user.get("EventID").getAsString().equals(lead.get("EventID"))
                        || !String.valueOf(lead.get("DeviceID")).equals(devices.get(lead.get("UserID")))) {
                    return withStatus(new JsonObject(), 403);
                }
                batch.add(lead);
            }
        } catch (Exception e) {
            return withStatus(new JsonObject(), 400);
        }
        if (batch.isEmpty()) {
            return withStatus(new JsonObject(), 400);
        }
        leads.addAll(batch);
        JsonObject answer = new JsonObject();
        answer.addProperty("InsertionStatus", 1);
        answer.addProperty("XMlInsertUpdate", batch.size());
        return withStatus(answer, 200);
    }

    private void photo(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        File file = new File(new File(dataDir, "photos"), name);
        boolean known = path.startsWith("/FileServer/Event/Photos/") || path.startsWith("/FileServer/User/Photos/");
        if (!known || name.isEmpty() || !file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        }
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            JsonObject object = element.getAsJsonObject();
            if (value != null && object.get(key).getAsString().equalsIgnoreCase(value)) {
                return object;
            }
        }
        return null;
    }

    private static JsonObject withStatus(JsonObject object, int status) {
        JsonObject answer = object.deepCopy();
        answer.addProperty("ApiStatus", status);
        return answer;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        return exchange.getRequestBody().readAllBytes();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
