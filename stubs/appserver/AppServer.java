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
                // Requests under the bucket are answered without reading the Authorization header
                // or any signature. OSS checks the signature unless the bucket or object allows
                // anonymous access.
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
            // media rules

            // home rules
            case "source/api/video/add":
                return publishVideo(request, user(token));
            case "source/api/video/page":
                return myVideos(request, user(token));
            case "source/api/video/videoBindGoods":
            case "source/api/video/videoUnbindGoods":
                return bindGoods(request, path.endsWith("videoBindGoods"));
            case "source/api/seVideoPush/page":
                return feed(request, user(token));
            case "source/api/seVideoPush/zan":
                return like(request, user(token));
            case "source/api/seVideoTask/page":
                return videoTasks(request, user(token));
            case "source/api/seVideoTask/accept":
                return acceptVideoTask(string(request, "videoTaskId"), user(token));
            case "source/api/seVideoTask/detail":
                return videoTask(string(request, "videoTaskId"), user(token));
            case "order/api/gsGoods/chatToken":
                return goodsChatToken(string(request, "goodsId"));
            case "user/api/update/appVersion":
                return appVersion(string(request, "cType"));

            // mine rules
            case "order/api/tsOrder/census":
                return census();
            case "source/api/seVideoTask/stat":
                return videoStat(user(token));
            case "user/admin/usBank/add":
                return ownRow("user/admin/usBank", "usBankId", user(token), request);
            case "user/admin/usBank/info":
                return ownRowOrNull("user/admin/usBank", user(token));
            case "user/api/user/dict/list/byTypes":
                return dictionaries(array(request, "dictTypes"));
            case "user/api/user/app/updateUserInfo":
                return updateProfile(user(token), request);
            case "user/api/vehicle/add":
                return addVehicle(user(token), request);
            case "third/api/orc/recognizeVehicleLicense":
            case "third/api/orc/recognizeDrivingLicense":
                return recognize(string(request, "imgUrl"));
            case "user/api/us-driver/add":
                request.addProperty("driverStatus", "W");
                return ownRow("user/api/us-driver", "driverId", user(token), request);
            case "user/api/us-driver/detail": {
                JsonObject driver = ownRowOrNull("user/api/us-driver", user(token));
                return driver == null ? JsonNull.INSTANCE : driver;
            }
            case "third/api/face/check/app": {
                JsonObject check = request.deepCopy();
                check.addProperty("certifyId", UUID.randomUUID().toString().replace("-", ""));
                check.addProperty("userId", string(user(token), "userId"));
                rows("third/api/face/check").add(check);
                return check.get("certifyId");
            }
            case "user/api/usWalletOrder":
                return walletOrder(user(token), request);
            case "user/api/usWalletRecords/page":
                return walletRecords(user(token), request);

            // company rules
            case "third/api/orc/business/licenseNew":
                return recognize(string(request, "url"));
            case "user/api/ucCompany/info":
                return myCompany(user(token));
            case "user/api/ucCompany/add":
            case "user/api/ucCompany/edit":
                return certify(user(token), request);
            case "user/api/ucCompany/create/back":
                rows("user/api/ucCompany").remove(myCompany(user(token)));
                return JsonNull.INSTANCE;
            case "user/api/ucCompany/page": {
                JsonObject filter = request.deepCopy();
                String name = string(filter, "company");
                filter.remove("company");
                List<JsonObject> named = new ArrayList<>();
                for (JsonObject row : rows("user/api/ucCompany")) {
                    if (string(row, "company").contains(name)) {
                        named.add(row);
                    }
                }
                return page(named, filter);
            }
            case "user/api/ucCompany/join":
                return join(user(token), request);
            case "user/api/ucCompany/join/back":
                rows("user/api/ucCompany/join").removeIf(row -> string(row, "userId").equals(string(user(token), "userId")));
                return JsonNull.INSTANCE;
            case "user/api/ucCompany/join/list":
                return page(members(user(token), "1", string(request, "phone") + string(request, "userName")), request);
            case "user/api/ucCompany/page/join/user":
                return page(members(user(token), "4", string(request, "condition")), request);
            case "user/api/ucCompany/join/approve":
            case "user/api/ucCompany/user/role":
                return memberRole(user(token), request);
            case "user/api/user/label/role":
                return page(rows(path), request);
            case "third/api/map/reGeo":
                return region(Double.parseDouble(string(request, "latitude")), Double.parseDouble(string(request, "longitude")));
            case "user/api/ucCompany/address/add":
            case "user/api/ucCompany/address/edit":
                return address(user(token), request);
            case "user/api/ucCompany/address/list":
                request.addProperty("companyId", string(myCompany(user(token)), "companyId"));
                return generic(path, request);

            // goods rules
            case "order/api/gsGoods/add":
            case "order/api/gsGoods/edit":
                return saveGoods(path, request, user(token));
            case "order/api/gsGoods/company/page":
                return companyGoods(request, user(token));
            case "order/api/gsGoods/info": {
                JsonObject goods = goodsRow(string(request, "goodsId"));
                return goods == null ? JsonNull.INSTANCE : goodsView(goods);
            }
            case "source/api/video/upStatus":
                goodsVideo(string(request, "sourceVideoId")).addProperty("upStatus", request.get("upStatus").getAsBoolean() ? "1" : "0");
                return JsonNull.INSTANCE;

            // trade rules
            case "order/api/slOrder/add":
                return slOrderAdd(request, user(token));
            case "order/api/slOrder/edit":
                return slOrderChange(request, user(token), null);
            case "order/api/slOrder/confirm":
                return slOrderChange(request, user(token), "R");
            case "order/api/slOrder/cancel":
                return slOrderChange(request, user(token), "C");
            case "order/api/slOrder/page":
                return slOrderPage(request, user(token));
            case "order/api/slOrder/info":
                return slOrderInfo(string(request, "sellId"));
            case "order/api/slOrder/find/bill":
                return findBill(string(request, "sellId"), string(request, "billType"));
            case "order/api/slOrder/bill/temp/edit":
                return billChange(request, "S");
            case "order/api/slOrder/bill/confirm":
                return billChange(request, "F");
            case "order/api/slOrder/view/bill/pdf":
                return billPdf(findBill(string(request, "sellId"), string(request, "billType")));
            case "order/api/slOrder/img/add":
            case "order/api/slOrder/video/add":
                return added(path, request);
            case "order/api/slExchange/price":
                return page(rows("order/api/slExchange/price"), request);
            case "order/api/slOrderPay/upload/pay":
                return payUpload(request);
            case "smart/api/smart/smartFile":
                return page(rows("smart/api/smart/smartFile"), request);

            // transport rules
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

            // inspection rules
            case "order/api/tsOrderCheck/add":
                return addCheck(request, token);
            case "order/api/tsOrderCheck/info":
                return checkInfo(request);
            case "order/api/tsOrderCheck/edit/check/user":
                return checkStatus(merge(checkRow(request), request), "W", null);
            case "order/api/tsOrderCheck/start":
                return checkStatus(checkRow(request), "I", "startTime");
            case "order/api/tsOrderCheck/end":
                return checkStatus(checkRow(request), "F", "endTime");
            case "order/api/tsOrderCheck/refuse":
                return checkStatus(checkRow(request), "R", null);
            case "order/api/tsOrderCheck/back":
                return checkStatus(checkRow(request), "B", null);
            case "order/api/tsOrderCheck/img/add":
            case "order/api/tsOrderCheck/video/add":
                return insertRow(path.substring(0, path.lastIndexOf('/')), request);
            case "third/api/cameraDevice/query/no":
                return withBase(cameraDevice(string(request, "cameraNo")));
            case "order/api/tsOrderCheck/camera/his/video":
                return cameraRecords(request);
            case "order/api/tsOrderCheck/check/controller/info":
                return containerCheck(request);
            case "order/api/tsOrder/container/orderId":
                return page(rowsWhere(CONTAINERS, "orderId", string(request, "orderId")), new JsonObject());
            case "order/api/tsOrder/container/info":
                return containerInfo(request);
            case "order/api/tsOrder/container/check": {
                JsonObject container = merge(containerRow(request), request);
                JsonObject user = user(token);
                container.addProperty("checkStatus", "Y");
                container.addProperty("checkName", string(user, "realName").isEmpty() ? string(user, "nickname") : string(user, "realName"));
                container.addProperty("checkPhone", string(user, "phone"));
                container.addProperty("checkTime", now());
                return JsonNull.INSTANCE;
            }
            case "order/api/tsOrder/container/loss":
                merge(containerRow(request), request).addProperty("lossStatus", "Y");
                return JsonNull.INSTANCE;
            case "order/api/tsOrder/container/loss/cancel": {
                JsonObject container = containerRow(request);
                for (String field : new String[]{"imgLoss", "videoLoss", "lossDesc"}) {
                    container.remove(field);
                }
                container.addProperty("lossStatus", "N");
                return JsonNull.INSTANCE;
            }
            case "file/api/file/onlinePreview": {
                // the preview of a stored file is the file's own address
                JsonObject preview = new JsonObject();
                preview.addProperty("url", net(array(request, "filePath").get(0).getAsString()));
                return preview;
            }

            // storehouse rules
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

            // web rules
            case "user/api/user/friend/info":
                return webFriend(string(request, "userId"));
            case "user/api/usLabel/customImMenu":
                return imMenu(string(request, "menuCode"));

            // lists of the user's own things: the rows whose owner is the caller, filtered and paged as any list
            case "order/api/tsOrder/page":
                return page(rowsWhere("order/api/tsOrder", "userId", string(user(token), "userId")), request);
            case "order/api/slOrderPay/page":
                return page(rowsWhere("order/api/slOrderPay", "buyerUserId", string(user(token), "userId")), request);
            case "storehouse/api/shRelease/page/goods":
                return page(rowsWhere("storehouse/api/shRelease", "applyUserId", string(user(token), "userId")), request);
            case "user/api/vehicle/list":
                return page(rowsWhere("user/api/vehicle", "userId", string(user(token), "userId")), request);
            case "user/api/usMsg/page":
                return page(rowsWhere("user/api/usMsg", "userId", string(user(token), "userId")), request);

            default:
                JsonElement fixed = seed.getAsJsonObject("answers").get(path);
                if (fixed != null) {
                    return JsonParser.parseString(withBase(fixed.toString()));
                }
                return generic(path, request);
        }
    }

    // media helpers

    // home helpers

    /** A published video: the author is the token's user, the chosen channels its tags. No reviewer here: it passes at once. */
    private JsonElement publishVideo(JsonObject request, JsonObject user) {
        JsonObject row = request.deepCopy();
        String id = String.valueOf(ids.incrementAndGet());
        row.addProperty("sourceVideoId", id);
        row.addProperty("userId", string(user, "userId"));
        row.addProperty("status", "1");
        row.addProperty("upStatus", "1");
        row.add("likers", new JsonArray());
        row.addProperty("createTime", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        rows("source/api/video").add(row);
        String taskId = string(request, "videoTaskId");
        for (JsonObject item : rows("source/api/seVideoTask/item")) {
            if (string(item, "videoTaskId").equals(taskId) && string(item, "userId").equals(string(user, "userId"))) {
                item.addProperty("itemStatus", 2);
            }
        }
        return new JsonPrimitive(id);
    }

    /** A video row as the app reads it: the author, full file URLs, the channels' names, the likes seen by a user. */
    private JsonObject videoView(JsonObject row, JsonObject viewer) {
        JsonObject video = row.deepCopy();
        video.remove("likers");
        JsonObject author = new JsonObject();
        for (JsonObject user : rows("user/api/user")) {
            if (string(user, "userId").equals(string(row, "userId"))) {
                author.addProperty("nickname", string(user, "nickname"));
                author.addProperty("avatar", string(user, "avatarNet"));
            }
        }
        video.add("author", author);
        String files = baseUrl() + seed.getAsJsonObject("oss").get("bucketName").getAsString() + "/";
        for (String file : new String[]{"url", "firstPic"}) {
            if (!string(row, file).isEmpty() && !string(row, file).startsWith("http")) {
                video.addProperty(file, files + string(row, file));
            }
        }
        JsonArray tags = new JsonArray();
        JsonArray pushTags = new JsonArray();
        for (JsonElement tagId : array(row, "pushTagList")) {
            for (JsonObject tag : rows("source/api/seVideoTag")) {
                if (string(tag, "videoTagId").equals(tagId.getAsString())) {
                    JsonObject named = new JsonObject();
                    named.addProperty("sourceVideoId", string(row, "sourceVideoId"));
                    named.addProperty("videoTagId", tagId.getAsString());
                    named.addProperty("tagName", string(tag, "name"));
                    tags.add(named);
                    JsonObject pushTag = new JsonObject();
                    pushTag.addProperty("id", tagId.getAsString());
                    pushTag.addProperty("name", string(tag, "name"));
                    pushTags.add(pushTag);
                }
            }
        }
        video.add("tagList", tags);
        video.add("pushTagList", pushTags);
        JsonArray likers = array(row, "likers");
        video.addProperty("zan", likers.contains(new JsonPrimitive(string(viewer, "userId"))));
        video.addProperty("zanCount", likers.size());
        return video;
    }

    /** The user's own videos; status -1 is all of them. */
    private JsonElement myVideos(JsonObject request, JsonObject user) {
        JsonObject filter = request.deepCopy();
        if ("-1".equals(string(filter, "status"))) {
            filter.remove("status");
        }
        filter.addProperty("userId", string(user, "userId"));
        JsonArray answer = new JsonArray();
        for (JsonElement row : page(rows("source/api/video"), filter)) {
            answer.add(videoView(row.getAsJsonObject(), user));
        }
        return answer;
    }

    /** The feed of a channel: the passed, online videos pushed to it (all channels without one), searched by keyword. */
    private JsonElement feed(JsonObject request, JsonObject user) {
        String tagId = string(request, "videoTagId");
        List<JsonObject> pushed = new ArrayList<>();
        for (JsonObject row : rows("source/api/video")) {
            if ("1".equals(string(row, "status")) && "1".equals(string(row, "upStatus"))
                    && (tagId.isEmpty() || array(row, "pushTagList").contains(new JsonPrimitive(tagId)))) {
                pushed.add(row);
            }
        }
        JsonObject filter = new JsonObject();
        for (String field : new String[]{"page", "size", "keyword"}) {
            if (request.has(field)) {
                filter.add(field, request.get(field));
            }
        }
        JsonArray answer = new JsonArray();
        for (JsonElement row : page(pushed, filter)) {
            answer.add(videoView(row.getAsJsonObject(), user));
        }
        return answer;
    }

    /** zan 1 adds the user to the video's likers, 0 takes them off. */
    private JsonElement like(JsonObject request, JsonObject user) {
        JsonObject video = find("source/api/video", request);
        if (video == null) {
            throw new Failure(FAIL, "视频不存在");
        }
        JsonArray likers = array(video, "likers");
        JsonPrimitive me = new JsonPrimitive(string(user, "userId"));
        likers.remove(me);
        if ("1".equals(string(request, "zan"))) {
            likers.add(me);
        }
        video.add("likers", likers);
        return JsonNull.INSTANCE;
    }

    /** Links a video to goods (with the goods' picture) or drops the link. */
    private JsonElement bindGoods(JsonObject request, boolean bind) {
        JsonObject video = find("source/api/video", request);
        if (video == null) {
            throw new Failure(FAIL, "视频不存在");
        }
        video.remove("goodsId");
        video.remove("goodsImg");
        if (bind) {
            JsonObject goods = find("order/api/gsGoods", request);
            if (goods == null) {
                throw new Failure(FAIL, "商品不存在");
            }
            video.addProperty("goodsId", string(goods, "goodsId"));
            video.addProperty("goodsImg", string(goods, "goodsPicNet"));
        }
        return JsonNull.INSTANCE;
    }

    /** A task as a user sees it: itemStatus 0 until they accept it, then their item's status. */
    private JsonObject taskView(JsonObject task, JsonObject user) {
        JsonObject view = task.deepCopy();
        view.addProperty("itemStatus", 0);
        for (JsonObject item : rows("source/api/seVideoTask/item")) {
            if (string(item, "videoTaskId").equals(string(task, "videoTaskId")) && string(item, "userId").equals(string(user, "userId"))) {
                view.add("itemStatus", item.get("itemStatus"));
                view.addProperty("videoTaskItemId", string(item, "videoTaskItemId"));
            }
        }
        return view;
    }

    /** taskStatus 0: the tasks the user has not accepted; -1: all they accepted; 1: accepted, not finished; 3: finished. */
    private JsonElement videoTasks(JsonObject request, JsonObject user) {
        String status = string(request, "taskStatus");
        List<JsonObject> tasks = new ArrayList<>();
        for (JsonObject task : rows("source/api/seVideoTask")) {
            int item = taskView(task, user).get("itemStatus").getAsInt();
            if (status.equals("0") ? item == 0 : status.equals("-1") ? item != 0
                    : status.equals("1") ? item == 1 || item == 2 : String.valueOf(item).equals(status)) {
                tasks.add(taskView(task, user));
            }
        }
        JsonObject filter = new JsonObject();
        for (String field : new String[]{"page", "size", "keyword"}) {
            if (request.has(field)) {
                filter.add(field, request.get(field));
            }
        }
        return page(tasks, filter);
    }

    private JsonElement acceptVideoTask(String taskId, JsonObject user) {
        JsonObject task = videoTaskRow(taskId);
        if (taskView(task, user).get("itemStatus").getAsInt() != 0) {
            throw new Failure(FAIL, "任务已领取");
        }
        JsonObject item = new JsonObject();
        item.addProperty("videoTaskItemId", String.valueOf(ids.incrementAndGet()));
        item.addProperty("videoTaskId", taskId);
        item.addProperty("userId", string(user, "userId"));
        item.addProperty("itemStatus", 1);
        rows("source/api/seVideoTask/item").add(item);
        return JsonNull.INSTANCE;
    }

    /** A task with the user's videos for it and the videos it adopted. */
    private JsonElement videoTask(String taskId, JsonObject user) {
        JsonObject task = taskView(videoTaskRow(taskId), user);
        JsonArray mine = new JsonArray();
        JsonArray best = new JsonArray();
        for (JsonObject row : rows("source/api/video")) {
            if (string(row, "videoTaskId").equals(taskId)) {
                JsonObject video = videoView(row, user);
                boolean adopted = "true".equals(string(row, "adoption"));
                video.addProperty("adoption", adopted);
                if (string(row, "userId").equals(string(user, "userId"))) {
                    mine.add(video);
                }
                if (adopted) {
                    best.add(video);
                }
            }
        }
        task.add("myVideoList", mine);
        task.add("bestVideoList", best);
        return task;
    }

    private JsonObject videoTaskRow(String taskId) {
        for (JsonObject task : rows("source/api/seVideoTask")) {
            if (string(task, "videoTaskId").equals(taskId)) {
                return task;
            }
        }
        throw new Failure(FAIL, "任务不存在");
    }

    /** The newest version published for a client type (rows of user/api/update), else the seed's answer. */
    private JsonElement appVersion(String cType) {
        JsonObject newest = null;
        for (JsonObject row : rows("user/api/update")) {
            if (string(row, "ctype").equals(cType)
                    && (newest == null || Integer.parseInt(string(row, "appVersion")) > Integer.parseInt(string(newest, "appVersion")))) {
                newest = row;
            }
        }
        return newest != null ? newest : JsonParser.parseString(withBase(seed.getAsJsonObject("answers").get("user/api/update/appVersion").toString()));
    }

    /** The chat of the goods' owner: the chatToken of the user who added the goods. */
    private JsonElement goodsChatToken(String goodsId) {
        for (JsonObject goods : rows("order/api/gsGoods")) {
            if (string(goods, "goodsId").equals(goodsId)) {
                for (JsonObject user : rows("user/api/user")) {
                    if (string(user, "userId").equals(string(goods, "userId"))) {
                        return new JsonPrimitive(string(user, "chatToken"));
                    }
                }
            }
        }
        throw new Failure(FAIL, "商品不存在");
    }

    // mine helpers

    /** Order counts by status for the profile: transport orders (TS), trade orders bought (SL_IN) and sold (SL_OUT). */
    private JsonObject census() {
        JsonObject census = new JsonObject();
        census.add("TS", counts(rows("order/api/tsOrder"), "transStatus", null,
                new String[]{"WAIT_SUB", "0", "WAIT_TAKING", "2", "TRANS", "6", "FINISH", "7"}));
        census.add("GE", counts(new ArrayList<>(), "status", null,
                new String[]{"WAIT_SUB", "", "APPROVE", "", "DEAL", "", "FINISH", ""}));
        String[] trade = {"WAIT_CONFIRM", "W", "FINISH_CONFIRM", "R", "TRANS", "T", "FINISH", "F"};
        census.add("SL_IN", counts(rows("order/api/slOrder"), "tradeStatus", "IN", trade));
        census.add("SL_OUT", counts(rows("order/api/slOrder"), "tradeStatus", "OUT", trade));
        return census;
    }

    /** Counts the rows (of one slType when given) per status: names[i] counts rows whose column is names[i + 1]. */
    private static JsonObject counts(List<JsonObject> rows, String column, String slType, String[] names) {
        JsonObject counts = new JsonObject();
        for (int i = 0; i < names.length; i += 2) {
            int count = 0;
            for (JsonObject row : rows) {
                if ((slType == null || slType.equals(string(row, "slType"))) && !names[i + 1].isEmpty()
                        && names[i + 1].equals(string(row, column))) {
                    count++;
                }
            }
            counts.addProperty(names[i], count);
        }
        return counts;
    }

    /** The user's video statistics: videos uploaded (in all and today) and adopted by a task, and the adoption rate. */
    private JsonObject videoStat(JsonObject user) {
        String today = LocalDateTime.now().toLocalDate().toString();
        int total = 0;
        int adopted = 0;
        int upload = 0;
        for (JsonObject video : rows("source/api/video")) {
            String owner = string(video, "userId");
            if (!owner.isEmpty() && !owner.equals(string(user, "userId"))) {
                continue;
            }
            total++;
            adopted += "true".equals(string(video, "adoption")) ? 1 : 0;
            upload += string(video, "createTime").startsWith(today) ? 1 : 0;
        }
        JsonObject stat = new JsonObject();
        stat.addProperty("userId", string(user, "userId"));
        stat.addProperty("totalUpload", total);
        stat.addProperty("totalAdopt", adopted);
        stat.addProperty("upload", upload);
        stat.addProperty("rate", total == 0 ? 0.0 : Math.round(adopted * 10000.0 / total) / 100.0);
        return stat;
    }

    /** The user's one row of a resource (bank card, driver licence): stored with a new id, or merged into. */
    private JsonElement ownRow(String resource, String idField, JsonObject user, JsonObject request) {
        JsonObject row = ownRowOrNull(resource, user);
        if (row == null) {
            row = new JsonObject();
            String id = String.valueOf(ids.incrementAndGet());
            row.addProperty(idField, id);
            row.addProperty("userId", string(user, "userId"));
            row.addProperty("createTime", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            rows(resource).add(row);
        }
        return merge(row, request).get(idField);
    }

    private JsonObject ownRowOrNull(String resource, JsonObject user) {
        for (JsonObject row : rows(resource)) {
            if (string(row, "userId").equals(string(user, "userId"))) {
                return row;
            }
        }
        return null;
    }

    /** Saves the basic profile; the user then has, as before the edit, the industry's name, the roles and their names, the avatar's address. */
    private JsonObject updateProfile(JsonObject user, JsonObject request) {
        merge(user, request).addProperty("labelTypeStr", labelName(string(user, "labelType")));
        JsonArray roles = new JsonArray();
        JsonArray names = new JsonArray();
        for (JsonElement roleId : array(user, "roleIds")) {
            JsonObject role = byField("user/api/user/label/role", "roleId", roleId.getAsString());
            if (role != null) {
                roles.add(role);
                names.add(string(role, "roleName"));
            }
        }
        user.add("roles", roles);
        user.add("roleStr", names);
        user.addProperty("avatarNet", netUrl(string(user, "avatar")));
        return user;
    }

    /** Dictionary entries grouped by the asked types: {"carType": [...], ...}. */
    private JsonObject dictionaries(JsonArray types) {
        JsonObject dictionaries = new JsonObject();
        for (JsonElement type : types) {
            JsonArray entries = new JsonArray();
            for (JsonObject row : rows("user/api/user/dict")) {
                if (type.getAsString().equals(string(row, "dictType"))) {
                    entries.add(row);
                }
            }
            dictionaries.add(type.getAsString(), entries);
        }
        return dictionaries;
    }

    /** A vehicle of the user, waiting for review, with the names of its dictionary codes. */
    private JsonElement addVehicle(JsonObject user, JsonObject request) {
        request.addProperty("userId", string(user, "userId"));
        request.addProperty("approveStatus", "2");
        request.addProperty("carTypeStr", dictValue("carType", string(request, "carType")));
        request.addProperty("economicTypeStr", dictValue("economicType", string(request, "economicType")));
        return generic("user/api/vehicle/add", request);
    }

    /** The name of a dictionary code; a value that is no code of the type is a name already (as OCR reads it). */
    private String dictValue(String type, String code) {
        for (JsonObject row : rows("user/api/user/dict")) {
            if (type.equals(string(row, "dictType")) && code.equals(string(row, "dictCode"))) {
                return string(row, "dictVal");
            }
        }
        return code;
    }

    /** Reads a licence photo stored in the bucket (by its URL or key): the fields are the text entries (PNG tEXt / iTXt) of the picture. */
    private JsonObject recognize(String imgUrl) {
        String prefix = baseUrl() + seed.getAsJsonObject("oss").get("bucketName").getAsString() + "/";
        byte[] png = objects.get(imgUrl.startsWith(prefix) ? imgUrl.substring(prefix.length()) : imgUrl);
        JsonObject fields = new JsonObject();
        byte[] signature = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'};
        if (png == null || png.length < 8 || !Arrays.equals(Arrays.copyOf(png, 8), signature)) {
            throw new Failure(FAIL, "无法识别该图片");
        }
        for (int at = 8; at + 12 <= png.length; ) {
            int length = ((png[at] & 0xff) << 24) | ((png[at + 1] & 0xff) << 16) | ((png[at + 2] & 0xff) << 8) | (png[at + 3] & 0xff);
            String type = new String(png, at + 4, 4, StandardCharsets.ISO_8859_1);
            byte[] data = Arrays.copyOfRange(png, at + 8, at + 8 + length);
            int zero = 0;
            while (zero < data.length && data[zero] != 0) {
                zero++;
            }
            String key = new String(data, 0, zero, StandardCharsets.ISO_8859_1);
            if (type.equals("tEXt") && zero < data.length) {
                fields.addProperty(key, new String(data, zero + 1, data.length - zero - 1, StandardCharsets.ISO_8859_1));
            } else if (type.equals("iTXt") && zero + 2 < data.length && data[zero + 1] == 0) {
                // keyword, compression flag and method, language tag, translated keyword, then the UTF-8 text
                int text = zero + 3;
                for (int nulls = 0; text < data.length && nulls < 2; text++) {
                    nulls += data[text] == 0 ? 1 : 0;
                }
                fields.addProperty(key, new String(data, text, data.length - text, StandardCharsets.UTF_8));
            }
            at += 12 + length;
        }
        if (fields.size() == 0) {
            throw new Failure(FAIL, "无法识别该图片");
        }
        return fields;
    }

    /**
     * A wallet order: type M withdraws a wallet goods' price (in fen) from the money to the bank card, type S exchanges
     * points for a goods. The balance must cover it; the order and a wallet record of it are stored.
     */
    private JsonElement walletOrder(JsonObject user, JsonObject request) {
        JsonObject goods = null;
        for (JsonObject row : rows("user/api/usWalletGoods")) {
            if (string(row, "usWalletGoodsId").equals(string(request, "goodsId"))) {
                goods = row;
            }
        }
        if (goods == null) {
            throw new Failure(FAIL, "商品不存在");
        }
        boolean money = "M".equals(string(request, "type"));
        JsonObject wallet = user.getAsJsonObject("wallet");
        long price = goods.get("price").getAsLong();
        long balance = money ? (long) Double.parseDouble(string(wallet, "money")) : wallet.get("score").getAsLong();
        if (balance < price) {
            throw new Failure(FAIL, money ? "余额不足" : "积分不足");
        }
        JsonObject bank = money ? ownRowOrNull("user/admin/usBank", user) : null;
        if (money && (bank == null || !string(bank, "usBankId").equals(string(request, "usBankId")))) {
            throw new Failure(FAIL, "请先添加银行卡");
        }
        if (money) {
            wallet.addProperty("money", String.valueOf(balance - price));
            wallet.addProperty("totalWithdrawMoney", String.valueOf((long) Double.parseDouble(string(wallet, "totalWithdrawMoney")) + price));
        } else {
            wallet.addProperty("score", balance - price);
        }
        String now = LocalDateTime.now().withNano(0).toString().replace('T', ' ');
        JsonObject order = new JsonObject();
        order.addProperty("usWalletOrderId", String.valueOf(ids.incrementAndGet()));
        order.addProperty("orderNo", "WO" + now.replaceAll("[^0-9]", "") + order.get("usWalletOrderId").getAsString());
        order.addProperty("userId", string(user, "userId"));
        order.addProperty("type", string(request, "type"));
        order.addProperty("usWalletGoodsId", string(goods, "usWalletGoodsId"));
        order.addProperty("name", string(goods, "name"));
        order.addProperty("changeNum", -price);
        order.addProperty("cardNo", money ? string(bank, "cardNo") : string(request, "cardNo"));
        if (money) {
            order.addProperty("usBankId", string(bank, "usBankId"));
        }
        order.addProperty("status", "0");
        order.addProperty("createTime", now);
        rows("user/api/usWalletOrder").add(order);
        JsonObject record = new JsonObject();
        record.addProperty("usWalletRecordsId", String.valueOf(ids.incrementAndGet()));
        record.addProperty("userId", string(user, "userId"));
        record.addProperty("nickname", string(user, "nickname"));
        record.addProperty("type", string(request, "type"));
        record.addProperty("name", string(goods, "name"));
        record.addProperty("changeNum", -price);
        record.addProperty("changeType", "2");
        record.addProperty("changeFrom", money ? "提现" : "积分兑换");
        record.addProperty("changeRuleCode", money ? "WITHDRAW" : "EXCHANGE");
        record.addProperty("changeStatusName", money ? "提现申请" : "兑换");
        record.addProperty("changeId", order.get("usWalletOrderId").getAsString());
        record.addProperty("createTime", now);
        record.addProperty("updateTime", now);
        record.add("walletOrder", order);
        if (money) {
            record.add("usBank", bank.deepCopy());
        }
        rows("user/api/usWalletRecords").add(record);
        return order.get("usWalletOrderId");
    }

    /** The user's wallet records of a type (M money, S points), newest first: changeType 1 income, 2 expenditure, else all; start / end dates. */
    private JsonArray walletRecords(JsonObject user, JsonObject request) {
        List<JsonObject> mine = new ArrayList<>();
        String start = string(request, "start");
        String end = string(request, "end");
        for (JsonObject row : rows("user/api/usWalletRecords")) {
            double change = Double.parseDouble(string(row, "changeNum"));
            String day = string(row, "createTime").length() >= 10 ? string(row, "createTime").substring(0, 10) : "";
            if (string(row, "userId").equals(string(user, "userId")) && string(row, "type").equals(string(request, "type"))
                    && (!"1".equals(string(request, "changeType")) || change > 0)
                    && (!"2".equals(string(request, "changeType")) || change < 0)
                    && (start.isEmpty() || day.compareTo(start) >= 0) && (end.isEmpty() || day.compareTo(end) <= 0)) {
                mine.add(0, row);
            }
        }
        JsonObject paging = new JsonObject();
        for (String key : new String[]{"page", "size"}) {
            if (request.has(key)) {
                paging.add(key, request.get(key));
            }
        }
        return page(mine, paging);
    }

    // company helpers

    private static final Map<String, String> APPROVE_STATUS = Map.of("0", "未认证", "1", "待审核", "3", "审核不通过", "4", "审核通过");

    /** The user's company: the one they certify, else the one they asked to join (with that application's status), else none (status 0). */
    private JsonObject myCompany(JsonObject user) {
        String userId = string(user, "userId");
        for (JsonObject company : rows("user/api/ucCompany")) {
            if (userId.equals(string(company, "userId"))) {
                return company;
            }
        }
        for (JsonObject join : rows("user/api/ucCompany/join")) {
            JsonObject company = byField("user/api/ucCompany", "companyId", string(join, "companyId"));
            if (userId.equals(string(join, "userId")) && company != null) {
                company = company.deepCopy();
                for (String field : List.of("approveStatus", "approveStatusStr", "approveDesc", "realName", "roleId", "roleName")) {
                    company.add(field, join.has(field) ? join.get(field) : JsonNull.INSTANCE);
                }
                return company;
            }
        }
        JsonObject none = new JsonObject();
        none.addProperty("approveStatus", "0");
        none.addProperty("approveStatusStr", APPROVE_STATUS.get("0"));
        return none;
    }

    /** A new or edited certification goes (back) to review; industry and role named, files with their address. */
    private JsonObject certify(JsonObject user, JsonObject request) {
        JsonObject company = myCompany(user);
        if (!company.has("companyId")) {
            company.addProperty("companyId", String.valueOf(ids.incrementAndGet()));
            company.addProperty("userId", string(user, "userId"));
            company.addProperty("createTime", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
            rows("user/api/ucCompany").add(company);
        }
        merge(company, request).remove("sources");
        company.addProperty("approveStatus", "1");
        company.addProperty("approveStatusStr", APPROVE_STATUS.get("1"));
        company.addProperty("labelTypeStr", labelName(string(request, "labelType")));
        company.addProperty("roleName", roleName(string(request, "roleId")));
        JsonArray sources = new JsonArray();
        for (JsonElement source : array(request, "sources")) {
            JsonObject file = source.getAsJsonObject().deepCopy();
            file.addProperty("urlNet", baseUrl() + seed.getAsJsonObject("oss").get("bucketName").getAsString() + "/" + string(file, "url"));
            sources.add(file);
        }
        company.add("usCompanySources", sources);
        return company;
    }

    /** An application to join a company (a new one replaces the user's earlier one), to be approved. */
    private JsonElement join(JsonObject user, JsonObject request) {
        rows("user/api/ucCompany/join").removeIf(row -> string(row, "userId").equals(string(user, "userId")));
        JsonObject join = request.deepCopy();
        join.addProperty("userId", string(user, "userId"));
        join.addProperty("phone", string(user, "phone"));
        join.addProperty("avatar", string(user, "avatar"));
        join.addProperty("roleName", roleName(string(request, "roleId")));
        join.addProperty("approveStatus", "1");
        join.addProperty("approveStatusStr", APPROVE_STATUS.get("1"));
        join.addProperty("createTime", LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        rows("user/api/ucCompany/join").add(join);
        return JsonNull.INSTANCE;
    }

    /** The applications to the user's company in a status, whose text holds the search text. */
    private List<JsonObject> members(JsonObject user, String status, String search) {
        String companyId = string(myCompany(user), "companyId");
        List<JsonObject> members = new ArrayList<>();
        for (JsonObject join : rows("user/api/ucCompany/join")) {
            if (string(join, "companyId").equals(companyId) && string(join, "approveStatus").equals(status)
                    && (string(join, "realName") + string(join, "phone")).contains(search)) {
                members.add(join);
            }
        }
        return members;
    }

    /** Approves or refuses an application to the user's company, or changes a member's role. */
    private JsonElement memberRole(JsonObject user, JsonObject request) {
        String companyId = string(myCompany(user), "companyId");
        for (JsonObject join : rows("user/api/ucCompany/join")) {
            if (string(join, "companyId").equals(companyId) && string(join, "userId").equals(string(request, "userId"))) {
                merge(join, request);
                join.addProperty("roleName", roleName(string(request, "roleId")));
                join.addProperty("approveStatusStr", APPROVE_STATUS.getOrDefault(string(join, "approveStatus"), ""));
                return JsonNull.INSTANCE;
            }
        }
        throw new Failure(FAIL, "记录不存在");
    }

    private String labelName(String labelType) {
        for (JsonObject label : rows("user/api/usLabel")) {
            for (JsonElement child : array(label, "children")) {
                if (labelType.equals(string(child.getAsJsonObject(), "labelType"))) {
                    return string(child.getAsJsonObject(), "labelTypeName");
                }
            }
        }
        return "";
    }

    private String roleName(String roleId) {
        JsonObject role = byField("user/api/user/label/role", "roleId", roleId);
        return role == null ? "" : string(role, "roleName");
    }

    private JsonObject byField(String resource, String field, String value) {
        for (JsonObject row : rows(resource)) {
            if (value.equals(string(row, field))) {
                return row;
            }
        }
        return null;
    }

    /** Reverse geocoding: the district (seed third/api/map/region) whose box holds the point, or null. */
    private JsonElement region(double lat, double lng) {
        for (JsonObject district : rows("third/api/map/region")) {
            JsonArray box = district.getAsJsonArray("box");
            if (lat >= box.get(0).getAsDouble() && lng >= box.get(1).getAsDouble() && lat <= box.get(2).getAsDouble() && lng <= box.get(3).getAsDouble()) {
                JsonObject answer = district.deepCopy();
                answer.remove("box");
                answer.addProperty("formattedAddress", string(district, "province") + string(district, "city") + string(district, "district"));
                return answer;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** Adds or edits an address of the user's company, naming its country, harbour and region. */
    private JsonElement address(JsonObject user, JsonObject request) {
        JsonObject row = request.deepCopy();
        if (myCompany(user).has("companyId")) {
            row.add("companyId", myCompany(user).get("companyId"));
        }
        JsonObject country = byField("user/api/tsCountry", "countryCode", string(request, "countryCode"));
        JsonObject harbour = byField("order/api/tsHarbour", "harbourId", string(request, "harbourId"));
        JsonObject region = byField("third/api/map/region", "adcode", string(request, "regionId"));
        row.addProperty("countryName", country == null ? "" : string(country, "countryName"));
        row.addProperty("harbourName", harbour == null ? "" : string(harbour, "harbourName"));
        row.addProperty("regionStr", region == null ? "" : string(region, "province") + string(region, "city") + string(region, "district"));
        JsonObject old = byField("user/api/ucCompany/address", "companyAddressId", string(request, "companyAddressId"));
        return old == null ? generic("user/api/ucCompany/address/add", row) : merge(old, row);
    }

    // goods helpers
    /** Goods belong to the company of the user who adds them; the videos named in goodsVoIds are bound to them. */
    private JsonElement saveGoods(String path, JsonObject request, JsonObject user) {
        JsonObject goods;
        if (path.endsWith("/add")) {
            JsonObject row = request.deepCopy();
            row.addProperty("companyId", string(myCompany(user), "companyId"));
            row.addProperty("userId", string(user, "userId"));
            goods = goodsRow(generic(path, row).getAsString());
        } else {
            goods = goodsRow(string(request, "goodsId"));
            if (goods == null) {
                throw new Failure(FAIL, "商品不存在");
            }
            merge(goods, request);
        }
        goods.addProperty("goodsPicNet", baseUrl() + seed.getAsJsonObject("oss").get("bucketName").getAsString() + "/" + string(goods, "goodsPic"));
        for (JsonElement videoId : array(request, "goodsVoIds")) {
            goodsVideo(videoId.getAsString()).addProperty("goodsId", string(goods, "goodsId"));
        }
        return new JsonPrimitive(string(goods, "goodsId"));
    }

    /** The goods of the user's company (else the company on the user; a user without one: the goods they added), searched by name. */
    private JsonArray companyGoods(JsonObject request, JsonObject user) {
        String companyId = string(myCompany(user), "companyId");
        if (companyId.isEmpty()) {
            companyId = string(user, "companyId");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject goods : rows("order/api/gsGoods")) {
            boolean ours = companyId.isEmpty() ? string(goods, "userId").equals(string(user, "userId")) : companyId.equals(string(goods, "companyId"));
            if (ours && string(goods, "goodsName").contains(string(request, "goodsName"))) {
                rows.add(goodsView(goods));
            }
        }
        JsonObject filter = request.deepCopy();
        filter.remove("goodsName");
        return page(rows, filter);
    }

    private JsonObject goodsRow(String goodsId) {
        for (JsonObject goods : rows("order/api/gsGoods")) {
            if (goodsId.equals(string(goods, "goodsId"))) {
                return goods;
            }
        }
        return null;
    }

    /** A goods row with what the server joins to it: the contact's name, the country's name, the bound videos' count. */
    private JsonObject goodsView(JsonObject goods) {
        JsonObject view = goods.deepCopy();
        for (JsonObject user : rows("user/api/user")) {
            if (string(user, "userId").equals(string(goods, "linkUserId"))) {
                view.addProperty("linkUserName", string(user, "realName").isEmpty() ? string(user, "nickname") : string(user, "realName"));
            }
        }
        for (JsonObject country : rows("user/api/tsCountry")) {
            if (string(country, "countryCode").equals(string(goods, "countryCode"))) {
                view.addProperty("countryCodeStr", string(country, "countryName"));
            }
        }
        int videos = 0;
        for (JsonObject video : rows("source/api/video")) {
            videos += string(goods, "goodsId").equals(string(video, "goodsId")) ? 1 : 0;
        }
        view.addProperty("voCount", String.valueOf(videos));
        return view;
    }

    private JsonObject goodsVideo(String sourceVideoId) {
        for (JsonObject video : rows("source/api/video")) {
            if (sourceVideoId.equals(string(video, "sourceVideoId"))) {
                return video;
            }
        }
        throw new Failure(FAIL, "视频不存在");
    }

    // trade helpers

    /** A row of a resource whose column equals the value, or null. */
    private JsonObject rowById(String resource, String column, String value) {
        for (JsonObject row : rows(resource)) {
            if (!value.isEmpty() && value.equals(string(row, column))) {
                return row;
            }
        }
        return null;
    }

    /** Adds a property only when it has a value (ids the app reads as numbers must not be empty). */
    private static void put(JsonObject row, String key, String value) {
        if (!value.isEmpty()) {
            row.addProperty(key, value);
        }
    }

    /** The address a stored file key is served at. */
    private String netUrl(String key) {
        return key.isEmpty() || key.startsWith("http") ? key
                : baseUrl() + seed.getAsJsonObject("oss").get("bucketName").getAsString() + "/" + key;
    }

    /** An order the seller makes in the chat for its company's goods: the chat's other party buys; status W (to confirm). */
    private JsonElement slOrderAdd(JsonObject request, JsonObject user) {
        JsonObject order = request.deepCopy();
        order.remove("isEdit");
        order.addProperty("tradeStatus", "W");
        for (String weight : new String[]{"goodsWeight", "dryWeight"}) {
            // empty until a bill sets them
            order.addProperty(weight, string(order, weight));
        }
        put(order, "sellerUserId", string(user, "userId"));
        put(order, "sellerCompanyId", string(user, "companyId"));
        order.addProperty("sellerCompanyName", string(user, "companyName"));
        JsonObject buyer = rowById("user/api/user", "chatToken", string(request, "chatToken"));
        if (buyer != null) {
            put(order, "buyerUserId", string(buyer, "userId"));
            put(order, "buyerCompanyId", string(buyer, "companyId"));
            order.addProperty("buyerCompanyName", string(buyer, "companyName"));
        }
        JsonObject goods = rowById("order/api/gsGoods", "goodsId", string(request, "goodsId"));
        if (goods != null) {
            order.addProperty("legalUnit", string(goods, "unit"));
        }
        String id = generic("order/api/slOrder/add", order).getAsString();
        JsonObject row = rowById("order/api/slOrder", "sellId", id);
        row.addProperty("orderId", id);
        row.addProperty("orderNo", "SL" + id);
        row.add("slAddress", slAddress(row));
        history(row, user);
        return new JsonPrimitive(id);
    }

    /** Edits an order (status null) or moves it on: R confirmed (the prepayment falls due), C cancelled. */
    private JsonElement slOrderChange(JsonObject request, JsonObject user, String status) {
        JsonObject order = rowById("order/api/slOrder", "sellId", string(request, "sellId"));
        if (order == null) {
            throw new Failure(FAIL, "订单不存在");
        }
        if (status == null) {
            JsonObject changes = request.deepCopy();
            changes.remove("isEdit");
            JsonElement bill = changes.remove("billParam");
            if (bill != null && bill.isJsonObject()) {
                merge(changes, bill.getAsJsonObject());
            }
            merge(order, changes).add("slAddress", slAddress(order));
            for (JsonObject type : rows("user/api/user/dict")) {
                if ("WORK_TYPE".equals(string(type, "dictType")) && string(type, "dictCode").equals(string(order, "workType"))) {
                    order.addProperty("workTypeDesc", string(type, "dictVal"));
                }
            }
        } else {
            order.addProperty("tradeStatus", status);
        }
        if ("R".equals(status)) {
            order.addProperty("confirmTime", now());
            JsonObject pay = order.deepCopy();
            String id = String.valueOf(ids.incrementAndGet());
            pay.addProperty("sellPayId", id);
            pay.addProperty("id", id);
            pay.addProperty("sellType", "S");
            pay.addProperty("sellPayStatus", "W");
            pay.addProperty("sellPayStatusStr", "待付预付款");
            rows("order/api/slOrderPay").add(pay);
        }
        history(order, user);
        return JsonNull.INSTANCE;
    }

    /** The order as it stands after a change, kept with who changed it (B buyer, S seller). */
    private void history(JsonObject order, JsonObject user) {
        JsonObject his = order.deepCopy();
        String id = String.valueOf(ids.incrementAndGet());
        his.addProperty("sellHisId", id);
        his.addProperty("editStatus", string(user, "userId").equals(string(order, "buyerUserId")) ? "B" : "S");
        his.addProperty("createTime", now());
        his.addProperty("hisCreateUserId", string(user, "userId"));
        rows("order/api/slOrderHis").add(his);
    }

    /** The two addresses of an order, from the company addresses it names. */
    private JsonObject slAddress(JsonObject order) {
        JsonObject address = new JsonObject();
        address.addProperty("sellId", string(order, "sellId"));
        for (String side : new String[]{"buy", "sell"}) {
            JsonObject from = rowById("user/api/ucCompany/address", "companyAddressId", string(order, side + "AddressId"));
            if (from != null) {
                address.addProperty(side + "AddressId", string(from, "companyAddressId"));
                address.addProperty(side + "Address", string(from, "address"));
                address.addProperty(side + "UserName", string(from, "linkName"));
                address.addProperty(side + "Phone", string(from, "linkPhone"));
                address.addProperty(side + "CountryCode", string(from, "countryCode"));
                address.addProperty(side + "CountryCodeName", string(from, "countryName"));
            }
        }
        return address;
    }

    /** Import orders (IN) are those the user buys, export orders (OUT) those the user sells; searched by part of the goods name. */
    private JsonElement slOrderPage(JsonObject request, JsonObject user) {
        String slType = string(request, "slType");
        String userId = string(user, "userId");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject order : rows("order/api/slOrder")) {
            boolean buys = userId.equals(string(order, "buyerUserId"));
            boolean sells = userId.equals(string(order, "sellerUserId"));
            if (("IN".equals(slType) ? buys : "OUT".equals(slType) ? sells : buys || sells)
                    && string(order, "goodsName").contains(string(request, "goodsName"))) {
                mine.add(order);
            }
        }
        JsonObject filter = request.deepCopy();
        filter.remove("slType");
        filter.remove("goodsName");
        return page(mine, filter);
    }

    /** An order with its IoT photos and videos, its files and its payment progress. */
    private JsonElement slOrderInfo(String sellId) {
        JsonObject order = rowById("order/api/slOrder", "sellId", sellId);
        if (order == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject answer = order.deepCopy();
        answer.add("imagesVoList", media("order/api/slOrder/img", sellId, "imgName"));
        answer.add("videoVoList", media("order/api/slOrder/video", sellId, "videoName"));
        answer.add("smartFiles", order.has("fileList") ? order.get("fileList").deepCopy() : new JsonArray());
        JsonObject pay = rowById("order/api/slOrderPay", "sellId", sellId);
        if (pay != null) {
            answer.add("moneyInfoVo", moneyInfo(pay));
        }
        return answer;
    }

    private JsonArray media(String resource, String sellId, String nameField) {
        JsonArray list = new JsonArray();
        for (JsonObject row : rows(resource)) {
            if (sellId.equals(string(row, "objectId"))) {
                JsonObject item = row.deepCopy();
                item.addProperty("name", string(row, nameField));
                item.addProperty("urlNet", netUrl(string(row, "url")));
                list.add(item);
            }
        }
        return list;
    }

    /** Paid / total (in the currency, from hundredths), what is due next and the vouchers paid with. */
    private JsonObject moneyInfo(JsonObject pay) {
        String status = string(pay, "sellPayStatus");
        String total = string(pay, "goodsPriceSum").isEmpty() ? "0" : string(pay, "goodsPriceSum");
        String paid = "F".equals(status) ? total : "B".equals(status) ? string(pay, "goodsPriceBefore") : "0";
        JsonObject info = new JsonObject();
        info.addProperty("moneyRate", amount(paid) + "/" + amount(total));
        info.addProperty("moneyMsg", "W".equals(status) ? "待付预付款" : "B".equals(status) ? "待付尾款" : "已付清");
        JsonArray files = new JsonArray();
        for (String[] voucher : new String[][]{{"payVoucherBefore", "B"}, {"payVoucherEnd", "E"}}) {
            if (!string(pay, voucher[0]).isEmpty()) {
                JsonObject file = new JsonObject();
                file.addProperty("fileName", string(pay, voucher[0]).substring(string(pay, voucher[0]).lastIndexOf('/') + 1));
                file.addProperty("filePath", string(pay, voucher[0]));
                file.addProperty("filePathNet", string(pay, voucher[0] + "Net"));
                file.addProperty("moneyType", voucher[1]);
                file.addProperty("createTime", string(pay, voucher[0] + "Time"));
                file.addProperty("sellId", string(pay, "sellId"));
                files.add(file);
            }
        }
        info.add("moneyFileList", files);
        return info;
    }

    private static String amount(String hundredths) {
        return new java.math.BigDecimal(hundredths.isEmpty() ? "0" : hundredths).movePointLeft(2).stripTrailingZeros().toPlainString();
    }

    /** A voucher for the prepayment (then the balance falls due, B) or for the balance (then paid, F). */
    private JsonElement payUpload(JsonObject request) {
        JsonObject pay = rowById("order/api/slOrderPay", "sellPayId", string(request, "sellPayId"));
        if (pay == null) {
            throw new Failure(FAIL, "支付记录不存在");
        }
        String voucher = string(request, "payVoucherEnd").isEmpty() ? "payVoucherBefore" : "payVoucherEnd";
        pay.addProperty(voucher, string(request, voucher));
        pay.addProperty(voucher + "Net", netUrl(string(request, voucher)));
        pay.addProperty(voucher + "Time", now());
        pay.addProperty("sellPayStatus", voucher.equals("payVoucherEnd") ? "F" : "B");
        return JsonNull.INSTANCE;
    }

    /** The order's bill of a type (T provisional, F final); one to fill in (N) is opened from the order. */
    private JsonObject findBill(String sellId, String billType) {
        for (JsonObject bill : rows("order/api/slOrder/bill")) {
            if (sellId.equals(string(bill, "sellId")) && billType.equals(string(bill, "billType"))) {
                return bill;
            }
        }
        JsonObject order = rowById("order/api/slOrder", "sellId", sellId);
        if (order == null) {
            throw new Failure(FAIL, "订单不存在");
        }
        JsonObject bill = new JsonObject();
        String id = String.valueOf(ids.incrementAndGet());
        bill.addProperty("billId", id);
        bill.addProperty("sellId", sellId);
        bill.addProperty("billType", billType);
        bill.addProperty("billTradeStatusTemp", "N");
        for (String key : new String[]{"goodsName", "goodsHsId", "currencyCode", "currencyName", "goodsPrice", "exitusDate",
                "buyerCompanyId", "sellerCompanyId"}) {
            put(bill, key, string(order, key));
        }
        put(bill, "payPrice", string(order, "goodsPriceBefore"));
        put(bill, "portLoadCountryCode", string(order.getAsJsonObject("slAddress"), "sellCountryCode"));
        put(bill, "portDischargeCountryCode", string(order, "countryCode"));
        rows("order/api/slOrder/bill").add(bill);
        return bill;
    }

    /** Saves a bill (S, the seller's terms) or confirms it (F); the prices, ports and cost type it names are joined in. */
    private JsonElement billChange(JsonObject request, String status) {
        JsonObject bill = rowById("order/api/slOrder/bill", "billId", string(request, "billId"));
        if (bill == null) {
            throw new Failure(FAIL, "账单不存在");
        }
        merge(bill, request).addProperty("billTradeStatusTemp", status);
        for (String element : new String[]{"cu", "ag", "au"}) {
            JsonObject price = rowById("order/api/slExchange/price", "priceId", string(bill, element + "PriceId"));
            if (price != null) {
                bill.addProperty(element + "Price", string(price, "price"));
                bill.addProperty(element + "PriceDate", string(price, "priceMon"));
                bill.addProperty(element + "PriceType", string(price, "priceType"));
                bill.addProperty(element + "ExchangeId", string(price, "exchangeId"));
                bill.addProperty(element + "ExchangeName", string(price, "exchangeName"));
            }
        }
        JsonObject load = rowById("order/api/tsHarbour", "harbourId", string(bill, "portLoad"));
        JsonObject discharge = rowById("order/api/tsHarbour", "harbourId", string(bill, "portDischarge"));
        bill.addProperty("portLoadStr", load == null ? "" : string(load, "harbourName"));
        bill.addProperty("portDischargeStr", discharge == null ? "" : string(discharge, "harbourName"));
        for (JsonObject cost : rows("order/api/bs")) {
            if ("COST_TYPE".equals(string(cost, "type")) && string(cost, "code").equals(string(bill, "costType"))) {
                bill.addProperty("costTypeStr", string(cost, "name"));
            }
        }
        JsonObject order = rowById("order/api/slOrder", "sellId", string(bill, "sellId"));
        if (order != null) {
            for (String key : new String[]{"goodsWeight", "dryWeight", "billNo", "issuePlace", "issueDate", "ourRefDeal",
                    "priceDesc", "costType", "costTypeStr", "portLoad", "portLoadStr", "portDischarge", "portDischargeStr", "dispatchFee"}) {
                put(order, key, string(bill, key));
            }
            order.addProperty("T".equals(string(bill, "billType")) ? "billTradeStatusTemp" : "billTradeStatus", status);
        }
        return JsonNull.INSTANCE;
    }

    /** The bill as a one-page PDF, stored with the uploads and served from there. */
    private JsonElement billPdf(JsonObject bill) {
        String[] lines = {
                ("T".equals(string(bill, "billType")) ? "Provisional invoice " : "Final invoice ") + string(bill, "billNo"),
                "Contract " + string(bill, "contractNo") + "  Vessel " + string(bill, "boatName"),
                "Gross weight " + string(bill, "goodsWeight") + " kg  Dry weight " + string(bill, "dryWeight") + " kg",
                "Cu " + string(bill, "cuContents") + " @ " + string(bill, "cuPrice") + "  Ag " + string(bill, "agContents")
                        + " @ " + string(bill, "agPrice") + "  Au " + string(bill, "auContents") + " @ " + string(bill, "auPrice"),
                "Issued " + string(bill, "issueDate") + " at " + string(bill, "issuePlace")};
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
        for (String line : lines) {
            text.append(" (").append(line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(")
                    .replace(")", "\\)")).append(") Tj T*");
        }
        text.append(" ET");
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        String key = "bill/" + string(bill, "billId") + ".pdf";
        this.objects.put(key, pdf.toString().getBytes(StandardCharsets.US_ASCII));
        JsonObject answer = new JsonObject();
        answer.addProperty("previewUrl", netUrl(key));
        answer.addProperty("fullUrl", netUrl(key));
        answer.addProperty("shortUrl", key);
        return answer;
    }

    /** Inserts as the generic rule does and answers the stored row. */
    private JsonObject added(String path, JsonObject request) {
        String id = generic(path, request).getAsString();
        return rowById(path.substring(0, path.lastIndexOf('/')), "id", id);
    }

    // transport helpers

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

    // inspection helpers

    private static final String CHECKS = "order/api/tsOrderCheck";
    private static final String CONTAINERS = "order/api/tsOrder/container";

    /** An entrusted inspection waits for the checker's name and phone ("N"); it names both companies and the type. */
    private JsonElement addCheck(JsonObject request, String token) {
        JsonObject user = user(token);
        JsonElement id = generic(CHECKS + "/add", request);
        JsonObject check = rowsWhere(CHECKS, "orderCheckId", id.getAsString()).get(0);
        check.addProperty("checkStatus", "N");
        check.addProperty("entrustCompanyId", string(user, "companyId"));
        check.addProperty("entrustCompanyName", string(user, "companyName"));
        for (JsonObject company : rowsWhere("user/api/ucCompany", "companyId", string(request, "checkCompanyId"))) {
            check.addProperty("checkCompanyName", string(company, "company"));
        }
        for (JsonObject type : rowsWhere(CHECKS + "/check/type", "dictCode", string(request, "checkType"))) {
            check.addProperty("checkTypeStr", string(type, "dictVal"));
        }
        return id;
    }

    private JsonObject checkRow(JsonObject request) {
        List<JsonObject> rows = rowsWhere(CHECKS, "orderCheckId", string(request, "orderCheckId"));
        if (rows.isEmpty()) {
            throw new Failure(FAIL, "记录不存在");
        }
        return rows.get(0);
    }

    private static JsonElement checkStatus(JsonObject check, String status, String timeField) {
        check.addProperty("checkStatus", status);
        if (timeField != null) {
            check.addProperty(timeField, now());
        }
        return JsonNull.INSTANCE;
    }

    /** The inspection with its cameras, photos, videos and files, the order's goods and the order's containers. */
    private JsonElement checkInfo(JsonObject request) {
        JsonObject check = checkRow(request).deepCopy();
        String id = string(check, "orderCheckId");
        JsonArray cameras = new JsonArray();
        for (JsonObject camera : rowsWhere(CHECKS + "/camera", "orderCheckId", id)) {
            JsonObject bound = camera.deepCopy();
            JsonObject device = cameraDevice(string(camera, "cameraNo"));
            bound.add("cameraUrlAndroid", device.get("cameraUrlAndroid"));
            bound.add("cameraUrlIos", device.get("cameraUrlIos"));
            bound.add("isOnLine", device.get("isOnline"));
            cameras.add(bound);
        }
        check.add("cameraList", cameras);
        check.add("orderCheckImg", withNet(rowsWhere(CHECKS + "/img", "orderCheckId", id), "url"));
        check.add("orderCheckVideo", withNet(rowsWhere(CHECKS + "/video", "orderCheckId", id), "url"));
        check.add("orderCheckFiles", withNet(rowsWhere(CHECKS + "/file", "orderCheckId", id), "checkFilePath"));
        for (JsonObject order : rowsWhere("order/api/tsOrder", "orderId", string(check, "orderId"))) {
            for (String field : new String[]{"orderNo", "goodsName", "goodsWeight", "hsCode"}) {
                if (order.has(field)) {
                    check.add(field, order.get(field));
                }
            }
        }
        JsonArray boxes = new JsonArray();
        for (JsonObject container : rowsWhere(CONTAINERS, "orderId", string(check, "orderId"))) {
            JsonObject box = new JsonObject();
            for (String field : new String[]{"containerId", "containerNo", "checkStatus", "checkTime"}) {
                box.addProperty(field, string(container, field));
            }
            box.addProperty("orderCheckId", id);
            boxes.add(box);
        }
        check.add("boxList", boxes);
        return JsonParser.parseString(withBase(check.toString()));
    }

    /** The rows of a resource whose field holds the value. */
    private List<JsonObject> rowsWhere(String resource, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows(resource)) {
            if (!value.isEmpty() && value.equals(string(row, field))) {
                found.add(row);
            }
        }
        return found;
    }

    /** Stored with a new id like any add, answered with the whole row. */
    private JsonElement insertRow(String resource, JsonObject request) {
        String id = generic(resource + "/add", request).getAsString();
        return rowsWhere(resource, idField(resource), id).get(0);
    }

    private JsonObject cameraDevice(String cameraNo) {
        List<JsonObject> devices = rowsWhere("third/api/cameraDevice", "cameraNo", cameraNo);
        if (devices.isEmpty()) {
            throw new Failure(FAIL, "设备不存在");
        }
        return devices.get(0);
    }

    private JsonElement withBase(JsonObject row) {
        return JsonParser.parseString(withBase(row.toString()));
    }

    /** The recordings of the device a bound camera names. */
    private JsonElement cameraRecords(JsonObject request) {
        List<JsonObject> cameras = rowsWhere(CHECKS + "/camera", "checkCameraId", string(request, "checkCameraId"));
        JsonObject answer = new JsonObject();
        answer.add("items", cameras.isEmpty() ? new JsonArray() : withBase(cameraDevice(string(cameras.get(0), "cameraNo"))).getAsJsonObject().get("records"));
        answer.addProperty("marker", "");
        return answer;
    }

    private JsonObject containerRow(JsonObject request) {
        List<JsonObject> rows = rowsWhere(CONTAINERS, "containerId", string(request, "containerId"));
        if (rows.isEmpty()) {
            throw new Failure(FAIL, "箱子不存在");
        }
        return rows.get(0);
    }

    /** A container with the addresses of its stored damage and loss files. */
    private JsonElement containerInfo(JsonObject request) {
        JsonObject container = containerRow(request).deepCopy();
        String[][] lists = {{"errImgList", "errImgNetList"}, {"imgLoss", "imgLossNet"}, {"videoLoss", "videoLossNet"}};
        for (String[] list : lists) {
            JsonArray nets = new JsonArray();
            for (JsonElement path : array(container, list[0])) {
                nets.add(net(path.getAsString()));
            }
            container.add(list[1], nets);
        }
        return container;
    }

    /** The container's check as the inspection's box info reads it. */
    private JsonElement containerCheck(JsonObject request) {
        JsonObject container = containerRow(request);
        JsonObject check = new JsonObject();
        for (String field : new String[]{"containerId", "containerNo", "checkStatus", "checkTime", "checkName", "checkPhone", "lat", "lng"}) {
            check.addProperty(field, string(container, field));
        }
        check.addProperty("checkId", string(container, "containerId"));
        JsonArray images = new JsonArray();
        for (JsonElement param : array(container, "imgParams")) {
            JsonObject image = new JsonObject();
            image.addProperty("imageType", string(param.getAsJsonObject(), "imgType"));
            image.addProperty("imageName", string(param.getAsJsonObject(), "imgType"));
            image.addProperty("imgUrl", string(param.getAsJsonObject(), "url"));
            image.addProperty("imgUrlNet", net(string(param.getAsJsonObject(), "url")));
            images.add(image);
        }
        check.add("imageList", images);
        return check;
    }

    /** Copies of the rows, each with the address of its stored file (field + "Net"). */
    private JsonArray withNet(List<JsonObject> rows, String field) {
        JsonArray answer = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject copy = row.deepCopy();
            copy.addProperty(field + "Net", net(string(row, field)));
            answer.add(copy);
        }
        return answer;
    }

    /** The address an uploaded file is served back from. */
    private String net(String path) {
        return path.startsWith("http") ? path : baseUrl() + seed.getAsJsonObject("oss").get("bucketName").getAsString() + "/" + path;
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).toString().replace('T', ' ');
    }

    // storehouse helpers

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

    /** The verifiers of a checklist (members of the storehouse company), with their names. */
    private JsonArray checkers(JsonArray userList) {
        JsonArray checkers = new JsonArray();
        for (JsonElement element : userList) {
            JsonObject checker = element.getAsJsonObject().deepCopy();
            checker.addProperty("releaseUserId", string(checker, "releaseUser"));
            for (JsonObject member : rows("user/api/ucCompany/join")) {
                if (string(member, "userId").equals(string(checker, "releaseUser"))) {
                    checker.addProperty("releaseUserName", string(member, "realName"));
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

    // web helpers

    /** A contact's profile: the user with that id and the user's company, when the user has one (its licence's address from its LI file). */
    private JsonElement webFriend(String userId) {
        for (JsonObject user : rows("user/api/user")) {
            if (user.get("userId").getAsString().equals(userId)) {
                JsonObject profile = user.deepCopy();
                JsonObject company = myCompany(user).deepCopy();
                for (JsonElement source : array(company, "usCompanySources")) {
                    if ("LI".equals(string(source.getAsJsonObject(), "type"))) {
                        company.addProperty("businessLicenseNet", string(source.getAsJsonObject(), "urlNet"));
                    }
                }
                if (company.has("companyId")) {
                    profile.add("usCompany", company);
                }
                return profile;
            }
        }
        throw new Failure(FAIL, "用户不存在");
    }

    /** The menu a chat card opens: the row with its menuCode among the menus (user/api/usLabel/menu), or no data. */
    private JsonElement imMenu(String menuCode) {
        for (Map.Entry<String, JsonElement> group : seed.getAsJsonObject("answers").getAsJsonObject("user/api/usLabel/menu").entrySet()) {
            for (JsonElement menu : group.getValue().getAsJsonArray()) {
                if (string(menu.getAsJsonObject(), "menuCode").equals(menuCode)) {
                    return menu;
                }
            }
        }
        return JsonNull.INSTANCE;
    }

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
            // A missing key gives 404 with an empty body here, where OSS answers with an XML
            // NoSuchKey error. A Range header is ignored, so the whole object always comes back
            // with 200 and as application/octet-stream, whatever Content-Type was sent with the
            // upload.
            send(exchange, data == null ? 404 : 200, "application/octet-stream", data == null ? new byte[0] : data);
        } else if ("POST".equals(method) && query.has("uploads")) {
            String id = UUID.randomUUID().toString();
            uploads.put(id, new ConcurrentHashMap<>());
            // The initiate answer holds only Key and UploadId; the OSS answer also names the
            // Bucket.
            xml(exchange, "<InitiateMultipartUploadResult><Key>" + key + "</Key><UploadId>" + id
                    + "</UploadId></InitiateMultipartUploadResult>");
        } else if ("PUT".equals(method) && uploadId != null) {
            // An uploadId that was never initiated, or was already completed, ends in a 500 text
            // answer here. OSS answers 404 NoSuchUpload.
            uploads.get(uploadId).put(Integer.parseInt(string(query, "partNumber")), body);
            exchange.responseHeaders.put("ETag", "\"" + uploadId + "-" + string(query, "partNumber") + "\"");
            send(exchange, 200, "application/xml", new byte[0]);
        } else if ("POST".equals(method) && uploadId != null) {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            // The request body of the complete call is ignored: every stored part is joined in
            // part-number order. OSS instead builds the object from the PartNumber and ETag list
            // in that body and checks it against the uploaded parts.
            new TreeMap<>(uploads.remove(uploadId)).values().forEach(part -> data.write(part, 0, part.length));
            objects.put(key, data.toByteArray());
            xml(exchange, "<CompleteMultipartUploadResult><Key>" + key + "</Key><ETag>\"" + uploadId
                    + "\"</ETag></CompleteMultipartUploadResult>");
        } else if ("PUT".equals(method)) {
            objects.put(key, body);
            // The ETag is a random UUID here. For a simple put, OSS gives the MD5 of the content,
            // so it is the same for the same bytes.
            exchange.responseHeaders.put("ETag", "\"" + UUID.randomUUID() + "\"");
            send(exchange, 200, "application/xml", new byte[0]);
        } else {
            // Every other call, such as DeleteObject or HeadObject, is refused with 405 here,
            // though OSS supports them.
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
