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

            // inspection rules (issue 15)

            // storehouse rules (issue 16)
            case "storehouse/api/shStorehouse/add":
                return addStorehouse(request);
            case "storehouse/api/shSl/tree":
                return locations(string(request, "storehouseId"), string(request, "pslId"));
            case "storehouse/api/shRelease/add/in":
                return applyIn(user(token), request);
            case "storehouse/api/shRelease/checklists":
                return checklist(release(string(request, "releaseId")), request);
            case "storehouse/api/shRelease/declare":
                return releaseStatus(string(request, "releaseId"), "IW");
            case "storehouse/api/shRelease/flow/in":
                return releaseFlow(release(string(request, "releaseId")));
            case "storehouse/api/shReleaseTask/page/release":
                return page(rows("storehouse/api/shRelease"), request);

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

    // inspection helpers (issue 15)

    // storehouse helpers (issue 16)

    /** Inbound steps in order, by release status: the names the lists and the flow show. */
    private static final Map<String, String> RELEASE_STEPS = new LinkedHashMap<>();

    static {
        RELEASE_STEPS.put("LF", "待创建核验单");
        RELEASE_STEPS.put("CF", "待申报");
        RELEASE_STEPS.put("IW", "待入库");
        RELEASE_STEPS.put("IH", "入库中");
        RELEASE_STEPS.put("IF", "已入库");
    }

    /** A storehouse with its photo's URL, and its location tree stored node by node; each leaf is one empty place. */
    private JsonElement addStorehouse(JsonObject request) {
        JsonObject body = request.deepCopy();
        body.remove("slList");
        String id = generic("storehouse/api/shStorehouse/add", body).getAsString();
        JsonObject house = null;
        for (JsonObject row : rows("storehouse/api/shStorehouse")) {
            if (id.equals(string(row, "storehouseId"))) {
                house = row;
            }
        }
        house.addProperty("storehousePhotoUrl", baseUrl() + seed.getAsJsonObject("oss").get("bucketName").getAsString() + "/" + string(house, "storehousePhoto"));
        int leaves = addLocations(id, "", array(request, "slList"));
        house.addProperty("totalCount", leaves);
        house.addProperty("emptyCount", leaves);
        house.addProperty("emptyNotCount", 0);
        return new JsonPrimitive(id);
    }

    /** Stores the nodes under a parent and answers how many leaves they hold. */
    private int addLocations(String storehouseId, String pslId, JsonArray nodes) {
        int leaves = 0;
        for (JsonElement element : nodes) {
            JsonObject node = element.getAsJsonObject();
            String slId = String.valueOf(ids.incrementAndGet());
            JsonArray child = array(node, "child");
            int below = addLocations(storehouseId, slId, child);
            JsonObject row = new JsonObject();
            row.addProperty("slId", slId);
            row.addProperty("pslId", pslId);
            row.addProperty("storehouseId", storehouseId);
            row.addProperty("slName", string(node, "slName"));
            row.addProperty("slHave", child.size() > 0 ? "Y" : "N");
            row.addProperty("slLeaf", child.size() > 0 ? "N" : "Y");
            row.addProperty("emptyCount", Math.max(below, 1));
            row.addProperty("emptyNotCount", 0);
            row.addProperty("notEmptyPercentage", "0%");
            rows("storehouse/api/shSl").add(row);
            leaves += Math.max(below, 1);
        }
        return leaves;
    }

    /** The locations of a storehouse right under a parent (the top ones for no parent). */
    private JsonArray locations(String storehouseId, String pslId) {
        JsonArray answer = new JsonArray();
        for (JsonObject row : rows("storehouse/api/shSl")) {
            if (string(row, "storehouseId").equals(storehouseId) && string(row, "pslId").equals(pslId)) {
                answer.add(row);
            }
        }
        return answer;
    }

    /** An inbound application by the user's company to a storehouse company, waiting for its checklist. */
    private JsonElement applyIn(JsonObject user, JsonObject request) {
        JsonObject body = request.deepCopy();
        body.addProperty("releaseType", "I");
        body.addProperty("boxNo", String.valueOf(array(request, "boxVehicleList").size()));
        for (JsonElement box : array(body, "boxVehicleList")) {
            box.getAsJsonObject().addProperty("boxVehicleStatus", "W");
        }
        body.addProperty("applyUserId", string(user, "userId"));
        body.addProperty("applyCompanyId", string(user, "companyId"));
        body.addProperty("applyCompanyName", string(user, "companyName"));
        for (JsonObject company : rows("user/api/ucCompany")) {
            if (string(company, "companyId").equals(string(request, "storeCompanyId"))) {
                body.addProperty("storeCompanyName", string(company, "company"));
            }
        }
        for (JsonObject port : rows("order/api/bs")) {
            if (string(port, "code").equals(string(request, "portCode"))) {
                body.addProperty("portName", string(port, "name"));
            }
        }
        for (JsonObject order : rows("order/api/tsOrder")) {
            if (string(order, "orderNo").equals(string(request, "orderId"))) {
                body.addProperty("orderNo", string(order, "orderNo"));
            }
        }
        JsonArray files = new JsonArray();
        for (JsonElement file : array(request, "fileList")) {
            JsonObject vo = file.getAsJsonObject().deepCopy();
            vo.addProperty("releaseFileUrlNet", baseUrl() + seed.getAsJsonObject("oss").get("bucketName").getAsString() + "/" + string(vo, "releaseFileUrl"));
            files.add(vo);
        }
        body.add("fileVos", files);
        String id = generic("storehouse/api/shRelease/add", body).getAsString();
        release(id).addProperty("releaseNo", "RI" + id);
        releaseStatus(id, "LF");
        return new JsonPrimitive(id);
    }

    /** The checklist of an application: its e-ledger book and verifiers; it then waits to be declared. */
    private JsonElement checklist(JsonObject release, JsonObject request) {
        for (JsonObject book : rows("storehouse/api/shBooks")) {
            if (string(book, "booksId").equals(string(request, "booksId"))) {
                for (String field : new String[]{"booksId", "booksNo", "booksName", "booksDesc"}) {
                    release.addProperty(field, string(book, field));
                }
            }
        }
        release.add("userVoList", checkers(array(request, "userList")));
        return releaseStatus(string(release, "releaseId"), "CF");
    }

    /** The verifiers of a checklist, with the names their users go by. */
    private JsonArray checkers(JsonArray userList) {
        JsonArray checkers = new JsonArray();
        for (JsonElement element : userList) {
            JsonObject checker = element.getAsJsonObject().deepCopy();
            checker.addProperty("releaseUserId", string(checker, "releaseUser"));
            for (JsonObject user : rows("user/api/user")) {
                if (string(user, "userId").equals(string(checker, "releaseUser"))) {
                    checker.addProperty("releaseUserName", string(user, "nickname"));
                }
            }
            checkers.add(checker);
        }
        return checkers;
    }

    private JsonObject release(String releaseId) {
        for (JsonObject row : rows("storehouse/api/shRelease")) {
            if (string(row, "releaseId").equals(releaseId)) {
                return row;
            }
        }
        throw new Failure(FAIL, "记录不存在");
    }

    private JsonElement releaseStatus(String releaseId, String status) {
        JsonObject release = release(releaseId);
        release.addProperty("releaseStatus", status);
        release.addProperty("releaseStatusName", RELEASE_STEPS.get(status));
        return JsonNull.INSTANCE;
    }

    /** The steps of an inbound application: done (Y), the one it waits at (N), still to come (E). */
    private JsonArray releaseFlow(JsonObject release) {
        JsonArray steps = new JsonArray();
        boolean reached = false;
        int step = 1;
        for (Map.Entry<String, String> entry : RELEASE_STEPS.entrySet()) {
            boolean current = entry.getKey().equals(string(release, "releaseStatus"));
            JsonObject row = new JsonObject();
            row.addProperty("step", step++);
            row.addProperty("releaseStatusType", entry.getKey());
            row.addProperty("releaseStatusName", entry.getValue());
            row.addProperty("executeStatus", current ? "N" : reached ? "E" : "Y");
            reached |= current;
            steps.add(row);
        }
        return steps;
    }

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
