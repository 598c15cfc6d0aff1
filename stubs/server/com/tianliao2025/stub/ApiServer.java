/*
 * Server stand-in: the app's HTTP API on 127.0.0.1 (an ephemeral port), for the tests and the
 * start command. It answers {code, msg, data} from an in-memory store seeded from seed.json (next
 * to this file) and keeps what the app sends (stories with their pictures, likes, uploaded videos,
 * settings, locations); uploaded files are served under /files/, and each picture that the seed
 * names there (.png, .jpg), and each wealth and charm level badge (/files/level/wealth_N.png,
 * charm_N.png) from 0 to the highest level that the seed gives, is a placeholder of one solid
 * colour, a colour for each. A missing or wrong parameter is answered with code 40001, an unknown
 * id with 40004.
 * Sign-in by phone (an unknown phone registers a new user) hands out a session token; each request
 * is answered for the user whose token it carries (header "token"), and one without a known token
 * that needs a user gets 40100. The socket (ApiSocket, its port from /mf/socket/address) carries
 * pushes to a user: push(uid, cmd, data).
 * Alone: mvn -q exec:java -Dexec.mainClass=com.tianliao2025.stub.ApiServer -Dexec.classpathScope=test
 */
package com.tianliao2025.stub;

import static com.gj.basemodule.network.UrlConstants.*;

import com.calridex.audiochat.onevone.http.CallApi;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

public class ApiServer {

    public static final int PARAM_ERROR = 40001;
    public static final int NOT_FOUND = 40004;
    public static final int NO_RIGHT = 40003;
    public static final int NOT_SIGNED_IN = 40100;

    /** A picture's path on this server: held as a placeholder when the seed names it, given as a full address. */
    private static final String PICTURE = "/files/[^\"]+\\.(png|jpg)";

    private final HttpServer server;
    private final JsonObject db;
    /**
     * Keyed by the exact request path; the query string plays no part in choosing a route.
     */
    private final Map<String, Function<Params, Object>> routes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    /** Upload signatures handed out, by signature: their code. */
    private final Map<String, String> signs = new HashMap<>();
    /**
     * One counter for every id, upload code and stored file name, so no two of them share a
     * number.
     */
    private int nextId = 100;
    /** Session tokens: the uid of each. */
    private final Map<String, String> sessions = new HashMap<>();
    /** The uid of the request being answered, null when it carries no known token. */
    private String current;
    /**
     * The socket resolves a token through sessionUid, which takes the same lock as the requests,
     * so it sees every session opened so far.
     */
    private final ApiSocket socket = new ApiSocket(this::sessionUid);

    public ApiServer() throws IOException {
        db = JsonParser.parseReader(new InputStreamReader(
                ApiServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // Port 0 lets the system pick a free port; baseUrl() reads the one it picked.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        // HttpServer picks the longest matching context, so /files/... goes to serveFile and every
        // other path goes to handle.
        server.createContext("/files/", this::serveFile);
        routeStories();
        routeMatch();
        routeVideos();
        routeCalls();
        routeRanks();
        routeFamily();
        // The pictures and effects are built once from the seed as it stands now; a picture
        // uploaded later is stored by Params.file instead.
        serveEffects();
        servePictures();
        routeFriends();
        routeIm();
        routeMain();
        routeDating();
        routeMine();
        routeLogin();
        routeOtherUsers();
        routeDynamics();
        routes.put(REPORT_LOCATION, p -> {
            JsonObject location = new JsonObject();
            // The numbers are parsed before me(), so a missing or non-numeric coordinate gives
            // 40001 even without a session.
            location.addProperty("longitude", p.number("longitude"));
            location.addProperty("latitude", p.number("latitude"));
            me().add("location", location);
            return null;
        });
    }

    public ApiServer start() {
        server.start();
        try {
            socket.startAndWait();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** The base address, such as http://127.0.0.1:PORT. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        try {
            socket.stop(1000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Pushes {cmd, errno "0", data} to the user's socket; false when the user has no connection. */
    public boolean push(String uid, String cmd, Object data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("errno", "0");
        // Gson turns a null data into JSON null.
        frame.add("data", new Gson().toJsonTree(data));
        return push(uid, cmd, frame);
    }

    /** Whether the user's app is connected to the socket, so that pushes to the user arrive. */
    public boolean connected(String uid) {
        return socket.connected(uid);
    }

    /** Pushes a whole frame (errno, msg, data...) to the user's socket, with cmd added. */
    public boolean push(String uid, String cmd, JsonObject frame) {
        // Adds cmd to the frame that was passed in, so the caller's object is changed.
        frame.addProperty("cmd", cmd);
        return socket.push(uid, frame);
    }

    private synchronized String sessionUid(String token) {
        return sessions.get(token);
    }

    /** How many messages to the user are unread. */
    public synchronized int imUnread(String uid) {
        int unread = 0;
        for (JsonElement message : db.getAsJsonArray("messages")) {
            JsonObject m = message.getAsJsonObject();
            if (m.get("to").getAsString().equals(uid) && !m.get("read").getAsBoolean()) {
                unread++;
            }
        }
        return unread;
    }

    /** A copy of what the server holds under a seed key (families and the like). */
    public synchronized JsonArray held(String key) {
        // A deep copy, so a test cannot change the store through what it is given.
        return db.getAsJsonArray(key).deepCopy();
    }

    /** A copy of what the server holds under a seed key that holds an object (the main screen's "main"). */
    public synchronized JsonObject heldObject(String key) {
        return db.getAsJsonObject(key).deepCopy();
    }

    /** A copy of what the server holds on a user. */
    public synchronized JsonObject user(String uid) {
        return find(db.getAsJsonArray("users"), "uid", uid).deepCopy();
    }

    /** The seeded user that the tests sign in as unless they name another. */
    public String seededMe() {
        return db.get("me").getAsString();
    }

    /** Opens a session for a user, as signing in does, and returns its token. */
    public synchronized String signIn(String uid) {
        String token = UUID.randomUUID().toString();
        // user(uid) throws 40004 for an unknown uid before any session is opened; the session
        // keeps the uid as the store holds it.
        sessions.put(token, user(uid).get("uid").getAsString());
        return token;
    }

    /** Sends a request as the user's app would (POST, form from the query), signed in as uid; returns the reply. */
    public String asUser(String uid, String pathAndQuery) throws IOException {
        int q = pathAndQuery.indexOf('?');
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(baseUrl()
                + (q < 0 ? pathAndQuery : pathAndQuery.substring(0, q))).openConnection();
        connection.setRequestMethod("POST");
        connection.setRequestProperty("token", signIn(uid));
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write((q < 0 ? "" : pathAndQuery.substring(q + 1)).getBytes(StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private void routeLogin() {
        routes.put(LOGIN, p -> {
            String phone = p.required("phone");
            JsonArray users = db.getAsJsonArray("users");
            JsonObject user = null;
            for (JsonElement element : users) {
                // JsonPrimitive equality tells a string from a number, so a seeded phone has to be
                // a string to be found. The loop does not stop at a match, so the last matching
                // user wins.
                if (new JsonPrimitive(phone).equals(element.getAsJsonObject().get("phone"))) {
                    user = element.getAsJsonObject();
                }
            }
            if (user == null) {
                user = new JsonObject();
                user.addProperty("uid", String.valueOf(nextId++));
                user.addProperty("phone", phone);
                // Takes the last four digits: "13800001234" gives "用户1234"; a phone of four digits
                // or fewer is used whole.
                user.addProperty("nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
                user.addProperty("headPic", "");
                for (String key : new String[]{"albums", "videos", "liked"}) {
                    user.add(key, new JsonArray());
                }
                user.add("settings", JsonParser.parseString("{\"video_fee\": 0, \"speedDating\": \"stop\"}"));
                users.add(user);
            }
            JsonObject data = new JsonObject();
            data.addProperty("uid", user.get("uid").getAsString());
            // Every sign-in hands out a new token; nothing here removes the older ones, so they
            // stay valid.
            data.addProperty("token", UUID.randomUUID().toString());
            sessions.put(data.get("token").getAsString(), data.get("uid").getAsString());
            return data;
        });
        routes.put(MY_INFO, p -> {
            JsonObject info = me().deepCopy();
            info.addProperty("id", meId());
            // coins() gives 0 for a user without a "coin" field.
            info.addProperty("mf_coin", coins(me())); // the one balance, under each name the app reads
            info.addProperty("coin", coins(me()));
            return info;
        });
        routes.put(APP_CONFIG, p -> db.getAsJsonObject("config"));
        routes.put(SOCKET_ADDRESS, p -> {
            // Called only so that a request without a session gets 40100.
            meId();
            JsonObject data = new JsonObject();
            data.addProperty("port", socket.getPort());
            return data;
        });
    }

    private void routeStories() {
        routes.put(LOVE_STORY_SAVE, p -> {
            JsonObject story = new JsonObject();
            story.addProperty("content", p.required("content"));
            // An unknown lover id gives 40004; the id stored is the user's uid as held.
            story.addProperty("loverId", user(p.required("id")).get("uid").getAsString());
            // content and the lover are checked before the picture is stored, so a rejected
            // request stores no file.
            story.addProperty("pic", p.file("pic"));
            story.addProperty("id", String.valueOf(nextId++));
            story.addProperty("uid", meId());
            story.add("likedBy", new JsonArray());
            db.getAsJsonArray("stories").add(story);
            return null;
        });
        routes.put(LOVE_STORY_LIST, p -> {
            int page = p.positive("page");
            JsonArray stories = db.getAsJsonArray("stories");
            JsonArray list = new JsonArray();
            // Newest first, ten per page. With 25 stories, page 1 takes indexes 24..15 and page 3
            // takes 4..0. hasMore is 25 > 10 on page 1 and 25 > 30, false, on page 3.
            for (int i = stories.size() - 1 - (page - 1) * 10; i >= 0 && list.size() < 10; i--) {
                list.add(storyView(stories.get(i).getAsJsonObject()));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            data.addProperty("hasMore", stories.size() > page * 10);
            return data;
        });
        routes.put(LOVE_STORY_DELETE, p -> {
            // Removes the stored object itself, the one story(p) found.
            db.getAsJsonArray("stories").remove(story(p));
            return null;
        });
        routes.put(LOVE_STORY_LIKE, p -> {
            JsonArray likedBy = story(p).getAsJsonArray("likedBy");
            // A second like by the same user is ignored.
            if (!likedBy.contains(new JsonPrimitive(meId()))) {
                likedBy.add(meId());
            }
            return null;
        });
        routes.put(LOVE_STORY_DETAIL, p -> storyView(story(p)));
        routes.put(LOVE_STORY_SEARCHLOVER, p -> {
            JsonObject user = find(db.getAsJsonArray("users"), "uid", p.required("id"));
            JsonObject lover = new JsonObject();
            for (String key : new String[]{"uid", "nickname", "headPic"}) {
                lover.add(key, user.get(key));
            }
            return lover;
        });
    }

    private void routeMatch() {
        // Needs no session: the uid is taken from the parameters.
        routes.put(ALBUM_LIST, p -> page(find(db.getAsJsonArray("users"), "uid", p.required("uid"))
                .getAsJsonArray("albums"), p));
        routes.put(MATCH_INFO, p -> {
            JsonObject info = db.getAsJsonObject("matchConfig").deepCopy();
            info.addProperty("likedNum", me().getAsJsonArray("liked").size());
            return info;
        });
        routes.put(MATCH_LIST, p -> {
            JsonArray users = new JsonArray();
            for (JsonElement element : db.getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                if (!user.get("uid").getAsString().equals(meId())) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"uid", "nickname", "headPic", "age", "city"}) {
                        item.add(key, user.get(key));
                    }
                    item.addProperty("isLike", me().getAsJsonArray("liked").contains(user.get("uid")));
                    users.add(item);
                }
            }
            return page(users, p);
        });
        routes.put(LIKE_USER, p -> {
            JsonElement uid = find(db.getAsJsonArray("users"), "uid", p.required("uid")).get("uid");
            // Removing first keeps the list free of duplicates. A like ("1") moves the uid to the
            // end; an unlike ("0") only removes it.
            int like = p.oneOf("like", "0", "1").equals("1") ? 1 : 0;
            JsonArray liked = me().getAsJsonArray("liked");
            liked.remove(uid);
            if (like == 1) {
                liked.add(uid);
            }
            return null;
        });
        routes.put(VIDEO_SPEED_DATING, p -> {
            String action = p.oneOf("action", "start", "stop");
            me().getAsJsonObject("settings").addProperty("speedDating", action);
            JsonObject data = new JsonObject();
            data.addProperty("action", action);
            // targetId is optional; when it is absent, the answer holds null.
            data.addProperty("targetId", p.values.get("targetId"));
            return data;
        });
    }

    private void routeVideos() {
        routes.put(VIDEO_DATE_SETTING, p -> {
            JsonObject data = me().getAsJsonObject("settings").deepCopy();
            // The answer holds the user's live videos array; handle turns it into a new tree
            // before sending.
            data.add("videos", me().get("videos"));
            return data;
        });
        routes.put(VIDEO_SIGN, p -> {
            p.required("scene");
            return newSign();
        });
        routes.put("/mf/dating/multiVideoSign", p -> {
            JsonArray list = new JsonArray();
            for (int i = p.positive("num"); i > 0; i--) {
                list.add(newSign());
            }
            JsonObject data = new JsonObject();
            data.add("signs", list);
            return data;
        });
        routes.put("/ugc/upload", p -> {
            // A signature stays valid once handed out, because nothing removes it from signs.
            if (!signs.containsKey(p.required("signature"))) {
                throw new ApiError(PARAM_ERROR, "签名无效");
            }
            JsonObject data = new JsonObject();
            data.addProperty("videoURL", p.file("video"));
            // The cover is optional; without one, coverURL is "".
            data.addProperty("coverURL", p.files.containsKey("cover") ? p.file("cover") : "");
            data.addProperty("videoId", "v" + nextId++);
            return data;
        });
        routes.put(SUBMIT_VIDEO, p -> {
            // Any code handed out with a signature is accepted, and it can be used more than once.
            if (!signs.containsValue(p.required("code"))) {
                throw new ApiError(PARAM_ERROR, "code 无效");
            }
            JsonObject video = new JsonObject();
            video.addProperty("id", nextId++);
            video.addProperty("code", p.values.get("code"));
            video.addProperty("fileId", p.required("videoId"));
            video.addProperty("videoUrl", p.required("videoUrl"));
            video.addProperty("url", p.values.get("coverUrl"));
            me().getAsJsonArray("videos").add(video);
            return null;
        });
        routes.put("/mf/dating/saveMultiVideo", p -> {
            JsonArray sent;
            try {
                // RuntimeException covers both bad JSON and JSON that is not an array.
                sent = JsonParser.parseString(p.required("videoList")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new ApiError(PARAM_ERROR, "videoList 无效");
            }
            JsonArray videos = new JsonArray();
            for (JsonElement element : sent) {
                JsonObject video = element.getAsJsonObject();
                // An entry with a nonzero id must name a video the user already holds, or the
                // request fails with 40004. An entry without an id, or with id 0, is new and needs
                // a videoUrl. The list sent replaces the held one, so any held video it leaves out
                // is dropped.
                int id = video.has("id") ? video.get("id").getAsInt() : 0;
                if (id != 0) {
                    videos.add(find(me().getAsJsonArray("videos"), "id", String.valueOf(id)));
                } else if (!video.has("videoUrl")) {
                    throw new ApiError(PARAM_ERROR, "缺少参数 videoUrl");
                } else {
                    video.addProperty("id", nextId++);
                    videos.add(video);
                }
            }
            me().add("videos", videos);
            return null;
        });
    }

    private void routeRanks() {
        routes.put(GR_RANK, p -> {
            JsonObject rankings = db.getAsJsonObject("rankings");
            JsonObject data = new JsonObject();
            for (String key : new String[]{"goddessRank", "richRank"}) {
                JsonObject rank = new JsonObject();
                rank.add("all", rankUsers(rankings.getAsJsonArray(key)));
                data.add(key, rank);
            }
            return data;
        });
        routes.put(CHAT_ROOM_RANK, p -> rankUsers(roomRank("chatRoomRanks", p, "rich", "charm", "intimacy")));
        routes.put(LIVE_RANK, p -> rankUsers(roomRank("liveRanks", p, "day", "week", "all")));
    }

    private JsonArray roomRank(String store, Params p, String... types) {
        // A missing roomId gives 40001 before the lookup. Gson gives null for an unknown room,
        // which is answered with 40004.
        JsonObject room = db.getAsJsonObject(store).getAsJsonObject(p.required("roomId"));
        if (room == null) {
            throw new ApiError(NOT_FOUND, "不存在: " + p.values.get("roomId"));
        }
        return room.getAsJsonArray(p.oneOf("type", types));
    }

    /** A ranking's entries {uid, value} as users with their nickname and avatar, highest value first. */
    private JsonArray rankUsers(JsonArray entries) {
        java.util.List<JsonObject> users = new java.util.ArrayList<>();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            JsonObject user = find(db.getAsJsonArray("users"), "uid", entry.get("uid").getAsString());
            JsonObject item = new JsonObject();
            for (String key : new String[]{"uid", "nickname", "headPic"}) {
                item.add(key, user.get(key));
            }
            item.add("value", entry.get("value"));
            users.add(item);
        }
        // Highest value first. List.sort is stable, so equal values keep the seed's order.
        users.sort((a, b) -> Long.compare(b.get("value").getAsLong(), a.get("value").getAsLong()));
        JsonArray list = new JsonArray();
        users.forEach(list::add);
        return list;
    }

    /** The seed's SVGA effects as files: each a zip holding its movie.spec. */
    private void serveEffects() {
        for (Map.Entry<String, JsonElement> effect : db.getAsJsonObject("effects").entrySet()) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                // Each effect file is a zip with one entry, movie.spec, whose text is {"movie":
                // <the seed's value>}; it is served at /files/<key>.
                zip.putNextEntry(new java.util.zip.ZipEntry("movie.spec"));
                JsonObject spec = new JsonObject();
                spec.add("movie", effect.getValue());
                zip.write(spec.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            files.put("/files/" + effect.getKey(), bytes.toByteArray());
        }
    }

    /**
     * Each picture the seed names under /files/, and the wealth and charm level badges from 0 to the
     * highest level in the seed: a small image of one colour, the hues spread over the names.
     */
    private void servePictures() {
        java.util.TreeSet<String> names = new java.util.TreeSet<>();
        // db.toString() is compact JSON, so the level pattern below also matches with no space
        // after the colon. A level written as a quoted string is not counted.
        String seed = db.toString();
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("\"(" + PICTURE + ")\"").matcher(seed);
        // The TreeSet removes duplicate names and sorts the rest, so each name gets the same
        // colour on every start with the same seed.
        while (name.find()) {
            names.add(name.group(1));
        }
        int highest = 0;
        java.util.regex.Matcher level = java.util.regex.Pattern.compile("\"(wealth|charm)Level\": *(\\d+)").matcher(seed);
        while (level.find()) {
            highest = Math.max(highest, Integer.parseInt(level.group(2)));
        }
        for (int n = 0; n <= highest; n++) {
            names.add("/files/level/wealth_" + n + ".png");
            names.add("/files/level/charm_" + n + ".png");
        }
        int index = 0;
        for (String path : names) {
            java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D graphics = image.createGraphics();
            // Hues are spread evenly over the sorted names: with 4 names they are 0, 0.25, 0.5 and
            // 0.75.
            graphics.setColor(java.awt.Color.getHSBColor((float) index++ / names.size(), 0.7f, 0.85f));
            graphics.fillRect(0, 0, 64, 64);
            graphics.dispose();
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            try {
                // The ImageIO format name comes from the extension, "png" or "jpg".
                javax.imageio.ImageIO.write(image, path.substring(path.length() - 3), bytes);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            files.put(path, bytes.toByteArray());
        }
    }

    private void routeFamily() {
        routes.put(FAMILY_DETAIL, p -> {
            JsonObject family = family(p.required("fid"));
            int identity = identity(family);
            JsonObject view = new JsonObject();
            for (String key : new String[]{"fid", "name", "announcement", "logo", "guestAccess"}) {
                view.add(key, family.get(key));
            }
            view.addProperty("memberNum", family.getAsJsonArray("members").size());
            view.addProperty("pendingApplicationNum", family.getAsJsonArray("applications").size());
            view.addProperty("identity", identity);
            JsonObject data = new JsonObject();
            data.add("family", view);
            // Only owners (1) and deputies (4) may edit. When editing is allowed, the alerts are
            // null.
            boolean manager = identity == 1 || identity == 4;
            data.addProperty("canEditLogo", manager);
            data.addProperty("logoAlert", manager ? null : "仅族长和副族长可修改家族头像");
            data.addProperty("canEditAnn", manager);
            data.addProperty("annAlert", manager ? null : "仅族长和副族长可修改家族宣言");
            return data;
        });
        routes.put(FAMILY_EDIT, p -> {
            JsonObject family = managed(p.required("fid"));
            String name = p.values.get("name");
            if (name != null) {
                // Deputies may change the announcement, but only the owner may rename. A blank
                // name gives 40001. An announcement sent empty is stored empty.
                if (identity(family) != 1 || name.trim().isEmpty()) {
                    throw new ApiError(PARAM_ERROR, "参数错误 name");
                }
                family.addProperty("name", name.trim());
            }
            if (p.values.containsKey("announcement")) {
                family.addProperty("announcement", p.values.get("announcement"));
            }
            return null;
        });
        routes.put(FAMILY_LOGO, p -> {
            JsonObject family = managed(p.required("fid"));
            family.addProperty("logo", p.file("logo"));
            return familyCreated(family);
        });
        routes.put(FAMILY_GUEST_ACCESS, p -> {
            JsonObject family = managed(p.required("fid"));
            family.addProperty("guestAccess", p.oneOf("status", "0", "1"));
            return familyCreated(family);
        });
        routes.put(FAMILY_KICK, p -> {
            JsonObject family = null;
            for (JsonElement element : db.getAsJsonArray("families")) {
                int identity = identity(element.getAsJsonObject());
                if (identity == 1 || identity == 4) {
                    family = element.getAsJsonObject();
                }
            }
            if (family == null) {
                throw new ApiError(NO_RIGHT, "无权操作");
            }
            JsonArray visitors = family.getAsJsonArray("visitors");
            // all=1 empties the visitors. Otherwise uid is required and is removed as a string, so
            // the visitors must be held as strings.
            if ("1".equals(p.values.get("all"))) {
                family.add("visitors", new JsonArray());
            } else {
                visitors.remove(new com.google.gson.JsonPrimitive(p.required("uid")));
            }
            return null;
        });
        routes.put(FAMILY_DISSOLVE, p -> {
            JsonObject family = family(p.required("fid"));
            if (identity(family) != 1) {
                throw new ApiError(NO_RIGHT, "无权操作");
            }
            db.getAsJsonArray("families").remove(family);
            return null;
        });
        routes.put(FAMILY_EXIT, p -> {
            JsonObject family = family(p.required("fid"));
            int identity = identity(family);
            // The owner cannot leave, and a user who is not a member is refused.
            if (identity == 0 || identity == 1) {
                throw new ApiError(NO_RIGHT, "无权操作");
            }
            family.getAsJsonArray("members").remove(find(family.getAsJsonArray("members"), "uid", meId()));
            return null;
        });
    }

    private JsonObject family(String fid) {
        return find(db.getAsJsonArray("families"), "fid", fid);
    }

    /** The family, when the signed-in user is its owner or a deputy. */
    private JsonObject managed(String fid) {
        JsonObject family = family(fid);
        int identity = identity(family);
        if (identity != 1 && identity != 4) {
            throw new ApiError(NO_RIGHT, "无权操作");
        }
        return family;
    }

    /** The signed-in user's identity in the family: 1 owner, 4 deputy, 5 member, 0 none. */
    private int identity(JsonObject family) {
        for (JsonElement member : family.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("uid").getAsString().equals(meId())) {
                return member.getAsJsonObject().get("identity").getAsInt();
            }
        }
        return 0;
    }

    private static JsonObject familyCreated(JsonObject family) {
        JsonObject data = new JsonObject();
        data.add("familyId", family.get("fid"));
        data.add("familyName", family.get("name"));
        data.add("familyLogo", family.get("logo"));
        return data;
    }

    /** The IM stand-in's server: one-to-one text messages between the users (seed "messages"). */
    private void routeIm() {
        routes.put("/im/login", p -> {
            // IM requests name their user in userID, not by token. lastMsgID is the message count,
            // since message ids run from 1 upward in order.
            find(db.getAsJsonArray("users"), "uid", p.required("userID"));
            JsonObject data = new JsonObject();
            data.addProperty("lastMsgID", db.getAsJsonArray("messages").size());
            return data;
        });
        routes.put("/im/send", p -> {
            JsonObject message = new JsonObject();
            // The id is the count plus one. This holds ids to 1..n in order only while no message
            // is removed, and nothing here removes one.
            message.addProperty("id", db.getAsJsonArray("messages").size() + 1);
            message.addProperty("from", find(db.getAsJsonArray("users"), "uid", p.required("userID")).get("uid").getAsString());
            message.addProperty("to", find(db.getAsJsonArray("users"), "uid", p.required("to")).get("uid").getAsString());
            message.addProperty("text", p.required("text"));
            // Seconds, not milliseconds.
            message.addProperty("time", System.currentTimeMillis() / 1000);
            message.addProperty("read", false);
            db.getAsJsonArray("messages").add(message);
            return message;
        });
        routes.put("/im/messages", p -> {
            String user = p.required("userID");
            String peer = p.values.get("peer");
            // "peer" lists both directions with that user and marks the incoming ones read.
            // "after" adds the messages to the user with a larger id, without marking them read.
            // Both can be given at once.
            long after = p.values.containsKey("after") ? (long) p.number("after") : -1;
            JsonArray list = new JsonArray();
            for (JsonElement element : db.getAsJsonArray("messages")) {
                JsonObject message = element.getAsJsonObject();
                String from = message.get("from").getAsString();
                String to = message.get("to").getAsString();
                boolean between = peer != null && (from.equals(user) && to.equals(peer) || from.equals(peer) && to.equals(user));
                // && binds tighter than ||: a message is listed when it is between the two users,
                // or when it is newer than "after" and addressed to the user.
                if (between || after >= 0 && to.equals(user) && message.get("id").getAsLong() > after) {
                    if (between && to.equals(user)) {
                        message.addProperty("read", true);
                    }
                    list.add(imMessageView(message));
                }
            }
            return list;
        });
        routes.put("/im/conversations", p -> {
            String user = p.required("userID");
            Map<String, JsonObject> byPeer = new java.util.LinkedHashMap<>();
            JsonArray messages = db.getAsJsonArray("messages");
            // Walking newest first, the first message seen for a peer becomes "last". The
            // LinkedHashMap keeps the most recent conversation first.
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject message = messages.get(i).getAsJsonObject();
                boolean mine = message.get("from").getAsString().equals(user);
                if (!mine && !message.get("to").getAsString().equals(user)) {
                    continue;
                }
                String peer = message.get(mine ? "to" : "from").getAsString();
                JsonObject conversation = byPeer.get(peer);
                if (conversation == null) {
                    JsonObject peerUser = find(db.getAsJsonArray("users"), "uid", peer);
                    conversation = new JsonObject();
                    conversation.addProperty("peer", peer);
                    conversation.add("nickname", peerUser.get("nickname"));
                    conversation.add("headPic", peerUser.get("headPic"));
                    conversation.addProperty("unread", 0);
                    conversation.add("last", imMessageView(message));
                    byPeer.put(peer, conversation);
                }
                if (!mine && !message.get("read").getAsBoolean()) {
                    conversation.addProperty("unread", conversation.get("unread").getAsInt() + 1);
                }
            }
            JsonArray list = new JsonArray();
            byPeer.values().forEach(list::add);
            return list;
        });
    }

    private JsonObject imMessageView(JsonObject message) {
        JsonObject view = message.deepCopy();
        JsonObject sender = find(db.getAsJsonArray("users"), "uid", message.get("from").getAsString());
        view.add("nickname", sender.get("nickname"));
        view.add("headPic", sender.get("headPic"));
        return view;
    }

    /** The main screen's start-up data (seed "main"): unread notices, rewards, the app's latest version. */
    private void routeMain() {
        JsonObject main = db.getAsJsonObject("main");
        // Placeholder bodies for the download addresses that "senseModel" and "appVersion" are
        // expected to point to.
        files.put("/files/sense.model", "sense model".getBytes(StandardCharsets.UTF_8));
        files.put("/files/app-latest.apk", "apk".getBytes(StandardCharsets.UTF_8));
        routes.put(CUSTOMER_UNREAD, p -> main.get("customerUnread"));
        routes.put(AUTO_CALL, p -> {
            main.addProperty("autoCalls", main.get("autoCalls").getAsInt() + 1);
            return null;
        });
        routes.put(RECALL_STAT, p -> {
            main.getAsJsonArray("recalls").add(p.required("uid"));
            return null;
        });
        routes.put(REPORT_DEVICE, p -> {
            main.addProperty("device", p.required("model"));
            return null;
        });
        routes.put(REWARD_SHOW, p -> {
            String type = p.required("type");
            JsonArray rewards = main.getAsJsonArray("rewards");
            for (JsonElement reward : rewards) {
                if (reward.getAsJsonObject().get("type").getAsString().equals(type)) {
                    // Returning straight after the removal stops the loop before the iterator can
                    // throw. Each reward is shown once; when no reward of the type is left, data
                    // is null.
                    rewards.remove(reward);
                    return reward;
                }
            }
            return null;
        });
        // The seed holds a path; the answer gets a copy with the full address, so the store keeps
        // the path.
        routes.put(APP_LATEST_VERSION, p -> withBaseUrl(main.getAsJsonObject("appVersion"), "url"));
        routes.put(SENSE_MODEL, p -> withBaseUrl(main.getAsJsonObject("senseModel"), "url"));
        routes.put(DYNAMIC_UPLOAD_PIC, p -> {
            JsonObject data = new JsonObject();
            data.addProperty("url", p.file("file"));
            return data;
        });
        routes.put(DYNAMIC_PUBLISH, p -> {
            JsonObject dynamic = new JsonObject();
            dynamic.addProperty("id", nextId++);
            dynamic.addProperty("uid", meId());
            // A published dynamic is listed under tabs 1 and 2.
            dynamic.add("tabs", JsonParser.parseString("[1, 2]"));
            dynamic.addProperty("content", p.values.getOrDefault("content", ""));
            String videoUrl = p.values.get("videoUrl");
            // A non-empty videoUrl wins and pics is then not read. Otherwise pics is required and
            // split on commas; "a,,b" keeps an empty entry, while trailing commas are dropped.
            if (videoUrl != null && !videoUrl.isEmpty()) {
                JsonObject video = new JsonObject();
                video.addProperty("videoUrl", videoUrl);
                video.addProperty("coverUrl", p.values.getOrDefault("coverUrl", ""));
                dynamic.add("videoInfo", video);
            } else {
                JsonArray pics = new JsonArray();
                for (String pic : p.required("pics").split(",")) {
                    pics.add(pic);
                }
                dynamic.add("pics", pics);
            }
            // Month and day only, formatted in the default time zone.
            dynamic.addProperty("createTime", new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
            dynamic.add("likedBy", new JsonArray());
            dynamic.add("comments", new JsonArray());
            db.getAsJsonArray("dynamics").add(dynamic);
            return null;
        });
        // A family invitation (seed main.familyInvites) is accepted by the user it invites, once.
        routes.put(FAMILY_JOIN_INVITE, p -> {
            JsonObject invite = find(main.getAsJsonArray("familyInvites"), "id", p.required("inviteId"));
            // Only the invited user may accept (40003). Removing the invite afterwards makes a
            // second accept give 40004.
            if (!invite.get("uid").getAsString().equals(meId())) {
                throw new ApiError(NO_RIGHT, "无权操作");
            }
            JsonObject member = new JsonObject();
            member.addProperty("uid", meId());
            member.addProperty("identity", 5);
            family(invite.get("fid").getAsString()).getAsJsonArray("members").add(member);
            main.getAsJsonArray("familyInvites").remove(invite);
            return null;
        });
    }

    private JsonObject withBaseUrl(JsonObject item, String key) {
        JsonObject copy = item.deepCopy();
        // The held value is a path; the copy gets this server's address in front of it.
        copy.addProperty(key, baseUrl() + item.get(key).getAsString());
        return copy;
    }

    /**
     * The friends tab: matching checks and greetings answer from the user's head picture, "auth"
     * and "restricted" (as video dating does), the user's coin balance and the user's state under
     * "friends" (hobbies, open tasks, who was greeted); each greeting is an IM message to the user
     * greeted and costs greetPrice coins.
     */
    private void routeFriends() {
        routes.put(CHECK_CAN_MATCH, p -> {
            JsonObject auth = auth(me());
            // The checks run in this order, so the first unmet one decides the error code. The
            // price is friends.matchPrice.
            if (flag(me(), "restricted")) {
                throw new ApiError(60003, "账号受限");
            } else if (!flag(auth, "avatar")) {
                throw new ApiError(50202, "头像未审核");
            } else if (!flag(auth, "real")) {
                throw new ApiError(50214, "未真人认证");
            } else if (!flag(auth, "videoCall")) {
                throw new ApiError(50213, "未开启视频通话");
            } else if (coins(me()) < friends().get("matchPrice").getAsInt()) {
                throw new ApiError(50203, "金币不足");
            }
            return null;
        });
        routes.put(COMMON_HOBBIES, p -> {
            JsonArray mine = hobbies(meId());
            JsonArray avatars = new JsonArray();
            for (JsonElement element : db.getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                String uid = user.get("uid").getAsString();
                boolean common = false;
                for (JsonElement hobby : hobbies(uid)) {
                    // One shared hobby is enough. hobbies() creates an empty state for each user
                    // it is asked about.
                    common |= mine.contains(hobby);
                }
                if (common && !uid.equals(meId())) {
                    avatars.add(user.get("headPic"));
                }
            }
            return avatars;
        });
        routes.put(FRIEND_RECOMMEND, p -> {
            JsonArray users = new JsonArray();
            for (JsonElement element : db.getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                if (!user.get("uid").getAsString().equals(meId())) {
                    JsonObject item = new JsonObject();
                    for (String key : new String[]{"uid", "nickname", "headPic"}) {
                        item.add(key, user.get(key));
                    }
                    // When several albums hold a video, the last one wins.
                    for (JsonElement album : user.getAsJsonArray("albums")) {
                        if (album.getAsJsonObject().has("videoUrl")) {
                            item.add("video", album.getAsJsonObject().get("videoUrl"));
                        }
                    }
                    users.add(item);
                }
            }
            return page(users, p);
        });
        routes.put(AUTO_PICKUP, p -> {
            friendState(meId()).addProperty("autoPickup", p.oneOf("status", "0", "1").equals("1"));
            return null;
        });
        routes.put(ZERO_MATCH_IDS, p -> {
            JsonArray greeted = greeted(meId());
            JsonArray uids = new JsonArray();
            for (JsonElement element : db.getAsJsonArray("users")) {
                JsonElement uid = element.getAsJsonObject().get("uid");
                // greeted holds uids as strings, so this works with uids seeded as strings.
                if (!uid.getAsString().equals(meId()) && !greeted.contains(uid)) {
                    uids.add(uid);
                }
            }
            JsonObject data = new JsonObject();
            data.add("uids", uids);
            return data;
        });
        routes.put(PICKUP, p -> {
            String[] ids = p.required("ids").split(",");
            String content = p.required("greetMessage");
            // Every id is checked before any checks or charges, so an unknown id gives 40004 and
            // nothing is sent.
            for (String id : ids) {
                find(db.getAsJsonArray("users"), "uid", id);
            }
            JsonObject state = friendState(meId());
            // Each id is charged: 3 ids at a greetPrice of 10 cost 30. An id listed twice is
            // greeted and charged twice.
            int cost = ids.length * friends().get("greetPrice").getAsInt();
            if (me().get("headPic").getAsString().isEmpty()) {
                throw new ApiError(50401, "请先完善资料");
            } else if (!flag(auth(me()), "avatar")) {
                throw new ApiError(50402, "头像审核中");
            } else if (!flag(auth(me()), "real")) {
                throw new ApiError(50403, "请先真人认证");
            } else if (flag(me(), "restricted")) {
                throw new ApiError(50404, "账号受限");
            } else if (coins(me()) < cost) {
                JsonObject recharge = new JsonObject();
                recharge.add("rechargeImg", friends().get("rechargeImg"));
                // Error data is sent as given, without withPictureUrls, so rechargeImg stays a
                // path.
                throw new ApiError(50203, "金币不足", recharge);
            }
            JsonObject data = new JsonObject();
            JsonArray messages = new JsonArray();
            for (String id : ids) {
                JsonObject message = new JsonObject();
                message.addProperty("id", db.getAsJsonArray("messages").size() + 1);
                message.addProperty("from", meId());
                message.addProperty("to", id);
                message.addProperty("text", content);
                message.addProperty("time", System.currentTimeMillis() / 1000);
                message.addProperty("read", false);
                db.getAsJsonArray("messages").add(message);
                greeted(meId()).add(id);
                JsonObject greeting = new JsonObject();
                greeting.addProperty("uid", id);
                greeting.add("nickname", find(db.getAsJsonArray("users"), "uid", id).get("nickname"));
                greeting.addProperty("content", content);
                messages.add(greeting);
            }
            // The coin check above keeps the balance from going below zero.
            me().addProperty("coin", coins(me()) - cost);
            JsonArray tasks = state.has("tasks") ? state.getAsJsonArray("tasks") : new JsonArray();
            // The "greet" task is completed once, then removed from the state. When no tasks are
            // held, a new empty array is used, so nothing is reported.
            if (tasks.remove(new JsonPrimitive("greet"))) {
                data.addProperty("taskIds", "greet");
            }
            data.add("ids", new Gson().toJsonTree(ids));
            data.add("messages", messages);
            data.addProperty("totalCoin", cost);
            return data;
        });
        routes.put(PLAZA, p -> {
            JsonArray rooms = friends().getAsJsonArray("plazaRooms");
            JsonObject info = new JsonObject();
            // onlyOneRoomId appears only when there is exactly one plaza room; otherwise plazaInfo
            // is empty.
            if (rooms.size() == 1) {
                info.add("onlyOneRoomId", rooms.get(0));
            }
            JsonObject data = new JsonObject();
            data.add("plazaInfo", info);
            return data;
        });
    }

    /** Sets a field of a user ("auth", "restricted"...), as the tests' setting of the scene. */
    public synchronized void setUserField(String uid, String key, JsonElement value) {
        find(db.getAsJsonArray("users"), "uid", uid).add(key, value);
    }

    /** Sets a field under a seed key that holds an object, by a dotted path ("main.appVersion.versionCode"). */
    public synchronized void setHeldField(String path, JsonElement value) {
        // Needs at least two keys. Every key but the last must name an object that already exists,
        // and the last key is set on the object they lead to. "main.appVersion.versionCode" sets
        // versionCode on db.main.appVersion.
        String[] keys = path.split("\\.");
        JsonObject at = db.getAsJsonObject(keys[0]);
        for (int i = 1; i < keys.length - 1; i++) {
            at = at.getAsJsonObject(keys[i]);
        }
        at.add(keys[keys.length - 1], value);
    }

    /** Sets a field of a user's friends-tab state ("hobbies", "tasks"...), as setUserField. */
    public synchronized void setFriendState(String uid, String key, JsonElement value) {
        friendState(uid).add(key, value);
    }

    private JsonObject friends() {
        return db.getAsJsonObject("friends");
    }

    private JsonObject friendState(String uid) {
        JsonObject users = friends().getAsJsonObject("users");
        // Reads create an empty state too, so a uid that is only asked about gets an entry.
        if (!users.has(uid)) {
            users.add(uid, new JsonObject());
        }
        return users.getAsJsonObject(uid);
    }

    private static JsonObject auth(JsonObject user) {
        // A user without "auth" counts as having no auth flag.
        return user.has("auth") ? user.getAsJsonObject("auth") : new JsonObject();
    }

    private static boolean flag(JsonObject state, String key) {
        // A missing key counts as false.
        return state.has(key) && state.get(key).getAsBoolean();
    }

    private JsonArray hobbies(String uid) {
        JsonObject state = friendState(uid);
        return state.has("hobbies") ? state.getAsJsonArray("hobbies") : new JsonArray();
    }

    private JsonArray greeted(String uid) {
        JsonObject state = friendState(uid);
        if (!state.has("greeted")) {
            state.add("greeted", new JsonArray());
        }
        return state.getAsJsonArray("greeted");
    }

    /**
     * Video dating: the switches, the video price, the call statistics and the users of a dating
     * tab. Opening dating is refused while the user is restricted (60003), the avatar is not
     * audited (50202), the real-person auth is missing (50214), video calls are not open (50213)
     * or no dating video is held (50215).
     */
    private void routeDating() {
        routes.put(SWITCH_VIDEO_DATE, p -> {
            boolean open = p.oneOf("status", "0", "1").equals("1");
            JsonObject me = me();
            // Here an auth flag counts when its key is present, whatever its value. Closing dating
            // is never checked.
            JsonObject auth = me.has("auth") ? me.getAsJsonObject("auth") : new JsonObject();
            if (open) {
                if (me.has("restricted") && me.get("restricted").getAsBoolean()) {
                    throw new ApiError(60003, "账号受限");
                } else if (!auth.has("avatar")) {
                    throw new ApiError(50202, "头像未审核");
                } else if (!auth.has("real")) {
                    throw new ApiError(50214, "未真人认证");
                } else if (!auth.has("videoCall")) {
                    throw new ApiError(50213, "未开启视频通话");
                } else if (me.getAsJsonArray("videos").size() == 0) {
                    throw new ApiError(50215, "没有视频");
                }
            }
            me.addProperty("datingStatus", open ? 1 : 0);
            return null;
        });
        routes.put(SWITCH_AUTO_CALL, p -> {
            me().addProperty("autoCallStatus", p.oneOf("status", "0", "1").equals("1"));
            return null;
        });
        routes.put(SET_VIDEO_PRICE, p -> {
            // The price must be one of config.feeConfig.video written as text: with [0, 30], "30"
            // is stored as the number 30.
            JsonElement price = new JsonPrimitive(Integer.parseInt(p.oneOf("price", fees())));
            me().getAsJsonObject("settings").add("video_fee", price);
            return null;
        });
        routes.put(USER_STATISTICS, p -> me().has("stats") ? me().get("stats") : new JsonObject());
        routes.put(VIDEO_DATE_LIST, p -> {
            int tabId = Integer.parseInt(p.required("tabId"));
            int minAge = Integer.parseInt(p.required("minAge"));
            int maxAge = Integer.parseInt(p.required("maxAge"));
            boolean online = p.oneOf("conditionType", "0", "1").equals("1");
            JsonArray users = new JsonArray();
            for (JsonElement element : db.getAsJsonArray("users")) {
                JsonObject user = element.getAsJsonObject();
                // A user without an age counts as age 0.
                int age = user.has("age") ? user.get("age").getAsInt() : 0;
                if (user.get("uid").getAsString().equals(meId()) || age < minAge || age > maxAge
                        || online && !(user.has("isOnline") && user.get("isOnline").getAsBoolean())
                        || tabId == 1 && !String.valueOf(user.get("city")).equals(String.valueOf(me().get("city")))) {
                    continue;
                }
                JsonObject item = new JsonObject();
                for (String key : new String[]{"uid", "nickname", "headPic", "age", "sex", "city", "isOnline"}) {
                    item.add(key, user.get(key));
                }
                users.add(item);
            }
            return page(users, p);
        });
    }

    private String[] fees() {
        JsonArray video = db.getAsJsonObject("config").getAsJsonObject("feeConfig").getAsJsonArray("video");
        String[] fees = new String[video.size()];
        for (int i = 0; i < fees.length; i++) {
            fees[i] = video.get(i).getAsString();
        }
        return fees;
    }

    /** The signed-in user's album and videos; "full" is how complete the profile is (percent). */
    private void routeMine() {
        routes.put(USER_VIDEOS, p -> {
            // The copy gets status 1 where none is held; the stored videos are left unchanged.
            JsonArray videos = find(db.getAsJsonArray("users"), "uid", p.required("uid")).getAsJsonArray("videos").deepCopy();
            for (JsonElement video : videos) {
                if (!video.getAsJsonObject().has("status")) {
                    video.getAsJsonObject().addProperty("status", 1);
                }
            }
            JsonObject data = new JsonObject();
            data.add("dvArr", videos);
            return data;
        });
        routes.put(UPLOAD_IMAGE, p -> {
            JsonObject album = new JsonObject();
            album.addProperty("id", nextId++);
            album.addProperty("url", p.file("file"));
            album.addProperty("mediaType", 1);
            me().getAsJsonArray("albums").add(album);
            JsonObject data = album.deepCopy();
            data.addProperty("full", full());
            return data;
        });
        routes.put(DELETE_ALBUMS, p -> {
            JsonArray albums = me().getAsJsonArray("albums");
            // Ids are removed one by one, so an unknown id gives 40004 after the ids before it are
            // already gone.
            for (JsonElement id : ids(p)) {
                albums.remove(find(albums, "id", id.getAsString()));
            }
            JsonObject data = new JsonObject();
            data.addProperty("full", full());
            return data;
        });
        routes.put(UPDATE_PROFILE, p -> {
            JsonObject me = me();
            for (String key : new String[]{"nickname", "signature", "birthday"}) {
                if (p.values.containsKey(key)) {
                    me.addProperty(key, p.values.get(key));
                }
            }
            // sex is required on every update, and it is checked after the other fields are
            // written, so a bad sex still leaves them changed.
            me.addProperty("sex", Integer.parseInt(p.oneOf("sex", "1", "2")));
            if (p.files.containsKey("headPic")) {
                me.addProperty("headPic", p.file("headPic"));
                // A new head picture sets avatarStatus to 1.
                me.addProperty("avatarStatus", 1);
            }
            JsonObject data = new JsonObject();
            data.add("headPic", me.get("headPic"));
            data.add("avatarStatus", me.get("avatarStatus"));
            data.addProperty("full", full());
            return data;
        });
        routes.put(UPLOAD_AUDIO, p -> {
            JsonObject audio = new JsonObject();
            audio.addProperty("url", p.file("file"));
            audio.addProperty("length", p.positive("length"));
            audio.addProperty("text", p.values.get("text"));
            String type = p.oneOf("type", "1", "2");
            // Stored as "audio1" or "audio2". Only type 1 sets audioStatus and audioLength.
            me().add("audio" + type, audio);
            if (type.equals("1")) {
                me().addProperty("audioStatus", 0);
                me().addProperty("audioLength", audio.get("length").getAsInt());
            }
            return audio;
        });
        routes.put(UPDATE_ALBUMS, p -> {
            JsonArray albums = me().getAsJsonArray("albums");
            JsonArray ordered = new JsonArray();
            // The ids given come first in the order given; the albums not named keep their
            // previous order after them.
            for (JsonElement id : ids(p)) {
                ordered.add(find(albums, "id", id.getAsString()));
            }
            for (JsonElement album : albums) {
                if (!ordered.contains(album)) {
                    ordered.add(album);
                }
            }
            me().add("albums", ordered);
            return null;
        });
    }

    private static JsonArray ids(Params p) {
        try {
            return JsonParser.parseString(p.required("ids")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(PARAM_ERROR, "ids 无效");
        }
    }

    private String full() {
        JsonObject me = me();
        // Five parts at 20 each: a non-empty album and four non-empty fields. One album plus
        // headPic and nickname gives "60". An empty headPic does not count.
        int filled = me.getAsJsonArray("albums").size() > 0 ? 1 : 0;
        for (String key : new String[]{"headPic", "nickname", "birthday", "signature"}) {
            filled += me.has(key) && !me.get(key).getAsString().isEmpty() ? 1 : 0;
        }
        return String.valueOf(filled * 20);
    }

    /** Another user's page: the profile, and the angel, intimacy ranking, levels and videos. */
    private void routeOtherUsers() {
        routes.put(OTHER_USER_INFO, p -> {
            JsonObject user = find(db.getAsJsonArray("users"), "uid", p.required("uid"));
            // The card fields override any fields of the same name in the profile.
            JsonObject view = profile(user).deepCopy();
            for (String key : new String[]{"uid", "nickname", "headPic", "sex"}) {
                view.add(key, user.get(key));
            }
            view.add("gallery", user.get("albums"));
            return view;
        });
        routes.put(OTHER_USER_DYNAMIC_INFO, p -> {
            JsonObject user = find(db.getAsJsonArray("users"), "uid", p.required("uid"));
            JsonObject profile = profile(user);
            JsonObject info = new JsonObject();
            info.add("charmLevel", profile.get("charmLevel"));
            info.add("wealthLevel", profile.get("wealthLevel"));
            JsonArray intimacy = new JsonArray();
            // Stays 0 when the signed-in user has no intimacy row. A session is needed only when
            // rows exist, since meId() is called inside the loop.
            long myIntimacy = 0;
            for (JsonElement element : profile.has("intimacy") ? profile.getAsJsonArray("intimacy") : new JsonArray()) {
                JsonObject row = element.getAsJsonObject().deepCopy();
                JsonObject fan = find(db.getAsJsonArray("users"), "uid", row.get("uid").getAsString());
                row.add("nickname", fan.get("nickname"));
                row.add("headPic", fan.get("headPic"));
                row.addProperty("userIsAngel", row.get("uid").equals(profile.get("angelUid")));
                intimacy.add(row);
                if (row.get("uid").getAsString().equals(meId())) {
                    myIntimacy = row.get("value").getAsLong();
                }
            }
            info.add("intimacy", intimacy);
            JsonObject angel = new JsonObject();
            if (profile.has("angelUid")) {
                String angelUid = profile.get("angelUid").getAsString();
                angel.addProperty("uid", angelUid);
                // Angel uid "0" stands for no angel: the answer gets uid, minIntimacy and
                // myIntimacy, but no nickname or level.
                if (!angelUid.equals("0")) {
                    JsonObject angelUser = find(db.getAsJsonArray("users"), "uid", angelUid);
                    angel.add("nickname", angelUser.get("nickname"));
                    angel.add("headPic", angelUser.get("headPic"));
                    for (JsonElement row : intimacy) {
                        if (row.getAsJsonObject().get("uid").getAsString().equals(angelUid)) {
                            angel.add("intimacyLevel", row.getAsJsonObject().get("intimacyLevel"));
                            angel.add("levelName", row.getAsJsonObject().get("levelName"));
                        }
                    }
                }
                angel.add("minIntimacy", profile.get("angelMinIntimacy"));
                angel.addProperty("myIntimacy", myIntimacy);
            }
            info.add("angel", angel);
            JsonArray videos = new JsonArray();
            for (JsonElement element : user.getAsJsonArray("videos")) {
                JsonObject video = new JsonObject();
                video.add("imgUrl", element.getAsJsonObject().get("url"));
                video.add("videoUrl", element.getAsJsonObject().get("videoUrl"));
                videos.add(video);
            }
            info.add("dvArr", videos);
            return info;
        });
    }

    /** The feed: dynamics by tab, newest first, the newest id, and comments with their replies. */
    private void routeDynamics() {
        routes.put(DYNAMIC_LIST, p -> {
            String tab = String.valueOf(p.positive("tabId"));
            JsonArray list = new JsonArray();
            JsonArray all = db.getAsJsonArray("dynamics");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject dynamic = all.get(i).getAsJsonObject();
                // tabId is positive; "tabs" holds numbers, so the tab is compared as a number.
                if (dynamic.getAsJsonArray("tabs").contains(new JsonPrimitive(Integer.parseInt(tab)))) {
                    list.add(dynamicView(dynamic));
                }
            }
            // Store order reversed, newest first, before paging.
            return page(list, p);
        });
        routes.put(DYNAMIC_CHECK_UPDATE, p -> {
            // 0 when there are no dynamics.
            long max = 0;
            for (JsonElement element : db.getAsJsonArray("dynamics")) {
                max = Math.max(max, element.getAsJsonObject().get("id").getAsLong());
            }
            JsonObject data = new JsonObject();
            data.addProperty("maxDynamicId", max);
            return data;
        });
        routes.put(DYNAMIC_DETAIL, p -> dynamicView(find(db.getAsJsonArray("dynamics"), "id", p.required("id"))));
        routes.put(DYNAMIC_COMMENT_LIST, p -> {
            JsonArray comments = find(db.getAsJsonArray("dynamics"), "id", p.required("id")).getAsJsonArray("comments");
            JsonArray list = new JsonArray();
            for (JsonElement element : comments) {
                JsonObject comment = element.getAsJsonObject();
                JsonObject author = find(db.getAsJsonArray("users"), "uid", comment.get("uid").getAsString());
                JsonObject view = new JsonObject();
                view.add("commentId", comment.get("id"));
                view.add("userId", comment.get("uid"));
                view.add("nickname", author.get("nickname"));
                view.add("avatar", author.get("headPic"));
                view.add("gender", author.get("sex"));
                view.add("age", author.get("age"));
                view.add("content", comment.get("content"));
                view.add("commentTime", comment.get("time"));
                if (comment.has("replyId")) {
                    // replyId names another comment on the same dynamic.
                    JsonObject replied = find(comments, "id", comment.get("replyId").getAsString());
                    view.add("replyId", comment.get("replyId"));
                    view.add("replyNickname", find(db.getAsJsonArray("users"), "uid", replied.get("uid").getAsString()).get("nickname"));
                }
                list.add(view);
            }
            return list;
        });
        routes.put(DYNAMIC_COMMENT_ADD, p -> {
            JsonArray comments = find(db.getAsJsonArray("dynamics"), "id", p.required("id")).getAsJsonArray("comments");
            JsonObject comment = new JsonObject();
            comment.addProperty("id", nextId++);
            comment.addProperty("uid", meId());
            comment.addProperty("content", p.required("content"));
            comment.addProperty("time", new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
            String replyId = p.values.get("replyId");
            // An empty replyId or "0" means no reply. Any other value must name a comment on this
            // dynamic, or the request fails with 40004.
            if (replyId != null && !replyId.isEmpty() && !replyId.equals("0")) {
                comment.add("replyId", find(comments, "id", replyId).get("id"));
            }
            comments.add(comment);
            return null;
        });
    }

    /** What the other-user page shows beyond the user's card: seed "profiles", by uid. */
    private JsonObject profile(JsonObject user) {
        JsonObject profile = db.getAsJsonObject("profiles").getAsJsonObject(user.get("uid").getAsString());
        // A user without a profile gets a new empty object that is not stored.
        return profile == null ? new JsonObject() : profile;
    }

    private JsonObject dynamicView(JsonObject dynamic) {
        JsonObject view = dynamic.deepCopy();
        JsonObject author = find(db.getAsJsonArray("users"), "uid", dynamic.get("uid").getAsString());
        for (String key : new String[]{"nickname", "headPic", "sex", "age"}) {
            view.add(key, author.get(key));
        }
        // The internal arrays are dropped from the view and replaced by counts and the viewer's
        // own like.
        view.remove("likedBy");
        view.remove("comments");
        view.remove("tabs");
        view.addProperty("likeNum", dynamic.getAsJsonArray("likedBy").size());
        view.addProperty("isLike", dynamic.getAsJsonArray("likedBy").contains(new JsonPrimitive(meId())));
        view.addProperty("commentNum", dynamic.getAsJsonArray("comments").size());
        return view;
    }

    /** A call between two users: rung, then (once accepted) running in its room. */
    private static class Call {
        String caller;
        String callee;
        String payer;
        int logId;
        boolean video;
        boolean auto;
        /**
         * The payee's video_fee, taken when the call is requested.
         */
        int price;
        /**
         * 0 until the callee accepts; the billing and the room id depend on it.
         */
        long acceptedAt;
        /**
         * Minutes already charged, counted from the start of the call.
         */
        int minutesBilled;
    }

    /** The calls, by each of their two users; the call rooms' users, by room. */
    private final Map<String, Call> calls = new HashMap<>();
    private final Map<Integer, java.util.Set<String>> rooms = new HashMap<>();

    /** Gives a user a coin balance (coins are bought, so only a test sets one). */
    public synchronized void setCoins(String uid, int coins) {
        find(db.getAsJsonArray("users"), "uid", uid).addProperty("coin", coins);
    }

    private static boolean female(JsonObject user) {
        // sex 2 is female.
        return user.get("sex").getAsInt() == 2;
    }

    private static int coins(JsonObject user) {
        return user.has("coin") ? user.get("coin").getAsInt() : 0;
    }

    /**
     * Call signalling: a request rings the callee ("requestCall") and answers the caller
     * ("onRequestCall": errno 0, 101 when the paying caller's coins don't cover the price per
     * minute, 60001 when the callee is in a call); a man pays the woman's price, else the caller pays
     * the callee's. An accept opens the room (the call's log id) to both, a refusal or a cancel
     * stops the other side, a hang-up ends the call with the duration measured here and its fee;
     * the payer pays the price at the start of each minute, and is warned ("onMissCoin") when the
     * coins no longer cover the next one. Call rooms (for the TRTC stand-in) tell their
     * users of each other ("trtcRoom").
     */
    private void routeCalls() {
        routes.put(CallApi.REQUEST_CALL, p -> {
            JsonObject callee = find(db.getAsJsonArray("users"), "uid", p.required("uid"));
            JsonObject caller = me();
            // The man pays the woman's price; between others the caller pays the callee's.
            boolean calleePays = female(caller) && !female(callee);
            // When the callee pays, the callee's coins are not checked at ringing; only a paying
            // caller can get 101.
            JsonObject payee = calleePays ? caller : callee;
            int price = payee.getAsJsonObject("settings").get("video_fee").getAsInt();
            JsonObject reply = new JsonObject();
            if (calls.containsKey(p.required("uid"))) {
                reply.addProperty("errno", "60001");
                reply.addProperty("msg", "对方正在通话中，请稍后再试");
            } else if (!calleePays && coins(caller) < price) {
                reply.addProperty("errno", "101");
                reply.addProperty("msg", "余额不足");
            } else {
                Call call = new Call();
                call.caller = meId();
                call.callee = p.required("uid");
                call.payer = calleePays ? call.callee : call.caller;
                call.logId = nextId++;
                // type "1" is a voice call, anything else is video; rtcType is 2 for video and 1
                // for voice.
                call.video = !"1".equals(p.values.get("type"));
                call.auto = "true".equals(p.values.get("auto"));
                call.price = price;
                calls.put(call.caller, call);
                calls.put(call.callee, call);
                reply.addProperty("errno", "0");
                JsonObject data = new JsonObject();
                data.addProperty("logId", call.logId);
                data.addProperty("source", call.auto ? "auto" : "");
                data.addProperty("type", call.video ? 0 : 1);
                data.addProperty("rtcType", call.video ? 2 : 1);
                data.addProperty("fee", price);
                reply.add("data", data);
                push(call.callee, "requestCall", callView(call, caller));
            }
            // The outcome goes to the caller over the socket; the HTTP answer's data is null.
            push(meId(), "onRequestCall", reply);
            return null;
        });
        routes.put(CallApi.ACCEPT_CALL, p -> {
            Call call = calls.get(meId());
            // Only the callee may accept, only the call from the caller named, and only once.
            if (call == null || !call.callee.equals(meId()) || !call.caller.equals(p.required("uid")) || call.acceptedAt > 0) {
                throw new ApiError(NOT_FOUND, "通话已结束");
            }
            call.acceptedAt = System.currentTimeMillis();
            // Billing at the accept charges the first minute straight away.
            bill(call);
            push(call.caller, "onAcceptCall", callView(call, me()));
            return callView(call, find(db.getAsJsonArray("users"), "uid", call.caller));
        });
        routes.put(CallApi.REFUSE_CALL, p -> {
            Call call = calls.get(meId());
            if (call != null && call.acceptedAt == 0) {
                // Only an unaccepted call can be refused. The reason defaults to "refuse", and the
                // callee is treated as the side that ended it.
                stop(call, call.callee, p.values.containsKey("reason") ? p.values.get("reason") : "refuse");
            }
            return null;
        });
        routes.put(CallApi.STOP_CALL, p -> {
            Call call = calls.get(meId());
            if (call != null) {
                stop(call, meId(), "");
            }
            return null;
        });
        routes.put(CallApi.HEARTBEAT, p -> {
            Call call = calls.get(meId());
            // Each heartbeat charges the minutes begun since the last charge.
            if (call != null && call.acceptedAt > 0) {
                bill(call);
            }
            return null;
        });
        routes.put("/trtc/enterRoom", p -> {
            int roomId = p.positive("roomId");
            // A room is created when its first user enters. Join order is kept, and the answer
            // includes the user entering.
            java.util.Set<String> users = rooms.computeIfAbsent(roomId, k -> new java.util.LinkedHashSet<>());
            users.add(p.required("userId"));
            roomEvent(roomId, p.required("userId"), "enter");
            JsonObject data = new JsonObject();
            data.add("users", new Gson().toJsonTree(users));
            return data;
        });
        routes.put("/trtc/exitRoom", p -> {
            int roomId = p.positive("roomId");
            // "leave" is sent only when the user was in the room. An emptied room stays in the
            // map.
            if (rooms.containsKey(roomId) && rooms.get(roomId).remove(p.required("userId"))) {
                roomEvent(roomId, p.required("userId"), "leave");
            }
            return null;
        });
    }

    /** The call as its user sees it: the other user, the price, the media and the room. */
    private static JsonObject callView(Call call, JsonObject other) {
        JsonObject view = new JsonObject();
        for (String key : new String[]{"uid", "nickname", "headPic", "dvUrl"}) {
            if (other.has(key)) {
                view.add(key, other.get(key));
            }
        }
        view.addProperty("price", call.price);
        view.addProperty("rtcType", call.video ? 2 : 1);
        view.addProperty("source", call.auto ? "auto" : "");
        view.addProperty("logId", call.logId);
        // 0 until the call is accepted; after that, the room is the log id.
        view.addProperty("roomId", call.acceptedAt > 0 ? call.logId : 0);
        return view;
    }

    /** Charges the caller each minute begun; warns when the coins won't cover the next one. */
    private void bill(Call call) {
        JsonObject payer = find(db.getAsJsonArray("users"), "uid", call.payer);
        // Whole minutes elapsed plus one: 0–59 s gives 1, 60 s gives 2, 125 s gives 3.
        int due = (int) ((System.currentTimeMillis() - call.acceptedAt) / 60000) + 1;
        for (; call.minutesBilled < due; call.minutesBilled++) {
            // The balance never goes below 0.
            payer.addProperty("coin", Math.max(0, coins(payer) - call.price));
        }
        // The warning is repeated on every billing while the coins are below one minute's price. A
        // free call is never warned.
        if (call.price > 0 && coins(payer) < call.price) {
            JsonObject warning = new JsonObject();
            warning.addProperty("msg", "余额不足一分钟，请尽快充值，以免通话中断");
            push(call.payer, "onMissCoin", warning);
        }
    }

    /** Ends the call: "onStopCall" to the user who ended it, "stopCall" to the other. */
    private void stop(Call call, String by, String extra) {
        calls.remove(call.caller);
        calls.remove(call.callee);
        // Seconds since the accept, 0 when the call was never accepted. The fee is the minutes
        // billed times the price: 3 × 20 = 60. The intimacy equals the fee.
        long duration = call.acceptedAt > 0 ? (System.currentTimeMillis() - call.acceptedAt) / 1000 : 0;
        int fee = call.minutesBilled * call.price;
        JsonObject data = new JsonObject();
        data.addProperty("logId", call.logId);
        data.addProperty("fromUid", call.caller);
        data.addProperty("duration", duration);
        data.addProperty("fee", fee);
        data.addProperty("intimacy", fee);
        data.addProperty("msgType", 0);
        data.addProperty("useReward", 1);
        data.addProperty("extra", extra);
        data.addProperty("type", 0);
        JsonObject own = new JsonObject();
        own.add("data", data.deepCopy());
        push(by, "onStopCall", own);
        // The side that ended the call always gets type 0. The other side gets 0 when the call was
        // not accepted, 2 when it was charged, and 1 when it was accepted but free.
        data.addProperty("type", call.acceptedAt == 0 ? 0 : fee > 0 ? 2 : 1);
        JsonObject other = new JsonObject();
        other.add("data", data);
        push(by.equals(call.caller) ? call.callee : call.caller, "stopCall", other);
    }

    private void roomEvent(int roomId, String userId, String event) {
        JsonObject data = new JsonObject();
        data.addProperty("roomId", roomId);
        data.addProperty("userId", userId);
        data.addProperty("event", event);
        // The room exists here, because enterRoom creates it and exitRoom checks for it first.
        for (String user : rooms.get(roomId)) {
            if (!user.equals(userId)) {
                push(user, "trtcRoom", data);
            }
        }
    }

    private JsonObject newSign() {
        JsonObject sign = new JsonObject();
        sign.addProperty("sign", UUID.randomUUID().toString());
        sign.addProperty("code", "c" + nextId++);
        // Kept by signature so that /ugc/upload can look it up; SUBMIT_VIDEO checks the codes.
        signs.put(sign.get("sign").getAsString(), sign.get("code").getAsString());
        return sign;
    }

    private JsonObject story(Params p) {
        return find(db.getAsJsonArray("stories"), "id", p.required("id"));
    }

    private JsonObject storyView(JsonObject story) {
        JsonObject view = story.deepCopy();
        JsonArray likedBy = view.getAsJsonArray("likedBy");
        view.remove("likedBy");
        view.addProperty("likeNum", likedBy.size());
        view.addProperty("isLike", likedBy.contains(new JsonPrimitive(meId())));
        return view;
    }

    private static JsonArray page(JsonArray all, Params p) {
        // pager starts at 1: pager 2 with pagerSize 10 gives items 10..19, fewer at the end.
        int pager = p.positive("pager");
        int size = p.positive("pagerSize");
        JsonArray page = new JsonArray();
        for (int i = (pager - 1) * size; i < all.size() && page.size() < size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private String meId() {
        if (current == null) {
            throw new ApiError(NOT_SIGNED_IN, "未登录");
        }
        return current;
    }

    private JsonObject me() {
        return find(db.getAsJsonArray("users"), "uid", meId());
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonElement element : array) {
            // Compared as text, so a number id and the string "101" both match "101". An element
            // without the key cannot be compared. No match gives 40004.
            if (element.getAsJsonObject().get(key).getAsString().equals(value)) {
                return element.getAsJsonObject();
            }
        }
        throw new ApiError(NOT_FOUND, "不存在: " + value);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Function<Params, Object> route = routes.get(exchange.getRequestURI().getPath());
        if (route == null) {
            send(exchange, 404, "application/json", reply(404, "no such path", null));
            return;
        }
        byte[] body;
        try {
            // The body is read outside the lock. The route runs inside it, so routes, nextId and
            // current serve one request at a time.
            Params params = new Params(exchange);
            synchronized (this) {
                current = sessions.get(exchange.getRequestHeaders().getFirst("token"));
                // A route that returns null answers with data null.
                body = reply(0, "成功", withPictureUrls(new Gson().toJsonTree(route.apply(params))));
            }
        } catch (ApiError e) {
            // Errors are still HTTP 200, with the code in the body, and their data is sent without
            // withPictureUrls.
            body = reply(e.code, e.getMessage(), e.data);
        }
        send(exchange, 200, "application/json", body);
    }

    /**
     * An answer gives each picture under /files/ as its full address here, as the app loads them as
     * they come; the store keeps paths. (The recharge offer, in the data of a 50203 error, stays a
     * path: the app puts its domain before it.)
     */
    private JsonElement withPictureUrls(JsonElement element) {
        if (element.isJsonPrimitive() && element.getAsString().matches(PICTURE)) {
            return new JsonPrimitive(baseUrl() + element.getAsString());
        } else if (element.isJsonArray()) {
            JsonArray copy = new JsonArray();
            element.getAsJsonArray().forEach(item -> copy.add(withPictureUrls(item)));
            return copy;
        } else if (element.isJsonObject()) {
            JsonObject copy = new JsonObject();
            element.getAsJsonObject().entrySet().forEach(entry -> copy.add(entry.getKey(), withPictureUrls(entry.getValue())));
            return copy;
        }
        return element;
    }

    private static byte[] reply(int code, String msg, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        // A null data is stored as JSON null, so the "data" key is always present.
        reply.add("data", data);
        return reply.toString().getBytes(StandardCharsets.UTF_8);
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        byte[] file;
        synchronized (this) {
            // Params.file adds files while requests run, so reads take the same lock.
            file = files.get(exchange.getRequestURI().getPath());
        }
        if (file == null) {
            send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/octet-stream", file);
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        // A length of 0 would make HttpServer send the body chunked; the bodies sent here are
        // never empty.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class ApiError extends RuntimeException {
        final int code;
        final JsonElement data;

        ApiError(int code, String message) {
            this(code, message, null);
        }

        ApiError(int code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** A request's parameters: query string, form fields and multipart parts (files apart). */
    private class Params {
        final Map<String, String> values = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileNames = new HashMap<>();

        Params(HttpExchange exchange) throws IOException {
            parseQuery(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) {
                // Everything after "boundary=" is taken as the boundary.
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else {
                parseQuery(new String(body, StandardCharsets.UTF_8));
            }
            // a picture the app sends back by its full address is kept as its path
            values.replaceAll((name, value) -> value.replace(baseUrl() + "/files/", "/files/"));
        }

        String required(String name) {
            String value = values.get(name);
            // An empty value counts as missing.
            if (value == null || value.isEmpty()) {
                throw new ApiError(PARAM_ERROR, "缺少参数 " + name);
            }
            return value;
        }

        int positive(String name) {
            try {
                int value = Integer.parseInt(required(name));
                // Zero, a negative number or something other than an integer gives 40001.
                if (value > 0) {
                    return value;
                }
            } catch (NumberFormatException ignored) {
                // answered below
            }
            throw new ApiError(PARAM_ERROR, "参数错误 " + name);
        }

        double number(String name) {
            try {
                return Double.parseDouble(required(name));
            } catch (NumberFormatException e) {
                throw new ApiError(PARAM_ERROR, "参数错误 " + name);
            }
        }

        String oneOf(String name, String... allowed) {
            String value = required(name);
            if (!Arrays.asList(allowed).contains(value)) {
                throw new ApiError(PARAM_ERROR, "参数错误 " + name);
            }
            return value;
        }

        /** Stores the uploaded file named and returns its path on this server. */
        String file(String name) {
            byte[] content = files.get(name);
            if (content == null || content.length == 0) {
                throw new ApiError(PARAM_ERROR, "缺少文件 " + name);
            }
            // The counter keeps each path unique even for the same file name: "/files/105_a.jpg".
            String path = "/files/" + nextId++ + "_" + fileNames.get(name);
            ApiServer.this.files.put(path, content);
            return path;
        }

        private void parseQuery(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                // A pair without "=" or with an empty name is skipped. A later pair overwrites an
                // earlier pair of the same name, and form fields overwrite query fields.
                if (eq > 0) {
                    values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int start = indexOf(body, delimiter, 0);
            while (start >= 0) {
                // The + 2 skips the CRLF after the delimiter. The closing "--boundary--" has no
                // delimiter after it, so next < 0 ends the loop there.
                int headersStart = start + delimiter.length + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(body, delimiter, headersStart);
                if (headersEnd < 0 || next < 0) {
                    return;
                }
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                // Ends 2 bytes before the next delimiter, dropping the CRLF that comes before it.
                // The content stays as bytes.
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    files.put(name, content);
                    fileNames.put(name, fileName);
                } else if (name != null) {
                    values.put(name, new String(content, StandardCharsets.UTF_8));
                }
                start = next;
            }
        }

        private String attribute(String headers, String key) {
            // The space or semicolon in front keeps ' name="' from matching inside ' filename="'.
            int at = headers.indexOf(" " + key + "=\"");
            if (at < 0) {
                at = headers.indexOf(";" + key + "=\"");
            }
            if (at < 0) {
                return null;
            }
            // Skips the separator, the key, '=' and the quote: for name, 1 + 4 + 2 = 7.
            int from = at + key.length() + 3;
            return headers.substring(from, headers.indexOf('"', from));
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = new ApiServer().start();
        System.out.println("API stand-in at " + server.baseUrl());
    }
}
