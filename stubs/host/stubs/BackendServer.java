/*
 * Stand-in for the app's backend server and for Stripe's charges endpoint, which can't be had here.
 * It serves the calls of route/ApiInterface under /api/ and PaymentAPI's POST charges under
 * /stripe/v1/ on 127.0.0.1, working on the data of stubs/host/backend.json and on the orders,
 * charges and contact messages it is sent. Charges are declined (HTTP 402) until a test's own call
 * of acceptCharges(true).
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendServer {
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    private static BackendServer instance;

    final JsonObject data;
    public final JsonArray orders;
    public final List<Map<String, String>> contactMessages = new ArrayList<>();
    /** "METHOD path" of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    final Set<String> charges = new HashSet<>();
    volatile boolean acceptCharges;
    final String baseUrl;

    /** Starts the server once per JVM, on a free port, and returns it. */
    public static synchronized BackendServer start() throws IOException {
        if (instance == null) {
            instance = new BackendServer();
        }
        return instance;
    }

    BackendServer() throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get("stubs/host/backend.json")),
                StandardCharsets.UTF_8)).getAsJsonObject();
        orders = data.getAsJsonArray("orders");
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String apiUrl() {
        return baseUrl + "api/";
    }

    public String stripeUrl() {
        return baseUrl + "stripe/v1/";
    }

    public void acceptCharges(boolean accept) {
        acceptCharges = accept;
    }

    public synchronized JsonObject order(int id) {
        return find("orders", String.valueOf(id));
    }

    synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        Map<String, String> p = params(exchange.getRequestURI().getRawQuery());
        p.putAll(params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        int code = 200;
        JsonObject reply;
        // Any HTTP method on this path creates a charge here, while on Stripe a GET on the charges
        // path lists charges instead.
        if (path.equals("/stripe/v1/charges")) {
            reply = charge(p);
            code = reply.has("error") ? 402 : 200;
        } else if (path.startsWith("/api/")) {
            reply = api(path.substring("/api/".length()), p);
        } else {
            reply = reply(false, "Unknown call " + path);
            code = 404;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JsonObject api(String path, Map<String, String> p) {
        switch (path) {
            case "data":
                return data(p.get("product_id"));
            case "manufacturers":
            case "networks":
            case "countries":
                return with(reply(true, ""), path, data.get(path));
            case "faq": {
                JsonObject faq = data.getAsJsonObject("faq");
                String language = faq.has(p.get("language")) ? p.get("language") : "en";
                return with(reply(true, ""), "faq", faq.get(language));
            }
            case "get-settings":
                return with(reply(true, ""), "settings", data.get("settings"));
            case "imei-services":
                return with(reply(true, ""), "services", data.get("imei_services"));
            case "validate-order":
                return validateOrder(p);
            case "orders":
                return createOrder(p);
            case "check-order-status":
                return checkOrderStatus(p.get("email"));
            case "contact":
                return contact(p);
            case "freeimeiapp/imei-service/orders":
                return createImeiServiceOrder(p);
        }
        if (path.matches("orders/\\d+")) {
            return orderDetail(path.substring("orders/".length()));
        }
        if (path.matches("orders/\\d+/pay")) {
            return pay(path.split("/")[1], p);
        }
        return reply(false, "Unknown call " + path);
    }

    JsonObject data(String productId) {
        JsonObject reply = reply(true, "");
        for (String list : new String[]{"manufacturers", "networks", "countries"}) {
            reply.add(list, data.get(list));
        }
        JsonArray products = new JsonArray();
        JsonArray models = new JsonArray();
        for (JsonElement product : data.getAsJsonArray("products")) {
            if (productId == null || productId.equals(str(product, "id"))) {
                products.add(product);
            }
        }
        for (JsonElement model : data.getAsJsonArray("models")) {
            if (productId == null || productId.equals(str(model, "product_id"))) {
                models.add(model);
            }
        }
        reply.add("products", products);
        reply.add("models", models);
        reply.add("settings", data.get("settings"));
        return reply;
    }

    JsonObject validateOrder(Map<String, String> p) {
        if (!validEmail(p)) {
            return reply(false, "The email is invalid.");
        }
        if (p.get("imei") == null || !p.get("imei").matches("\\d{15}")) {
            return reply(false, "The IMEI must have 15 digits.");
        }
        if (find("models", p.get("model_id")) == null) {
            return reply(false, "Unknown model.");
        }
        return reply(true, "The order is valid.");
    }

    JsonObject createOrder(Map<String, String> p) {
        JsonObject model = find("models", p.get("model_id"));
        if (model == null) {
            return reply(false, "Unknown model.");
        }
        boolean paid = str(model, "is_paid").equals("1");
        if (paid && !charges.contains(p.get("charge_id"))) {
            return reply(false, "This model must be paid first.");
        }
        JsonObject order = newOrder(p, "email", "imei", "prd", "mep", "model_id", "device_id", "payment_gateway");
        order.addProperty("payment_id", p.get("charge_id"));
        order.addProperty("is_paid", paid ? 1 : 0);
        order.addProperty("is_imei_service", 0);
        order.add("cost", model.get("cost"));
        order.add("delivery_time", model.get("delivery_time"));
        return with(reply(true, "Your order #" + str(order, "id") + " has been received."), "order", nest(order));
    }

    JsonObject createImeiServiceOrder(Map<String, String> p) {
        JsonObject service = find("imei_services", p.get("imei_service_id"));
        if (service == null) {
            return reply(false, "Unknown IMEI service.");
        }
        if (!validEmail(p)) {
            return reply(false, "The email is invalid.");
        }
        boolean paid = "paid".equals(p.get("cost_type"));
        if (!paid && !str(service, "is_free").equals("1")) {
            return reply(false, "This service is not free.");
        }
        JsonObject order = newOrder(p, "email", "imei", "prd", "serial_number", "imei_service_id", "service_type", "device_id", "app_name");
        order.addProperty("is_paid", 0);
        order.addProperty("is_imei_service", 1);
        order.addProperty("cost", paid ? str(service, "cost") : "0");
        order.add("delivery_time", service.get("delivery_time"));
        String id = str(order, "id");
        return with(reply(true, paid ? "Order #" + id + " is waiting for its payment."
                : "Your IMEI service order #" + id + " has been received."), "order", nest(order));
    }

    JsonObject newOrder(Map<String, String> p, String... fields) {
        JsonObject order = new JsonObject();
        order.addProperty("id", orders.size() == 0 ? 1 : orders.get(orders.size() - 1).getAsJsonObject().get("id").getAsInt() + 1);
        for (String field : fields) {
            order.addProperty(field, p.get(field));
        }
        order.addProperty("order_status", "pending");
        order.addProperty("created_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        orders.add(order);
        return order;
    }

    JsonObject pay(String id, Map<String, String> p) {
        JsonObject order = find("orders", id);
        if (order == null) {
            return reply(false, "Order #" + id + " was not found.");
        }
        if (!charges.contains(p.get("payment_id"))) {
            return reply(false, "The payment was not found.");
        }
        order.addProperty("is_paid", 1);
        order.addProperty("payment_id", p.get("payment_id"));
        order.addProperty("payment_gateway", p.get("payment_gateway"));
        order.addProperty("payment_data", p.get("payment_data"));
        return with(reply(true, "Thank you, order #" + id + " is paid."), "order", nest(order));
    }

    JsonObject checkOrderStatus(String email) {
        JsonArray found = new JsonArray();
        for (JsonElement order : orders) {
            if (str(order, "email").equalsIgnoreCase(email)) {
                found.add(nest(order.getAsJsonObject()));
            }
        }
        return with(reply(true, found.size() + " orders found."), "orders", found);
    }

    JsonObject orderDetail(String id) {
        JsonObject order = find("orders", id);
        if (order == null) {
            return reply(false, "Order #" + id + " was not found.");
        }
        String message = String.format(str(data.get("status_messages"), str(order, "order_status")), order.get("id").getAsInt());
        return with(reply(true, message), "order", nest(order));
    }

    JsonObject contact(Map<String, String> p) {
        if (!validEmail(p)) {
            return reply(false, "The email is invalid.");
        }
        contactMessages.add(p);
        return reply(true, "Thank you " + p.get("name") + ", we will answer you at " + p.get("email") + ".");
    }

    /**
     * Stripe rejects calls without a valid secret key as a bearer token with 401; this stub reads
     * no header, so any key, or none, is accepted.
     */
    JsonObject charge(Map<String, String> p) {
        JsonObject reply = new JsonObject();
        // Stripe declines a card with 402 and an error object that also has a type such as
        // card_error and a code; this stub sends only a message, and it declines every charge
        // while acceptCharges is false, whatever the card.
        if (!acceptCharges) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "Your card was declined.");
            reply.add("error", error);
            return reply;
        }
        // Stripe charge ids are ch_ followed by a random string; here they count up from ch_1 for
        // as long as the JVM runs.
        String id = "ch_" + (charges.size() + 1);
        charges.add(id);
        reply.addProperty("id", id);
        // Stripe returns amount as an integer in the currency's smallest unit, source as a card
        // object, and fields such as object, status and paid. This stub echoes the posted strings
        // unchecked, so a missing one becomes JSON null, and it omits the other fields.
        reply.addProperty("amount", p.get("amount"));
        reply.addProperty("currency", p.get("currency"));
        reply.addProperty("source", p.get("source"));
        return reply;
    }

    /** A copy of the order with its manufacturer, network and country, or its IMEI service. */
    JsonObject nest(JsonObject order) {
        JsonObject nested = order.deepCopy();
        if (str(order, "is_imei_service").equals("1")) {
            nested.add("imei_service", find("imei_services", str(order, "imei_service_id")));
            return nested;
        }
        JsonObject product = find("products", str(find("models", str(order, "model_id")), "product_id"));
        for (String name : new String[]{"manufacturer", "network", "country"}) {
            String id = str(product, name + "_id");
            nested.addProperty(name + "_id", id);
            nested.add(name, find(name.equals("country") ? "countries" : name + "s", id));
        }
        return nested;
    }

    JsonObject find(String list, String id) {
        JsonArray items = list.equals("orders") ? orders : data.getAsJsonArray(list);
        for (JsonElement item : items) {
            if (str(item, "id").equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean validEmail(Map<String, String> p) {
        return p.get("email") != null && p.get("email").matches(EMAIL);
    }

    static String str(JsonElement object, String name) {
        JsonElement value = object == null ? null : object.getAsJsonObject().get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static JsonObject reply(boolean status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }

    static JsonObject with(JsonObject reply, String name, JsonElement value) {
        reply.add(name, value);
        return reply;
    }

    static Map<String, String> params(String text) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return params;
    }
}
