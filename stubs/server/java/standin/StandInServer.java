// Stand-in for the dealer platform's servers (login, token, advertiser and stock SOAP services, make/model/variant
// and vehicle-spec REST service, image server, upgrade file), so the app can be run and tested on this machine.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One HTTP server on 127.0.0.1 that answers every path the app requests. SOAP calls go to
 * {@link SoapServices}, which holds the accounts, access keys, stock items and media; the REST
 * answers come from {@code metadata.json} in the data folder.
 */
public class StandInServer {

    /** Data folder used when none is given, relative to the project root. */
    public static final String DEFAULT_DATA_DIR = "stubs/server/data";

    private static final String MMV = "/merlin-service-mmv/mmv";
    private static final String IMAGE_VIEW = "/merlin-image-server/view/";
    private static final String UPGRADE_FILE = "/MobileForceUpdate.txt";
    private static final String JSON = "application/json; charset=utf-8";

    private final Gson gson = new Gson();
    private final JsonObject metadata;
    private final JsonObject upgrade;
    private final SoapServices soap;
    private HttpServer server;

    /** Loads the data files from {@link #DEFAULT_DATA_DIR}. */
    public StandInServer() throws IOException {
        this(Paths.get(DEFAULT_DATA_DIR));
    }

    /** Loads {@code accounts.json}, {@code metadata.json} and {@code upgrade.json} from the given folder. */
    public StandInServer(Path dataDir) throws IOException {
        metadata = read(dataDir.resolve("metadata.json")).getAsJsonObject();
        upgrade = read(dataDir.resolve("upgrade.json")).getAsJsonObject();
        soap = new SoapServices(read(dataDir.resolve("accounts.json")).getAsJsonObject().getAsJsonArray("accounts"),
                categoriesByGroup(), channelsByGroup());
    }

    /**
     * Starts listening on 127.0.0.1.
     *
     * @param port the port, 0 for a free one
     * @return the port listened on
     */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        soap.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort());
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Sets the minimum app version (versionCode) that the upgrade file demands. */
    public synchronized void setMinimumAppVersion(int versionCode) {
        upgrade.getAsJsonObject("mobileForceUpdate").addProperty("ADE", Integer.toString(versionCode));
    }

    /** Adds a dealer account with all four channel rights ENABLED. */
    public synchronized void addAccount(String username, String password, int dealerId, boolean blocked) {
        soap.addAccount(username, password, dealerId, blocked);
    }

    /**
     * Puts a stock item for a dealer as if it had been created elsewhere (version 1, dates now).
     *
     * @param channel  Truck, Van, Plant or Farm
     * @param fields   direct children of the stock item by element name (protocol.md 2.8), e.g. make,
     *                 category; price, priceTrade, priceExtra go into its advert; categoryGroup is
     *                 inferred from the category when not given
     * @param mediaIds ids returned by {@link #addMedia(byte[])}, in photo order
     * @return the new stock item id
     */
    public synchronized String putStockItem(int dealerId, String channel, Map<String, String> fields, String... mediaIds) {
        return soap.putStockItem(dealerId, channel, fields, Arrays.asList(mediaIds));
    }

    /** Changes fields of a stored stock item as if it had been edited elsewhere (version + 1, updatedDate now). */
    public synchronized void changeStockItem(String stockItemId, Map<String, String> fields) {
        soap.changeStockItem(stockItemId, fields);
    }

    /** Removes a stock item as if it had been deleted elsewhere. */
    public synchronized void removeStockItem(String stockItemId) {
        soap.removeStockItem(stockItemId);
    }

    /** Stores an image as CreateMedia would and returns its media id. */
    public synchronized String addMedia(byte[] bytes) {
        return soap.addMedia(bytes);
    }

    /** Ids of the dealer's stored stock items, oldest first. */
    public synchronized List<String> getStockItemIds(int dealerId) {
        return soap.getStockItemIds(dealerId);
    }

    /**
     * Values of the stored item's direct children with this name: the {@code id} attribute where
     * the child has one (adverts, mediaReferences), else its text (features gives the feature names).
     */
    public synchronized List<String> getStockItemValues(String stockItemId, String name) {
        return soap.getStockItemValues(stockItemId, name);
    }

    /** Starts the server: {@code StandInServer [port [dataDir]]}, port 8089 by default. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dataDir = Paths.get(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        int actualPort = new StandInServer(dataDir).start(port);
        System.out.println("Stand-in dealer platform server on http://127.0.0.1:" + actualPort);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            synchronized (this) {
                route(exchange);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

        if ("POST".equals(method) && SoapServices.SERVICE_PATHS.contains(path)) {
            byte[] request = exchange.getRequestBody().readAllBytes();
            String host = exchange.getRequestHeaders().getFirst("Host");
            SoapServices.Reply reply = soap.handle(path, exchange.getRequestHeaders().getFirst("SOAPAction"), request,
                    host != null ? "http://" + host : null);
            send(exchange, reply.status, "text/xml; charset=UTF-8", reply.body);
        } else if (!"GET".equals(method)) {
            send(exchange, 405, "text/plain", new byte[0]);
        } else if (path.equals(MMV + "/lastupdate/get/v1")) {
            sendJson(exchange, lastUpdate());
        } else if (path.equals(MMV + "/metadata/get/v3")) {
            sendJson(exchange, perGroup("mmvLookup", query, true));
        } else if (path.equals(MMV + "/vehiclespec/attributes/get/v1")) {
            sendJson(exchange, perGroup("stockMetadata", query, false));
        } else if (path.equals(MMV + "/keywordtag/get/v1")) {
            JsonObject response = new JsonObject();
            response.add("keywordTags", metadata.get("keywordTags"));
            sendJson(exchange, response);
        } else if (path.equals(MMV + "/vehiclespec/vehicleSpecsLookup")) {
            sendJson(exchange, vehicleSpecs(query));
        } else if (path.equals(MMV + "/vehiclespec/featuresbyatmmv")) {
            JsonObject response = new JsonObject();
            JsonElement categories = metadata.getAsJsonObject("featuresByAtmmvcode").get(query.get("atmmvcode"));
            response.add("categories", categories != null ? categories : new JsonObject());
            sendJson(exchange, response);
        } else if (path.startsWith(IMAGE_VIEW)) {
            byte[] image = soap.getMedia(path.substring(IMAGE_VIEW.length()));
            if (image != null) {
                send(exchange, 200, "image/jpeg", image);
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } else if (path.equals(UPGRADE_FILE)) {
            JsonObject response = new JsonObject();
            response.add("mobileForceUpdate", upgrade.get("mobileForceUpdate"));
            send(exchange, 200, "text/plain; charset=utf-8", gson.toJson(response).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
        }
    }

    /** channel -> category group -> {"vehicle": ms, "stock": ms}. */
    private JsonObject lastUpdate() {
        JsonObject channels = new JsonObject();
        for (Map.Entry<String, JsonElement> group : groups().entrySet()) {
            JsonObject groupData = group.getValue().getAsJsonObject();
            channelObject(channels, groupData.get("channel").getAsString()).add(group.getKey(), groupData.get("lastUpdate"));
        }
        JsonObject response = new JsonObject();
        response.add("lastUpdate", channels);
        return response;
    }

    /**
     * channel -> category group -> data, for the groups named in the {@code categoryGroup}
     * parameter (all when absent) whose channel is in the {@code channel} parameter (all when absent).
     * The mmv data goes as {"mmv": ...}; stock metadata is the common part overlaid with the group's own.
     */
    private JsonObject perGroup(String key, Map<String, String> query, boolean mmv) {
        List<String> channelNames = splitParam(query.get("channel"));
        List<String> groupNames = splitParam(query.get("categoryGroup"));
        JsonObject channels = new JsonObject();
        for (Map.Entry<String, JsonElement> group : groups().entrySet()) {
            JsonObject groupData = group.getValue().getAsJsonObject();
            String channel = groupData.get("channel").getAsString();
            if ((groupNames.isEmpty() || containsIgnoreCase(groupNames, group.getKey()))
                    && (channelNames.isEmpty() || containsIgnoreCase(channelNames, channel))) {
                JsonObject value = new JsonObject();
                if (mmv) {
                    value.add("mmv", groupData.get("mmv"));
                } else {
                    value = metadata.getAsJsonObject("commonStockMetadata").deepCopy();
                    for (Map.Entry<String, JsonElement> own : groupData.getAsJsonObject("stockMetadata").entrySet()) {
                        value.add(own.getKey(), own.getValue());
                    }
                }
                channelObject(channels, channel).add(group.getKey(), value);
            }
        }
        JsonObject response = new JsonObject();
        response.add(key, channels);
        return response;
    }

    /**
     * VIN lookup (has {@code categoryGroup}): the specs with that VIN in that group. Lookup by spec
     * (no {@code categoryGroup}): the specs with that VIN, or with that make, model and variant.
     */
    private JsonObject vehicleSpecs(Map<String, String> query) {
        String vin = query.getOrDefault("vin", "");
        String group = query.get("categoryGroup");
        JsonArray results = new JsonArray();
        for (JsonElement element : metadata.getAsJsonArray("vehicleSpecs")) {
            JsonObject spec = element.getAsJsonObject();
            boolean sameVin = !vin.isEmpty() && vin.equalsIgnoreCase(spec.get("vin").getAsString());
            boolean matches = group != null
                    ? sameVin && group.equalsIgnoreCase(spec.get("categoryGroup").getAsString())
                    : sameVin || (sameText(query.get("make"), spec, "make") && sameText(query.get("model"), spec, "model")
                            && sameText(query.get("variant"), spec, "variant"));
            if (matches) {
                JsonObject result = spec.deepCopy();
                result.remove("vin");
                result.remove("categoryGroup");
                results.add(result);
            }
        }
        JsonObject response = new JsonObject();
        response.add("results", results);
        return response;
    }

    private Map<String, List<String>> categoriesByGroup() {
        Map<String, List<String>> result = new HashMap<>();
        for (Map.Entry<String, JsonElement> group : groups().entrySet()) {
            JsonObject categories = group.getValue().getAsJsonObject().getAsJsonObject("stockMetadata")
                    .getAsJsonObject("categorySubcategory");
            result.put(group.getKey(), new ArrayList<>(categories.keySet()));
        }
        return result;
    }

    private Map<String, String> channelsByGroup() {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, JsonElement> group : groups().entrySet()) {
            result.put(group.getKey(), group.getValue().getAsJsonObject().get("channel").getAsString());
        }
        return result;
    }

    private JsonObject groups() {
        return metadata.getAsJsonObject("categoryGroups");
    }

    private static JsonObject channelObject(JsonObject channels, String channel) {
        if (!channels.has(channel)) {
            channels.add(channel, new JsonObject());
        }
        return channels.getAsJsonObject(channel);
    }

    private static boolean sameText(String value, JsonObject spec, String key) {
        return value != null && !value.isEmpty() && spec.has(key) && value.equalsIgnoreCase(spec.get(key).getAsString());
    }

    private static boolean containsIgnoreCase(List<String> values, String value) {
        for (String v : values) {
            if (v.equalsIgnoreCase(value)) {
                return true;
            }
        }
        return false;
    }

    private static List<String> splitParam(String value) {
        return value == null || value.isEmpty() ? Collections.emptyList() : Arrays.asList(value.split(";"));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> result = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                result.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return result;
    }

    private static JsonElement read(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private void sendJson(HttpExchange exchange, JsonObject body) throws IOException {
        send(exchange, 200, JSON, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
