/*
 * Stand-in for the app's HTTP/JSON backend, which can't be had here. A small working replacement,
 * on the JDK's HTTP server at localhost, that keeps its data in memory, seeded from stubs/seed.json,
 * and answers every call the app makes from that data.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendStub {

    /** Status labels by code: 1 Pickup Requested ... 6 Collected Material. */
    static final String[] STATUS = {null, "Pickup Requested", "Pickup Scheduled", "In Transit", "Delivered", "Rejected", "Collected Material"};
    static final DateTimeFormatter LIST_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter SCHEDULE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public final Map<String, JsonObject> drivers = new LinkedHashMap<>();
    public final Map<String, JsonObject> vehicles = new LinkedHashMap<>();
    /** Bookings by id; "when" holds the booking's date and time, "requested" its request date. */
    public final Map<String, JsonObject> bookings = new LinkedHashMap<>();
    /** The form of booking_date_time: one that java.util.Date.parse reads, unless a test sets another. */
    public volatile DateTimeFormatter detailDate = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss");
    /** Each call received, as "METHOD path". */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public BackendStub(int port) throws IOException {
        JsonObject seed = JsonParser.parseString(Files.readString(Path.of("stubs/seed.json"))).getAsJsonObject();
        LocalDate today = LocalDate.now();
        for (JsonElement e : seed.getAsJsonArray("drivers")) {
            drivers.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("vehicles")) {
            vehicles.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("bookings")) {
            JsonObject b = e.getAsJsonObject();
            LocalDate day = today.plusDays(b.remove("day").getAsInt());
            b.addProperty("when", day.atTime(LocalTime.parse(b.remove("time").getAsString())).toString());
            b.addProperty("requested", today.plusDays(b.get("requested").getAsInt()).toString());
            bookings.put(b.get("booking_id").getAsString(), b);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        byte[] body;
        String type = "application/json";
        int code = 200;
        synchronized (this) {
            try {
                if (path[0].equals("uploads")) {
                    body = Files.readAllBytes(Path.of("stubs/photo.png"));
                    type = "image/png";
                } else if (exchange.getRequestMethod().equals("POST")) {
                    String in = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    body = post(String.join("/", path), JsonParser.parseString(in).getAsJsonObject()).toString().getBytes(StandardCharsets.UTF_8);
                } else {
                    JsonElement reply = get(path, base);
                    if (reply == null) {
                        code = 404;
                        reply = fail("Not found");
                    }
                    body = reply.toString().getBytes(StandardCharsets.UTF_8);
                }
            } catch (RuntimeException e) {
                body = fail(String.valueOf(e.getMessage())).toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** GET calls; null for what is not there. */
    private JsonElement get(String[] path, String base) {
        String call = path.length > 1 ? path[0] + "/" + path[1] : path[0];
        if (call.equals("index.php/user") && path.length == 4 && path[2].equals("user_details_by_id")) {
            JsonObject driver = drivers.get(path[3]);
            if (driver == null) {
                return null;
            }
            JsonObject reply = new JsonObject();
            for (String key : new String[]{"first_name", "last_name", "email", "address_id"}) {
                reply.add(key, driver.get(key));
            }
            reply.addProperty("profile_pic", base + "uploads/driver" + path[3] + ".png");
            return reply;
        }
        if (call.equals("driver/get_farmer_booking_list_to_driver") && path.length >= 4 && drivers.containsKey(path[2])) {
            if (path.length == 5 && path[3].equals("0") && path[4].matches("[0-4]")) {
                return bookingList(path[2], false, path[4]);
            }
            if (path.length == 4 && path[3].equals("1")) {
                return bookingList(path[2], true, null);
            }
            return null;
        }
        if (call.equals("booking/confirm_page") && path.length == 3 && bookings.containsKey(path[2])) {
            JsonObject b = bookings.get(path[2]);
            JsonObject reply = new JsonObject();
            for (String key : new String[]{"farmer_name", "address", "contact_no", "require_more_bin", "bin_qty", "latitude", "longitude",
                    "large_linner_qty", "large_linner_contest", "large_liner_print_color", "large_linner_more_needed",
                    "mini_linner_qty", "mini_linner_contest", "other_stream", "supply_no", "notes"}) {
                reply.add(key, b.get(key));
            }
            reply.addProperty("profile_pic", base + "uploads/booking" + path[2] + ".png");
            reply.addProperty("pickup_request_date", b.get("requested").getAsString());
            reply.addProperty("booking_date_time", LocalDateTime.parse(b.get("when").getAsString()).format(detailDate));
            return reply;
        }
        return null;
    }

    /**
     * The driver's open bookings (not Delivered, not Rejected) in the schedule, or the Delivered
     * ones with their review and rating; by date.
     */
    private JsonArray bookingList(String driverId, boolean delivered, String schedule) {
        LocalDate today = LocalDate.now();
        LocalDate monday = today.with(DayOfWeek.MONDAY);
        JsonObject driver = drivers.get(driverId);
        JsonArray list = new JsonArray();
        bookings.values().stream()
                .filter(b -> b.get("driver_id").getAsString().equals(driverId))
                .sorted((a, b) -> a.get("when").getAsString().compareTo(b.get("when").getAsString()))
                .forEach(b -> {
                    String status = b.get("status").getAsString();
                    LocalDateTime when = LocalDateTime.parse(b.get("when").getAsString());
                    LocalDate day = when.toLocalDate();
                    if (delivered != status.equals("4") || status.equals("5")) {
                        return;
                    }
                    if (schedule != null && !(schedule.equals("0")
                            || schedule.equals("1") && day.equals(today)
                            || schedule.equals("2") && !day.isBefore(monday) && day.isBefore(monday.plusWeeks(1))
                            || schedule.equals("3") && !day.isBefore(monday.plusWeeks(1)) && day.isBefore(monday.plusWeeks(2))
                            || schedule.equals("4") && !day.isBefore(today) && day.isBefore(today.plusWeeks(4)))) {
                        return;
                    }
                    JsonObject row = new JsonObject();
                    row.add("booking_id", b.get("booking_id"));
                    row.addProperty("status", STATUS[Integer.parseInt(status)]);
                    row.add("farmer_name", b.get("farmer_name"));
                    row.add("address", b.get("address"));
                    row.addProperty("journeydate_time", when.format(LIST_DATE));
                    row.addProperty("name", driver.get("first_name").getAsString() + " " + driver.get("last_name").getAsString());
                    if (delivered) {
                        row.add("farmer_review", b.get("farmer_review"));
                        row.add("driver_ratng", b.get("driver_ratng"));
                    }
                    list.add(row);
                });
        return list;
    }

    /** POST calls: each answers {"status":"success"|"fail","message":...}, or the vehicle. */
    private JsonObject post(String call, JsonObject in) {
        if (call.equals("booking/update_status")) {
            JsonObject b = bookings.get(field(in, "booking_id"));
            String status = field(in, "status");
            if (b == null) {
                return fail("Unknown booking");
            }
            if (!status.matches("[1-6]")) {
                return fail("Unknown status code");
            }
            if (in.has("schedule_date")) {
                String date = in.get("schedule_date").getAsString().trim().replaceAll("\\s+", " ");
                b.addProperty("when", LocalDateTime.parse(date, SCHEDULE_DATE).toString());
            }
            for (String key : new String[]{"bin_qty", "deliver_note"}) {
                if (in.has(key)) {
                    b.add(key, in.get(key));
                }
            }
            b.addProperty("status", status);
            return success("Booking is now " + STATUS[Integer.parseInt(status)]);
        }
        if (call.equals("vehicle/vehicle_details_page")) {
            String user = field(in, "user_id");
            for (JsonObject v : vehicles.values()) {
                if (v.get("user_id").getAsString().equals(user)) {
                    JsonObject reply = new JsonObject();
                    reply.add("id", v.get("id"));
                    reply.add("vehicle_number", v.get("vehicle_number"));
                    return reply;
                }
            }
            return fail("No vehicle for this user");
        }
        if (call.equals("vehicle/vehicle_update")) {
            JsonObject v = vehicles.get(field(in, "vehicle_id"));
            if (v == null || !in.has("vehicle_number")) {
                return fail("Unknown vehicle");
            }
            v.add("vehicle_number", in.get("vehicle_number"));
            return success("Vehicle updated");
        }
        return fail("Unknown call");
    }

    /** The posted field's text, or "" when it was not sent. */
    private static String field(JsonObject in, String key) {
        return in.has(key) ? in.get(key).getAsString() : "";
    }

    private static JsonObject success(String message) {
        return answer("success", message);
    }

    private static JsonObject fail(String message) {
        return answer("fail", message);
    }

    private static JsonObject answer(String status, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("message", message);
        return reply;
    }
}
