// Stand-in for the school portal's parents web service, which can't be reached from here: a small
// HTTP server on 127.0.0.1 that answers login.php and revision_request.php from the accounts in a
// JSON data file (accounts.json beside it). Revision requests are kept in memory only.
// Run: java -cp <classes with org.json> portal.SchoolPortal PORT [DATA_FILE]
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolPortal implements HttpHandler {

    public final JSONArray accounts;
    // Every form received, in order, and every revision request accepted.
    public final List<Map<String, String>> requests = new ArrayList<>();
    public final List<Map<String, String>> revisions = new ArrayList<>();
    public HttpServer server;

    public SchoolPortal(File data) throws Exception {
        accounts = new JSONArray(new String(Files.readAllBytes(data.toPath()), "UTF-8"));
    }

    /** Starts a portal on 127.0.0.1; port 0 takes a free one (server.getAddress() tells which). */
    public static SchoolPortal start(int port, File data) throws Exception {
        SchoolPortal portal = new SchoolPortal(data);
        portal.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        portal.server.createContext("/", portal);
        portal.server.start();
        return portal;
    }

    public static void main(String[] args) throws Exception {
        SchoolPortal portal = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/portal/accounts.json"));
        System.out.println("School portal on http://127.0.0.1:" + portal.server.getAddress().getPort() + "/api/parents/");
    }

    @Override
    public void handle(HttpExchange exchange) throws java.io.IOException {
        Map<String, String> form = readForm(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        JSONObject reply;
        synchronized (this) {
            requests.add(form);
            try {
                if (path.endsWith("/login.php")) {
                    reply = login(form);
                } else if (path.endsWith("/revision_request.php")) {
                    reply = revisionRequest(form);
                } else {
                    reply = error("Unknown request.");
                }
            } catch (JSONException e) {
                throw new java.io.IOException(e);
            }
        }
        byte[] body = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject login(Map<String, String> form) throws JSONException {
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            if (account.optString("Username").equalsIgnoreCase(form.getOrDefault("Username", ""))
                    && account.optString("Password").equals(form.get("Password"))) {
                JSONObject reply = ok();
                for (String key : new String[]{"AccountId", "Username", "Type", "Edit", "Child"}) {
                    reply.put(key, account.opt(key));
                }
                return reply;
            }
        }
        return error("Invalid username or password.");
    }

    private JSONObject revisionRequest(Map<String, String> form) throws JSONException {
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject account = accounts.optJSONObject(i);
            JSONObject child = account.optJSONObject("Child");
            if (account.optString("AccountId").equals(form.get("AccountId"))
                    && child.optString("RegistrationNo").equals(form.get("RegistrationNo"))) {
                JSONObject parent = child.optJSONObject("M".equals(form.get("Type")) ? "MotherInfo" : "FatherInfo");
                parent.put("RevisionRequest", "Y");
                revisions.add(form);
                return ok().put("Message", "Your revision request has been submitted.");
            }
        }
        return error("Unknown account.");
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("Status", "OK");
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("Status", "Error").put("Message", message);
    }

    private static Map<String, String> readForm(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
