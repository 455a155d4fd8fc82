// Stand-in for the app's server (AppConfig.hostUrl), which can't be had here: answers the app's requests on
// loopback, keeping records per resource in memory and answering in the HttpData envelope the app reads.
package appserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Actions follow the path's verb: add/save → stored with a new id, edit/update → merged, del/delete → removed,
 * page/list/all → the stored rows filtered by the request's fields and paged by page/size, info/detail → one row.
 * Rules are added only where a job needs them (SMS codes, login by code, the user of a token, notices). OSS uploads
 * (put object and multipart) under the bucket are stored and served back. Seed data: appserver/seed.json.
 */
public final class AppServer {

    /** An SMS the server "sent": tests read the code from here. */
    public static final class Sms {
        public final String phone;
        public final String scene;
        public final String code;

        Sms(String phone, String scene, String code) {
            this.phone = phone;
            this.scene = scene;
            this.code = code;
        }
    }

    static final int OK = 200;
    static final int FAIL = 500;
    static final int TOKEN_FAILURE = 401;

    /** Seed data of each part of the app, appserver/seed-PART.json beside seed.json, where a part needs any. */
    private static final String[] PARTS = {"media", "home", "mine", "company", "goods", "trade", "transport", "inspection", "storehouse", "web"};

    private static final Set<String> INSERT = Set.of("add", "save", "create", "join", "push");
    private static final Set<String> UPDATE = Set.of("edit", "update", "updateuserinfo", "upstatus", "approve");
    private static final Set<String> DELETE = Set.of("del", "delete", "remove");
    private static final Set<String> LIST = Set.of("page", "list", "all", "tree", "bytypes", "nodes", "trail");
    private static final Set<String> INFO = Set.of("info", "detail");
    /** Request fields that search text rather than name a column. */
    private static final Set<String> SEARCH = Set.of("keyword", "condition", "queryfield");

    private final Gson gson = new Gson();
    private final JsonObject seed;
    private final Map<String, List<JsonObject>> store = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Map<String, Map<Integer, byte[]>> uploads = new ConcurrentHashMap<>();
    private final List<Sms> outbox = new CopyOnWriteArrayList<>();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final AtomicLong ids = new AtomicLong(1000);
    private final SecureRandom random = new SecureRandom();
    private ServerSocket socket;
    private ExecutorService pool;

    public AppServer() {
        try (InputStream in = AppServer.class.getResourceAsStream("/appserver/seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String part : PARTS) {
                try (InputStream more = AppServer.class.getResourceAsStream("/appserver/seed-" + part + ".json")) {
                    if (more != null) {
                        mergeSeed(seed, JsonParser.parseReader(new InputStreamReader(more, StandardCharsets.UTF_8)).getAsJsonObject());
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        JsonObject resources = seed.getAsJsonObject("resources");
        for (Map.Entry<String, JsonElement> entry : resources.entrySet()) {
            List<JsonObject> rows = new CopyOnWriteArrayList<>();
            for (JsonElement row : entry.getValue().getAsJsonArray()) {
                rows.add(row.getAsJsonObject().deepCopy());
            }
            store.put(entry.getKey(), rows);
        }
    }

    /** Starts on a free loopback port and returns the base URL the app's requests go to. */
    public String start() throws IOException {
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        pool = Executors.newCachedThreadPool();
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket client = socket.accept();
                    pool.execute(() -> serve(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });
        return baseUrl();
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    public List<Sms> outbox() {
        return outbox;
    }

    /** The access log: "path Authorization" of each API request, in order. */
    public List<String> requests() {
        return requests;
    }

    /** The last code sent to a phone for a scene, or null. */
    public String lastCode(String phone, String scene) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            Sms sms = outbox.get(i);
            if (sms.phone.equals(phone) && sms.scene.equals(scene)) {
                return sms.code;
            }
        }
        return null;
    }

    /** The stored rows of a resource, e.g. "user/api/user". */
    public List<JsonObject> rows(String resource) {
        return store.computeIfAbsent(resource, k -> new CopyOnWriteArrayList<>());
    }

    private void handle(Exchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            byte[] body = exchange.body;
            String bucket = seed.getAsJsonObject("oss").get("bucketName").getAsString();
            if (path.startsWith(bucket + "/")) {
                oss(exchange, path.substring(bucket.length() + 1), body);
                return;
            }
            if (path.startsWith("pages/")) {
                JsonElement page = seed.getAsJsonObject("pages").get(path.substring("pages/".length()));
                if (page == null) {
                    send(exchange, 404, "text/plain", new byte[0]);
                } else {
                    send(exchange, 200, "text/html; charset=utf-8", page.getAsString().getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            JsonObject request = "GET".equals(exchange.getRequestMethod())
                    ? query(exchange.getRequestURI().getRawQuery())
                    : body.length == 0 ? new JsonObject() : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            String token = exchange.headers.get("Authorization");
            requests.add(path + " " + token);
            JsonObject answer;
            try {
                answer = envelope(OK, "success", answer(path, request, token));
            } catch (Failure failure) {
                answer = envelope(failure.code, failure.getMessage(), JsonNull.INSTANCE);
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement answer(String path, JsonObject request, String token) {
        switch (path) {
            case "user/api/user/sendSms":
                return sendSms(string(request, "phone"), string(request, "scene"));
            case "user/api/user/sendSms/cancel":
                return sendSms(string(user(token), "phone"), "cancel");
            case "user/api/user/loginByCode":
                return loginByCode(string(request, "phone"), string(request, "code"));
            case "user/api/user/info":
                return user(token);
            case "user/api/user/edit/app":
            case "user/api/user/position":
            case "user/api/user/app/updateUserInfo":
                return merge(user(token), request);
            case "user/api/user/restPassword":
                checkCode(string(request, "phone"), "restPassword", string(request, "code"));
                merge(userByPhone(string(request, "phone")), request).remove("code");
                return JsonNull.INSTANCE;
            case "user/api/user/cancel": {
                JsonObject user = user(token);
                checkCode(string(user, "phone"), "cancel", string(request, "code"));
                rows("user/api/user").remove(user);
                tokens.values().removeIf(id -> id.equals(string(user, "userId")));
                return JsonNull.INSTANCE;
            }
            case "user/api/usNotice/byCodes": {
                JsonObject notices = new JsonObject();
                for (JsonElement code : array(request, "noticeCodes")) {
                    JsonElement notice = seed.getAsJsonObject("notices").get(code.getAsString());
                    if (notice != null) {
                        notices.addProperty(code.getAsString(), withBase(notice.getAsString()));
                    }
                }
                return notices;
            }
            case "file/api/file/ossRoleResponse":
                return ossRole(string(request, "filename"));
            // media rules (issue 7)

            // home rules (issue 8)

            // mine rules (issue 9)

            // company rules (issue 10)

            // goods rules (issue 11)

            // trade rules (issue 12)

            // transport rules (issue 13, 14)
            case "smart/api/smart/smartFile":
                return page(rows(path), request);
            case "order/api/tsOrder/price/enquiry":
                return tactics(request);
            case "order/api/tsOrder/add":
                return saveTsOrder(request, token);
            case "order/api/tsOrder/rate":
                return rate(string(request, "orderId"));
            case "order/api/tsOrder/trail":
                return trail(string(request, "orderId"));
            case "order/api/tsOrder/camera/orderId":
                return cameras(string(request, "orderId"));
            case "order/api/tsWaitCell/nodes":
                return array(rowOf("order/api/tsWaitCell", "waitCellId", string(request, "waitCellId")), "nodes");
            case "order/api/tsOrderCell/nodes":
                return array(rowOf("order/api/tsOrderCell", "orderCellId", string(request, "orderCellId")), "nodes");
            case "order/api/tsWaitCell/rob":
                return rob(request, token);
            case "order/api/tsWaitCell/rob/res":
                return robResult(string(request, "waitCellId"), token);
            case "order/api/tsOrderCell/page":
                return legs(request, token);
            case "order/api/tsOrderCell/image/add":
                return submitLeg(request);
            case "order/api/tsOrderCell/video/add":
                return addLegVideo(request);
            case "order/api/tsOrderCell/video/del": {
                JsonArray ids = array(request, "videoIds");
                array(rowOf("order/api/tsOrderCell", "orderCellId", string(request, "orderCellId")), "videosAddParams")
                        .asList().removeIf(video -> ids.contains(video.getAsJsonObject().get("sourceVideoId")));
                return JsonNull.INSTANCE;
            }
            case "order/api/tsOrderCell/driver":
                return driverOf(rowOf("order/api/tsOrderCell", "orderCellId", string(request, "orderCellId")));

            // inspection rules (issue 15)

            // storehouse rules (issue 16)

            // web rules (issue 17)

            default:
                JsonElement fixed = seed.getAsJsonObject("answers").get(path);
                if (fixed != null) {
                    return JsonParser.parseString(withBase(fixed.toString()));
                }
                return generic(path, request);
        }
    }

    // media helpers (issue 7)

    // home helpers (issue 8)

    // mine helpers (issue 9)

    // company helpers (issue 10)

    // goods helpers (issue 11)

    // trade helpers (issue 12)

    // transport helpers (issue 13, 14)

    /** The route tactics with the price of this order: per box for whole containers ("W"), per ton for bulk. */
    private JsonArray tactics(JsonObject request) {
        boolean boxes = "W".equals(string(request, "packType"));
        double units = 0;
        if (boxes) {
            for (JsonElement count : array(request, "countList")) {
                units += count.getAsJsonObject().get("count").getAsInt();
            }
        } else if (!string(request, "goodsWeight").isEmpty()) {
            units = Double.parseDouble(string(request, "goodsWeight"));
        }
        JsonArray answer = new JsonArray();
        for (JsonObject tactic : rows("order/api/tsTactic")) {
            long unitPrice = tactic.get(boxes ? "boxPrice" : "tonPrice").getAsLong();
            long price = Math.round(units * unitPrice);
            JsonObject item = new JsonObject();
            item.addProperty("priceName", boxes ? "箱运费" : "吨运费");
            item.addProperty("priceCount", (int) Math.ceil(units));
            item.addProperty("priceMoney", unitPrice);
            item.addProperty("priceMoneySum", price);
            JsonObject type = new JsonObject();
            type.addProperty("typeCode", boxes ? "W" : "S");
            type.addProperty("typeName", "运费");
            type.add("priceInfoVos", new JsonArray());
            type.getAsJsonArray("priceInfoVos").add(item);
            JsonObject row = tactic.deepCopy();
            row.addProperty("price", price);
            row.add("priceList", new JsonArray());
            row.getAsJsonArray("priceList").add(type);
            answer.add(row);
        }
        return answer;
    }

    /**
     * Saves a transport order: a new one gets an id and number, one with an orderId is updated. Draft (payType T) is
     * status 0, online pay waits for payment (1), offline receipt or contract waits for a carrier (2). The addresses,
     * buyer company and tactic are joined in as the order screen reads them.
     */
    private JsonElement saveTsOrder(JsonObject request, String token) {
        JsonObject order = rowOf("order/api/tsOrder", "orderId", string(request, "orderId"));
        if (!order.has("orderId")) {
            String id = String.valueOf(ids.incrementAndGet());
            order.addProperty("orderId", id);
            order.addProperty("orderNo", "TS" + id);
            order.addProperty("userId", string(user(token), "userId"));
            order.addProperty("createTime", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            rows("order/api/tsOrder").add(order);
        }
        merge(order, request);
        String payType = string(request, "payType");
        order.addProperty("transStatus", "T".equals(payType) ? "0" : "L".equals(payType) ? "1" : "2");
        order.addProperty("transStatusStr", "T".equals(payType) ? "暂存草稿" : "L".equals(payType) ? "待支付" : "待接单");
        int boxes = 0;
        for (JsonElement count : array(order, "countList")) {
            boxes += count.getAsJsonObject().get("count").getAsInt();
        }
        order.addProperty("boxCount", boxes);
        JsonObject start = rowOf("user/api/ucCompany/address", "companyAddressId", string(order, "startAddress"));
        order.addProperty("countryNameStart", string(start, "countryName"));
        order.addProperty("startPlaceAddress", string(start, "address"));
        order.addProperty("linkName", string(start, "linkName"));
        order.addProperty("linkPhone", string(start, "linkPhone"));
        JsonObject end = rowOf("user/api/ucCompany/address", "companyAddressId", string(order, "endAddress"));
        order.addProperty("countryNameEnd", string(end, "countryName"));
        order.addProperty("endPlaceAddress", string(end, "address"));
        order.addProperty("endUserName", string(end, "linkName"));
        order.addProperty("endPhone", string(end, "linkPhone"));
        order.addProperty("companyNameBuy", string(rowOf("user/api/ucCompany", "companyId", string(order, "companyIdBuy")), "company"));
        JsonObject tactic = rowOf("order/api/tsTactic", "tacticId", string(order, "tacticId"));
        for (String field : new String[] {"tacticName", "tacticDay", "tacticDesc"}) {
            order.addProperty(field, string(tactic, field));
        }
        return new JsonPrimitive(string(order, "orderId"));
    }

    /** Progress of an order: its start and end, and per box type how many boxes wait, are on the way (legs in status 1-3) or delivered (4, 5). */
    private JsonArray rate(String orderId) {
        JsonObject order = rowOf("order/api/tsOrder", "orderId", orderId);
        JsonObject line = new JsonObject();
        line.addProperty("orderId", orderId);
        line.addProperty("packType", string(order, "packType"));
        JsonObject tactic = rowOf("order/api/tsTactic", "tacticId", string(order, "tacticId"));
        line.addProperty("tacticType", string(tactic, "tacticType"));
        line.addProperty("tacticTypeStr", string(tactic, "tacticTypeStr"));
        line.add("startNode", node(string(order, "startPlaceAddress"), string(order, "linkName"), string(order, "linkPhone")));
        line.add("endNode", node(string(order, "endPlaceAddress"), string(order, "endUserName"), string(order, "endPhone")));
        JsonArray rates = new JsonArray();
        for (JsonElement element : array(order, "countList")) {
            JsonObject count = element.getAsJsonObject();
            int sum = count.get("count").getAsInt();
            int finished = 0;
            int moving = 0;
            for (JsonObject leg : rows("order/api/tsOrderCell")) {
                if (orderId.equals(string(leg, "orderId")) && string(count, "boxTypeId").equals(string(leg, "boxTypeId"))) {
                    if (Set.of("4", "5").contains(string(leg, "transCellStatus"))) {
                        finished++;
                    } else {
                        moving++;
                    }
                }
            }
            JsonObject rate = new JsonObject();
            rate.addProperty("boxName", string(count, "boxName"));
            rate.addProperty("boxTypeId", string(count, "boxTypeId"));
            rate.addProperty("countSum", sum);
            rate.addProperty("countFinish", finished);
            rate.addProperty("countRate", moving);
            rate.addProperty("countLess", Math.max(0, sum - finished - moving));
            rates.add(rate);
        }
        line.add("rateInfoVos", rates);
        JsonArray answer = new JsonArray();
        answer.add(line);
        return answer;
    }

    private static JsonObject node(String address, String person, String phone) {
        JsonObject node = new JsonObject();
        node.addProperty("address", address);
        node.addProperty("place", address);
        node.addProperty("contactPerson", person);
        node.addProperty("contactPhone", phone);
        return node;
    }

    /** The points where the legs of an order (or the one leg of that id) reported, each with the videos taken there. */
    private JsonArray trail(String id) {
        JsonArray answer = new JsonArray();
        for (JsonObject leg : rows("order/api/tsOrderCell")) {
            if (id.equals(string(leg, "orderId")) || id.equals(string(leg, "orderCellId"))) {
                answer.addAll(array(leg, "trail"));
            }
        }
        return answer;
    }

    /** The cameras on the legs of an order, with the driver, the vehicle and where the leg last reported. */
    private JsonArray cameras(String orderId) {
        JsonArray answer = new JsonArray();
        for (JsonObject leg : rows("order/api/tsOrderCell")) {
            if (orderId.equals(string(leg, "orderId")) && !string(leg, "cameraNo").isEmpty()) {
                JsonObject driver = driverOf(leg);
                JsonObject camera = new JsonObject();
                for (String field : new String[] {"cameraId", "cameraNo", "cameraUrlAndroid", "cameraUrlIos", "boxNo", "orderCellId"}) {
                    camera.addProperty(field, string(leg, field));
                }
                camera.addProperty("isOnLine", "1");
                camera.addProperty("cameraOnLine", "1");
                camera.addProperty("driverName", string(driver, "realName"));
                camera.addProperty("driverPhone", string(driver, "phone"));
                camera.addProperty("licensePlate", string(rowOf("user/api/vehicle", "vehicleId", string(leg, "vehicleId")), "licensePlate"));
                JsonArray trail = array(leg, "trail");
                if (trail.size() > 0) {
                    JsonObject last = trail.get(trail.size() - 1).getAsJsonObject();
                    camera.addProperty("address", string(last, "lat") + "," + string(last, "lng"));
                    camera.addProperty("addressTime", string(last, "time"));
                }
                answer.add(camera);
            }
        }
        return answer;
    }

    /** The driver of a leg, or an empty object. */
    private JsonObject driverOf(JsonObject leg) {
        return rowOf("user/api/user", "userId", string(leg, "userId"));
    }

    /** A driver asks for a waiting leg with a vehicle: the claim is queued and settled when its result is polled. */
    private JsonElement rob(JsonObject request, String token) {
        JsonObject claim = request.deepCopy();
        claim.addProperty("userId", string(user(token), "userId"));
        claim.addProperty("state", "queued");
        rows("order/api/tsWaitCell/rob").add(claim);
        return JsonNull.INSTANCE;
    }

    /**
     * The result of a driver's claim: "0" while it waits in the queue (the first poll finds it there), then "1" when
     * the leg still had boxes to carry (the driver gets a leg of it) or "2" when others had taken them all.
     */
    private JsonElement robResult(String waitCellId, String token) {
        String userId = string(user(token), "userId");
        JsonObject claim = null;
        for (JsonObject row : rows("order/api/tsWaitCell/rob")) {
            if (waitCellId.equals(string(row, "waitCellId")) && userId.equals(string(row, "userId"))) {
                claim = row;
            }
        }
        if (claim == null) {
            throw new Failure(FAIL, "没有抢单记录");
        }
        if ("queued".equals(string(claim, "state"))) {
            claim.addProperty("state", "settling");
            return new JsonPrimitive("0");
        }
        if ("settling".equals(string(claim, "state"))) {
            JsonObject wait = rowOf("order/api/tsWaitCell", "waitCellId", waitCellId);
            int surplus = wait.has("countSurplus") ? wait.get("countSurplus").getAsInt() : 0;
            claim.addProperty("state", surplus > 0 ? "won" : "lost");
            if (surplus > 0) {
                wait.addProperty("countSurplus", surplus - 1);
                if (surplus == 1) {
                    rows("order/api/tsWaitCell").remove(wait);
                }
                JsonObject leg = wait.deepCopy();
                String id = String.valueOf(ids.incrementAndGet());
                leg.remove("countSurplus");
                leg.addProperty("orderCellId", id);
                leg.addProperty("id", id);
                leg.addProperty("transCellNo", "TC" + id);
                leg.addProperty("transCellStatus", "1");
                leg.addProperty("userId", userId);
                leg.addProperty("vehicleId", string(claim, "vehicleId"));
                leg.add("imagesAddParams", new JsonArray());
                leg.add("videosAddParams", new JsonArray());
                leg.add("trail", new JsonArray());
                rows("order/api/tsOrderCell").add(leg);
            }
        }
        return new JsonPrimitive("won".equals(string(claim, "state")) ? "1" : "2");
    }

    /** A driver's legs: all (""), unfinished ("0": status 1-3) or finished ("1": delivered, 4-5). */
    private JsonArray legs(JsonObject request, String token) {
        String userId = string(user(token), "userId");
        String tab = string(request, "transCellStatus");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject leg : rows("order/api/tsOrderCell")) {
            boolean finished = Set.of("4", "5").contains(string(leg, "transCellStatus"));
            if (userId.equals(string(leg, "userId")) && (tab.isEmpty() || tab.equals(finished ? "1" : "0"))) {
                mine.add(leg);
            }
        }
        JsonObject paging = new JsonObject();
        for (String field : new String[] {"page", "size"}) {
            if (request.has(field)) {
                paging.add(field, request.get(field));
            }
        }
        return page(mine, paging);
    }

    /**
     * A driver submits a step of a leg: its photos (a photo of the same type replaces the old one), box number, GPS
     * number and weight are kept, the place is added to the leg's trail, and the leg moves on a step: 1 picked up →
     * 2 loading → 3 on the way → 4 delivered.
     */
    private JsonElement submitLeg(JsonObject request) {
        JsonObject leg = rowOf("order/api/tsOrderCell", "orderCellId", string(request, "orderCellId"));
        if (!leg.has("orderCellId")) {
            throw new Failure(FAIL, "运单不存在");
        }
        JsonArray images = array(leg, "imagesAddParams");
        for (JsonElement image : array(request, "imagesAddParams")) {
            String type = string(image.getAsJsonObject(), "imageType");
            images.asList().removeIf(old -> type.equals(string(old.getAsJsonObject(), "imageType")));
            images.add(image);
        }
        leg.add("imagesAddParams", images);
        for (String field : new String[] {"boxNo", "gpsNumber", "goodsWeightReal"}) {
            if (!string(request, field).isEmpty()) {
                leg.addProperty(field, string(request, field));
            }
        }
        String now = LocalDateTime.now().withNano(0).toString().replace('T', ' ');
        JsonObject point = new JsonObject();
        point.add("lat", request.get("lat"));
        point.add("lng", request.get("lng"));
        point.addProperty("time", now);
        point.add("videoList", new JsonArray());
        JsonArray trail = array(leg, "trail");
        trail.add(point);
        leg.add("trail", trail);
        int status = Integer.parseInt(string(leg, "transCellStatus"));
        if (status < 4) {
            leg.addProperty("transCellStatus", String.valueOf(status + 1));
        }
        if (status == 1) {
            leg.addProperty("startTimeReal", now);
        } else if (status == 3) {
            leg.addProperty("endTimeReal", now);
        }
        return JsonNull.INSTANCE;
    }

    /** A video a driver published for a leg: kept with the leg and with the place the leg last reported. */
    private JsonElement addLegVideo(JsonObject request) {
        JsonObject leg = rowOf("order/api/tsOrderCell", "orderCellId", string(request, "orderCellId"));
        if (!leg.has("orderCellId")) {
            throw new Failure(FAIL, "运单不存在");
        }
        String id = String.valueOf(ids.incrementAndGet());
        // the app sends the uploaded object's name; its address is where the bucket serves it
        String url = baseUrl() + seed.getAsJsonObject("oss").get("bucketName").getAsString() + "/" + string(request, "videoUrl");
        JsonObject video = new JsonObject();
        video.addProperty("sourceVideoId", id);
        video.addProperty("videoName", string(request, "videoName"));
        video.addProperty("videoUrl", string(request, "videoUrl"));
        video.addProperty("videoUrlNet", url);
        JsonArray videos = array(leg, "videosAddParams");
        videos.add(video);
        leg.add("videosAddParams", videos);
        JsonArray trail = array(leg, "trail");
        if (trail.size() > 0) {
            JsonObject shown = new JsonObject();
            shown.addProperty("sourceVideoId", Integer.parseInt(id));
            shown.addProperty("name", string(request, "videoName"));
            shown.addProperty("url", string(request, "videoUrl"));
            shown.addProperty("urlNet", url);
            trail.get(trail.size() - 1).getAsJsonObject().getAsJsonArray("videoList").add(shown);
        }
        return new JsonPrimitive(id);
    }

    /** The row of a resource whose idField is id, or a new empty object. */
    private JsonObject rowOf(String resource, String idField, String id) {
        for (JsonObject row : rows(resource)) {
            if (!id.isEmpty() && id.equals(string(row, idField))) {
                return row;
            }
        }
        return new JsonObject();
    }

    // inspection helpers (issue 15)

    // storehouse helpers (issue 16)

    // web helpers (issue 17)

    /** The resource and verb of a path such as order/api/gsGoods/add or storehouse/api/shRelease/add/in. */
    private JsonElement generic(String path, JsonObject request) {
        List<String> segments = Arrays.asList(path.split("/"));
        int verbAt = segments.size() - 1;
        for (int i = segments.size() - 1; i > 2; i--) {
            if (verbOf(segments.get(i)) != null) {
                verbAt = i;
                break;
            }
        }
        String resource = String.join("/", segments.subList(0, verbAt));
        String verb = verbOf(segments.get(verbAt));
        if (verb == null) {
            // an action the server only takes note of, e.g. a status change it has no rule for
            rows(resource + "#calls").add(request);
            return JsonNull.INSTANCE;
        }
        switch (verb) {
            case "insert": {
                JsonObject row = request.deepCopy();
                String id = String.valueOf(ids.incrementAndGet());
                row.addProperty(idField(resource), id);
                row.addProperty("id", id);
                row.addProperty("createTime", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
                rows(resource).add(row);
                return new JsonPrimitive(id);
            }
            case "update": {
                JsonObject row = find(resource, request);
                if (row == null) {
                    throw new Failure(FAIL, "记录不存在");
                }
                return merge(row, request);
            }
            case "delete":
                rows(resource).removeIf(row -> matchesIds(row, request));
                return JsonNull.INSTANCE;
            case "info": {
                JsonObject row = find(resource, request);
                return row == null ? JsonNull.INSTANCE : row;
            }
            default:
                return page(rowsOrParent(resource), request);
        }
    }

    private static String verbOf(String segment) {
        String s = segment.toLowerCase();
        if (INSERT.contains(s)) return "insert";
        if (UPDATE.contains(s)) return "update";
        if (DELETE.contains(s)) return "delete";
        if (INFO.contains(s)) return "info";
        if (LIST.contains(s)) return "list";
        return null;
    }

    /** The column that names a row of a resource: seed "ids", else "goodsId" for ".../gsGoods". */
    private String idField(String resource) {
        JsonElement id = seed.getAsJsonObject("ids").get(resource);
        if (id != null) {
            return id.getAsString();
        }
        String entity = resource.substring(resource.lastIndexOf('/') + 1);
        if (entity.length() > 2 && Character.isLowerCase(entity.charAt(0)) && Character.isLowerCase(entity.charAt(1))
                && Character.isUpperCase(entity.charAt(2))) {
            entity = entity.substring(2);
        }
        return Character.toLowerCase(entity.charAt(0)) + entity.substring(1) + "Id";
    }

    /** Rows of a resource; a sub-view such as gsGoods/company reads its parent's rows when it has none. */
    private List<JsonObject> rowsOrParent(String resource) {
        String key = resource;
        while (rows(key).isEmpty() && key.split("/").length > 3) {
            key = key.substring(0, key.lastIndexOf('/'));
        }
        return rows(key).isEmpty() ? rows(resource) : rows(key);
    }

    private JsonObject find(String resource, JsonObject request) {
        List<JsonObject> rows = rowsOrParent(resource);
        boolean named = false;
        for (String key : request.keySet()) {
            named |= key.endsWith("Id") && !request.get(key).isJsonNull();
        }
        for (JsonObject row : rows) {
            if (!named || matchesIds(row, request)) {
                return row;
            }
        }
        return null;
    }

    /** Every xxxId the request names and the row holds is equal. */
    private static boolean matchesIds(JsonObject row, JsonObject request) {
        boolean any = false;
        for (Map.Entry<String, JsonElement> field : request.entrySet()) {
            if (field.getKey().endsWith("Id") && !field.getValue().isJsonNull() && row.has(field.getKey())) {
                any = true;
                if (!text(row.get(field.getKey())).equals(text(field.getValue()))) {
                    return false;
                }
            }
        }
        return any;
    }

    /** Filters by the request's fields that are columns of the rows, searches by keyword-like fields, pages by page/size. */
    private static JsonArray page(List<JsonObject> rows, JsonObject request) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject row : rows) {
            boolean keep = true;
            for (Map.Entry<String, JsonElement> field : request.entrySet()) {
                String key = field.getKey();
                String value = field.getValue().isJsonNull() ? "" : text(field.getValue());
                if (value.isEmpty() || key.equals("page") || key.equals("size")) {
                    continue;
                }
                if (SEARCH.contains(key.toLowerCase())) {
                    keep &= row.toString().contains(value);
                } else if (row.has(key) && field.getValue().isJsonPrimitive()) {
                    keep &= text(row.get(key)).equals(value);
                }
            }
            if (keep) {
                result.add(row);
            }
        }
        int size = request.has("size") ? Integer.parseInt(text(request.get("size"))) : 30;
        int page = request.has("page") ? Integer.parseInt(text(request.get("page"))) : 1;
        JsonArray answer = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < result.size() && i < page * size; i++) {
            answer.add(result.get(i));
        }
        return answer;
    }

    private static JsonObject merge(JsonObject row, JsonObject request) {
        for (Map.Entry<String, JsonElement> field : request.entrySet()) {
            if (!field.getValue().isJsonNull()) {
                row.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        return row;
    }

    private JsonElement sendSms(String phone, String scene) {
        if (phone.isEmpty()) {
            throw new Failure(FAIL, "手机号不能为空");
        }
        String code = String.format("%06d", random.nextInt(1_000_000));
        outbox.add(new Sms(phone, scene.isEmpty() ? "login" : scene, code));
        return JsonNull.INSTANCE;
    }

    private void checkCode(String phone, String scene, String code) {
        String sent = lastCode(phone, scene);
        if (sent == null || !sent.equals(code)) {
            throw new Failure(FAIL, "验证码错误");
        }
    }

    /** Logs a phone in with the code sent to it; a phone that has no user yet gets one. Answers the token. */
    private JsonElement loginByCode(String phone, String code) {
        checkCode(phone, "login", code);
        JsonObject user;
        try {
            user = userByPhone(phone);
        } catch (Failure noUser) {
            user = seed.getAsJsonObject("newUser").deepCopy();
            user.addProperty("userId", String.valueOf(ids.incrementAndGet()));
            user.addProperty("phone", phone);
            user.addProperty("nickname", phone);
            user.addProperty("chatToken", "chat" + user.get("userId").getAsString());
            rows("user/api/user").add(user);
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, string(user, "userId"));
        return new JsonPrimitive(token);
    }

    /** The user the Authorization token belongs to. */
    private JsonObject user(String token) {
        String userId = token == null ? null : tokens.get(token);
        for (JsonObject user : rows("user/api/user")) {
            if (userId != null && userId.equals(string(user, "userId"))) {
                return user;
            }
        }
        throw new Failure(TOKEN_FAILURE, "登录已失效，请重新登录");
    }

    private JsonObject userByPhone(String phone) {
        for (JsonObject user : rows("user/api/user")) {
            if (phone.equals(string(user, "phone"))) {
                return user;
            }
        }
        throw new Failure(FAIL, "用户不存在");
    }

    /** Upload credentials: the OSS client puts the file into this server's bucket. */
    private JsonObject ossRole(String filename) {
        JsonObject oss = seed.getAsJsonObject("oss").deepCopy();
        String base = baseUrl();
        oss.addProperty("endpoint", base.substring(0, base.length() - 1));
        oss.addProperty("fileName", "upload/" + UUID.randomUUID() + "-" + (filename.isEmpty() ? "file" : filename));
        oss.addProperty("fileBase", base + oss.get("bucketName").getAsString() + "/");
        return oss;
    }

    /** The OSS object calls the client makes: put, initiate / upload part / complete multipart, get. */
    private void oss(Exchange exchange, String key, byte[] body) throws IOException {
        JsonObject query = query(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        String uploadId = query.has("uploadId") ? string(query, "uploadId") : null;
        if ("GET".equals(method)) {
            byte[] data = objects.get(key);
            send(exchange, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
        } else if ("POST".equals(method) && query.has("uploads")) {
            String id = UUID.randomUUID().toString();
            uploads.put(id, new ConcurrentHashMap<>());
            xml(exchange, "<InitiateMultipartUploadResult><Key>" + key + "</Key><UploadId>" + id
                    + "</UploadId></InitiateMultipartUploadResult>");
        } else if ("PUT".equals(method) && uploadId != null) {
            uploads.get(uploadId).put(Integer.parseInt(string(query, "partNumber")), body);
            exchange.responseHeaders.put("ETag", "\"" + uploadId + "-" + string(query, "partNumber") + "\"");
            send(exchange, 200, "application/xml", new byte[0]);
        } else if ("POST".equals(method) && uploadId != null) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            new TreeMap<>(uploads.remove(uploadId)).values().forEach(part -> data.write(part, 0, part.length));
            objects.put(key, data.toByteArray());
            xml(exchange, "<CompleteMultipartUploadResult><Key>" + key + "</Key><ETag>\"" + uploadId
                    + "\"</ETag></CompleteMultipartUploadResult>");
        } else if ("PUT".equals(method)) {
            objects.put(key, body);
            exchange.responseHeaders.put("ETag", "\"" + UUID.randomUUID() + "\"");
            send(exchange, 200, "application/xml", new byte[0]);
        } else {
            send(exchange, 405, "text/plain", new byte[0]);
        }
    }

    /** A stored upload, or null. */
    public byte[] object(String key) {
        return objects.get(key);
    }

    private void xml(Exchange exchange, String xml) throws IOException {
        send(exchange, 200, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(StandardCharsets.UTF_8));
    }

    private String withBase(String text) {
        return text.replace("{base}", baseUrl());
    }

    /** Merges a seed part into the seed: objects key by key, lists one after the other. */
    private static void mergeSeed(JsonObject into, JsonObject part) {
        for (Map.Entry<String, JsonElement> entry : part.entrySet()) {
            JsonElement old = into.get(entry.getKey());
            if (old != null && old.isJsonObject() && entry.getValue().isJsonObject()) {
                mergeSeed(old.getAsJsonObject(), entry.getValue().getAsJsonObject());
            } else if (old != null && old.isJsonArray() && entry.getValue().isJsonArray()) {
                old.getAsJsonArray().addAll(entry.getValue().getAsJsonArray());
            } else {
                into.add(entry.getKey(), entry.getValue());
            }
        }
    }

    private static JsonObject envelope(int code, String message, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("code", code);
        envelope.addProperty("message", message);
        envelope.add("data", data);
        return envelope;
    }

    private static JsonObject query(String rawQuery) {
        JsonObject params = new JsonObject();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return params;
        }
        for (String pair : rawQuery.split("&")) {
            int at = pair.indexOf('=');
            String key = URLDecoder.decode(at < 0 ? pair : pair.substring(0, at), StandardCharsets.UTF_8);
            String value = at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), StandardCharsets.UTF_8);
            params.addProperty(key, value);
        }
        return params;
    }

    private static JsonArray array(JsonObject object, String key) {
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull()) {
            return new JsonArray();
        }
        return value.isJsonArray() ? value.getAsJsonArray() : JsonParser.parseString(value.getAsString()).getAsJsonArray();
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : text(value);
    }

    private static String text(JsonElement value) {
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static void send(Exchange exchange, int status, String type, byte[] data) {
        exchange.status = status;
        exchange.responseHeaders.put("Content-Type", type);
        exchange.response = data;
    }

    /** Reads HTTP/1.1 requests from a connection and answers each (header names sent as written). */
    private void serve(Socket client) {
        try (Socket connection = client) {
            InputStream in = new BufferedInputStream(connection.getInputStream());
            OutputStream out = connection.getOutputStream();
            String requestLine;
            while ((requestLine = line(in)) != null && !requestLine.isEmpty()) {
                Exchange exchange = new Exchange(requestLine.split(" "));
                for (String header = line(in); header != null && !header.isEmpty(); header = line(in)) {
                    int colon = header.indexOf(':');
                    exchange.headers.put(header.substring(0, colon).trim(), header.substring(colon + 1).trim());
                }
                String length = exchange.headers.get("Content-Length");
                exchange.body = length != null ? in.readNBytes(Integer.parseInt(length))
                        : "chunked".equalsIgnoreCase(exchange.headers.get("Transfer-Encoding")) ? chunked(in) : new byte[0];
                handle(exchange);
                StringBuilder head = new StringBuilder("HTTP/1.1 " + exchange.status + " " + (exchange.status < 400 ? "OK" : "Error") + "\r\n");
                exchange.responseHeaders.put("Content-Length", String.valueOf(exchange.response.length));
                exchange.responseHeaders.forEach((key, value) -> head.append(key).append(": ").append(value).append("\r\n"));
                out.write(head.append("\r\n").toString().getBytes(StandardCharsets.UTF_8));
                out.write(exchange.response);
                out.flush();
            }
        } catch (IOException | RuntimeException ignored) {
            // the client went away
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != '\n'; b = in.read()) {
            if (b == -1) {
                return line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
            }
            if (b != '\r') {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static byte[] chunked(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int size = Integer.parseInt(line(in).split(";")[0].trim(), 16); size > 0; size = Integer.parseInt(line(in).split(";")[0].trim(), 16)) {
            body.write(in.readNBytes(size));
            line(in);
        }
        line(in);
        return body.toByteArray();
    }

    /** One request and its answer. */
    private static final class Exchange {
        final String method;
        final URI uri;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body;
        int status = 200;
        final Map<String, String> responseHeaders = new LinkedHashMap<>();
        byte[] response = new byte[0];

        Exchange(String[] requestLine) {
            method = requestLine[0];
            uri = URI.create(requestLine[1]);
        }

        String getRequestMethod() {
            return method;
        }

        URI getRequestURI() {
            return uri;
        }
    }

    /** A rule refused the request: answered in the envelope with this code. */
    private static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
