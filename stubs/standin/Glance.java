/*
 * Part of the stand-in server (see StandInServer): the users' albums ("glance"). It keeps users,
 * their albums of videos and their collected albums in memory, starting from glance.json beside this
 * file, and answers the album, video and user endpoints the album screens call. Every reply is 200
 * with {"status":0|-1,"msg":...}; -1 carries the reason the screens show (the taken nickname among
 * them: "昵称重复，请重新填写!"), "no data" for an album that is gone.
 * - user/add/ (name, head_url, device): a new user and its default album ("我的片单", mine "1");
 *   {uid}. user/update/ (uid, head_url[, name]): {uid}.
 * - user/collect/ (uid, aids a,b,..) and user/collect_cancel/ (uid, aid): the user's collection.
 * - user/home/?uid=: {name, head_url, data:{albums:[created], albums_collection:[collected]}}.
 * - album/add/ (uid, aname, cover_url, notice): {aid}. album/info/?aid=: {uid (the owner), data}.
 *   album/update/ (uid, aid[, aname][, notice]); album/del/ (uid, aids). Only the owner changes an
 *   album; the default album keeps its name and is not deleted.
 * - video/add/ (uid, aid (0: the default album), name, page_url, img_url): {aid}.
 *   video/update/ (uid, videos=[{vid,name,aid,sort}]): names and order. video/del/ (uid, aid, vids).
 * - album/getR: the recommended albums (those with videos, most collected first). The play page's
 *   host (search.videohub.example) reads the first as {new_fu_title, data:{title, play_page,
 *   cover_img, description, video_count, type}}; the others read {data:[{id, name, cover_url,
 *   video_count}]}.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class Glance {

    static final String NAME_TAKEN = "昵称重复，请重新填写!";
    static final String DEFAULT_ALBUM_NAME = "我的片单";
    /** The play page's host, which reads a single recommended album. */
    private static final String SINGLE_RECOMMENDATION_HOST = "search.videohub.example";

    private static final class User {
        long uid;
        String name;
        String headUrl;
        String device;
        final Set<Long> collected = new LinkedHashSet<Long>();
    }

    private static final class Video {
        long vid;
        String name;
        String pageUrl;
    }

    private static final class Album {
        long aid;
        long ownerId;
        String name;
        String mine;
        String notice;
        String coverUrl;
        final List<Video> videos = new ArrayList<Video>();
    }

    private static final Map<Long, User> USERS = new LinkedHashMap<Long, User>();
    private static final Map<Long, Album> ALBUMS = new LinkedHashMap<Long, Album>();
    private static long nextUid = 1001;
    private static long nextAid = 2001;
    private static long nextVid = 3001;

    private Glance() {
    }

    static void register() {
        load();
        StandInServer.route("/glance/user/add", exchange -> answer(exchange, Glance::addUser));
        StandInServer.route("/glance/user/update", exchange -> answer(exchange, Glance::updateUser));
        StandInServer.route("/glance/user/collect", exchange -> answer(exchange, Glance::collect));
        StandInServer.route("/glance/user/collect_cancel", exchange -> answer(exchange, Glance::cancelCollect));
        StandInServer.route("/glance/user/home", exchange -> answer(exchange, Glance::home));
        StandInServer.route("/glance/album/add", exchange -> answer(exchange, Glance::addAlbum));
        StandInServer.route("/glance/album/info", exchange -> answer(exchange, Glance::albumInfo));
        StandInServer.route("/glance/album/update", exchange -> answer(exchange, Glance::updateAlbum));
        StandInServer.route("/glance/album/del", exchange -> answer(exchange, Glance::deleteAlbums));
        StandInServer.route("/glance/album/search", exchange -> answer(exchange, Glance::searchAlbums));
        StandInServer.route("/glance/album/getR", Glance::recommended);
        StandInServer.route("/glance/video/add", exchange -> answer(exchange, Glance::addVideo));
        StandInServer.route("/glance/video/update", exchange -> answer(exchange, Glance::updateVideos));
        StandInServer.route("/glance/video/del", exchange -> answer(exchange, Glance::deleteVideos));
    }

    private interface Endpoint {
        JsonObject answer(Map<String, String> params);
    }

    private static void answer(HttpExchange exchange, Endpoint endpoint) throws IOException {
        Map<String, String> params = StandInServer.params(exchange);
        JsonObject body;
        synchronized (Glance.class) {
            body = endpoint.answer(params);
        }
        StandInServer.reply(exchange, 200, "application/json", body.toString());
    }

    private static synchronized void load() {
        if (!USERS.isEmpty()) {
            return;
        }
        JsonObject root;
        try (Reader in = new InputStreamReader(Glance.class.getResourceAsStream("glance.json"), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("glance.json", e);
        }
        for (JsonElement element : root.getAsJsonArray("users")) {
            JsonObject json = element.getAsJsonObject();
            User user = new User();
            user.uid = json.get("uid").getAsLong();
            user.name = json.get("name").getAsString();
            user.headUrl = json.get("head_url").getAsString();
            user.device = json.get("device").getAsString();
            USERS.put(user.uid, user);
        }
        for (JsonElement element : root.getAsJsonArray("albums")) {
            JsonObject json = element.getAsJsonObject();
            Album album = new Album();
            album.aid = json.get("aid").getAsLong();
            album.ownerId = json.get("owner_id").getAsLong();
            album.name = json.get("aname").getAsString();
            album.mine = json.get("mine").getAsString();
            album.notice = json.get("notice").getAsString();
            album.coverUrl = json.get("cover_url").getAsString();
            for (JsonElement v : json.getAsJsonArray("videos")) {
                album.videos.add(newVideo(v.getAsJsonObject().get("vname").getAsString(),
                        v.getAsJsonObject().get("page_url").getAsString()));
            }
            ALBUMS.put(album.aid, album);
        }
        for (JsonElement element : root.getAsJsonArray("collections")) {
            User user = USERS.get(element.getAsJsonObject().get("uid").getAsLong());
            for (JsonElement aid : element.getAsJsonObject().getAsJsonArray("aids")) {
                user.collected.add(aid.getAsLong());
            }
        }
    }

    // users

    private static JsonObject addUser(Map<String, String> params) {
        String name = params.getOrDefault("name", "").trim();
        if (name.isEmpty()) {
            return failure("昵称不能为空");
        }
        if (userNamed(name) != null) {
            return failure(NAME_TAKEN);
        }
        User user = new User();
        user.uid = nextUid++;
        user.name = name;
        user.headUrl = params.getOrDefault("head_url", "1");
        user.device = params.getOrDefault("device", "");
        USERS.put(user.uid, user);
        Album album = new Album();
        album.aid = nextAid++;
        album.ownerId = user.uid;
        album.name = DEFAULT_ALBUM_NAME;
        album.mine = "1";
        album.notice = "";
        album.coverUrl = "";
        ALBUMS.put(album.aid, album);
        JsonObject body = success();
        body.addProperty("uid", String.valueOf(user.uid));
        return body;
    }

    private static JsonObject updateUser(Map<String, String> params) {
        User user = user(params.get("uid"));
        if (user == null) {
            return failure("用户不存在");
        }
        String name = params.get("name");
        if (name != null) {
            name = name.trim();
            if (name.isEmpty()) {
                return failure("昵称不能为空");
            }
            User holder = userNamed(name);
            if (holder != null && holder != user) {
                return failure(NAME_TAKEN);
            }
            user.name = name;
        }
        if (params.containsKey("head_url")) {
            user.headUrl = params.get("head_url");
        }
        JsonObject body = success();
        body.addProperty("uid", String.valueOf(user.uid));
        return body;
    }

    private static JsonObject collect(Map<String, String> params) {
        User user = user(params.get("uid"));
        if (user == null) {
            return failure("用户不存在");
        }
        // Albums that are gone or the user's own are passed over, as a stale local list may name them.
        for (String aid : params.getOrDefault("aids", "").split(",")) {
            Album album = album(aid);
            if (album != null && album.ownerId != user.uid) {
                user.collected.add(album.aid);
            }
        }
        return success();
    }

    private static JsonObject cancelCollect(Map<String, String> params) {
        User user = user(params.get("uid"));
        if (user == null) {
            return failure("用户不存在");
        }
        Album album = album(params.get("aid"));
        if (album == null || !user.collected.remove(album.aid)) {
            return failure("没有收藏这个片单");
        }
        return success();
    }

    private static JsonObject home(Map<String, String> params) {
        User user = user(params.get("uid"));
        if (user == null) {
            return failure("用户不存在");
        }
        JsonArray created = new JsonArray();
        for (Album album : ALBUMS.values()) {
            if (album.ownerId == user.uid) {
                JsonObject item = new JsonObject();
                item.addProperty("aid", String.valueOf(album.aid));
                item.addProperty("aname", album.name);
                item.addProperty("video_count", String.valueOf(album.videos.size()));
                item.addProperty("mine", album.mine);
                item.addProperty("cover_url", album.coverUrl);
                created.add(item);
            }
        }
        JsonArray collected = new JsonArray();
        for (Long aid : user.collected) {
            Album album = ALBUMS.get(aid);
            if (album != null) {
                collected.add(describe(album, false));
            }
        }
        JsonObject data = new JsonObject();
        data.add("albums", created);
        data.add("albums_collection", collected);
        JsonObject body = success();
        body.addProperty("name", user.name);
        body.addProperty("head_url", user.headUrl);
        body.add("data", data);
        return body;
    }

    // albums

    private static JsonObject addAlbum(Map<String, String> params) {
        User user = user(params.get("uid"));
        if (user == null) {
            return failure("用户不存在");
        }
        String name = params.getOrDefault("aname", "").trim();
        if (name.isEmpty()) {
            return failure("片单名称不能为空");
        }
        Album album = new Album();
        album.aid = nextAid++;
        album.ownerId = user.uid;
        album.name = name;
        album.mine = "0";
        album.notice = params.getOrDefault("notice", "");
        album.coverUrl = params.getOrDefault("cover_url", "");
        ALBUMS.put(album.aid, album);
        JsonObject body = success();
        body.addProperty("aid", String.valueOf(album.aid));
        return body;
    }

    private static JsonObject albumInfo(Map<String, String> params) {
        Album album = album(params.get("aid"));
        if (album == null) {
            return failure("no data");
        }
        JsonObject body = success();
        body.addProperty("uid", String.valueOf(album.ownerId));
        body.add("data", describe(album, true));
        return body;
    }

    private static JsonObject updateAlbum(Map<String, String> params) {
        Album album = album(params.get("aid"));
        if (album == null) {
            return failure("no data");
        }
        if (!ownedBy(album, params.get("uid"))) {
            return failure("只能修改自己的片单");
        }
        String name = params.get("aname");
        if (name != null) {
            if ("1".equals(album.mine)) {
                return failure("默认片单不能改名");
            }
            if (name.trim().isEmpty()) {
                return failure("片单名称不能为空");
            }
            album.name = name.trim();
        }
        if (params.containsKey("notice")) {
            album.notice = params.get("notice");
        }
        return success();
    }

    private static JsonObject deleteAlbums(Map<String, String> params) {
        List<Album> albums = new ArrayList<Album>();
        for (String aid : params.getOrDefault("aids", "").split(",")) {
            Album album = album(aid);
            if (album == null) {
                return failure("no data");
            }
            if (!ownedBy(album, params.get("uid"))) {
                return failure("只能删除自己的片单");
            }
            if ("1".equals(album.mine)) {
                return failure("默认片单不能删除");
            }
            albums.add(album);
        }
        for (Album album : albums) {
            ALBUMS.remove(album.aid);
            for (User user : USERS.values()) {
                user.collected.remove(album.aid);
            }
        }
        return success();
    }

    private static JsonObject searchAlbums(Map<String, String> params) {
        String name = params.getOrDefault("aname", "").trim().toLowerCase(Locale.ROOT);
        JsonArray data = new JsonArray();
        for (Album album : ALBUMS.values()) {
            if (!name.isEmpty() && album.name.toLowerCase(Locale.ROOT).contains(name)) {
                data.add(describe(album, false));
            }
        }
        JsonObject body = success();
        body.add("data", data);
        return body;
    }

    private static void recommended(HttpExchange exchange) throws IOException {
        List<Album> albums = new ArrayList<Album>();
        Map<Long, Integer> collectors = new LinkedHashMap<Long, Integer>();
        synchronized (Glance.class) {
            for (Album album : ALBUMS.values()) {
                if (!album.videos.isEmpty()) {
                    albums.add(album);
                    int count = 0;
                    for (User user : USERS.values()) {
                        count += user.collected.contains(album.aid) ? 1 : 0;
                    }
                    collectors.put(album.aid, count);
                }
            }
            albums.sort((a, b) -> {
                int byCollectors = collectors.get(b.aid) - collectors.get(a.aid);
                return byCollectors != 0 ? byCollectors : b.videos.size() - a.videos.size();
            });
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        JsonObject body = success();
        if (host != null && host.startsWith(SINGLE_RECOMMENDATION_HOST)) {
            if (albums.isEmpty()) {
                body = failure("no data");
            } else {
                Album album = albums.get(0);
                JsonObject data = new JsonObject();
                data.addProperty("title", album.name);
                data.addProperty("play_page", album.videos.get(0).pageUrl);
                data.addProperty("cover_img", album.coverUrl);
                data.addProperty("description", album.notice);
                data.addProperty("video_count", String.valueOf(album.videos.size()));
                data.addProperty("type", "1");
                body.addProperty("new_fu_title", "看看别人的片单");
                body.add("data", data);
            }
        } else {
            JsonArray data = new JsonArray();
            for (Album album : albums) {
                JsonObject item = new JsonObject();
                item.addProperty("id", album.aid);
                item.addProperty("name", album.name);
                item.addProperty("cover_url", album.coverUrl);
                item.addProperty("video_count", String.valueOf(album.videos.size()));
                data.add(item);
            }
            body.add("data", data);
        }
        StandInServer.reply(exchange, 200, "application/json", body.toString());
    }

    // videos

    private static JsonObject addVideo(Map<String, String> params) {
        User user = user(params.get("uid"));
        if (user == null) {
            return failure("用户不存在");
        }
        Album album = "0".equals(params.get("aid")) ? defaultAlbum(user) : album(params.get("aid"));
        if (album == null) {
            return failure("no data");
        }
        if (album.ownerId != user.uid) {
            return failure("只能加入自己的片单");
        }
        String pageUrl = params.getOrDefault("page_url", "");
        for (Video video : album.videos) {
            if (video.pageUrl.equals(pageUrl)) {
                return failure("片单里已有这个视频");
            }
        }
        String name = params.getOrDefault("name", "");
        album.videos.add(newVideo(name.isEmpty() ? pageUrl : name, pageUrl));
        if (album.coverUrl.isEmpty()) {
            album.coverUrl = params.getOrDefault("img_url", "");
        }
        JsonObject body = success();
        body.addProperty("aid", String.valueOf(album.aid));
        return body;
    }

    private static JsonObject updateVideos(Map<String, String> params) {
        JsonArray videos = JsonParser.parseString(params.getOrDefault("videos", "[]")).getAsJsonArray();
        Map<Album, List<Video>> orders = new LinkedHashMap<Album, List<Video>>();
        Map<Video, Integer> sorts = new LinkedHashMap<Video, Integer>();
        for (JsonElement element : videos) {
            JsonObject json = element.getAsJsonObject();
            Album album = album(json.get("aid").getAsString());
            if (album == null) {
                return failure("no data");
            }
            if (!ownedBy(album, params.get("uid"))) {
                return failure("只能修改自己的片单");
            }
            Video video = video(album, json.get("vid").getAsString());
            if (video == null) {
                return failure("片单里没有这个视频");
            }
            orders.computeIfAbsent(album, a -> new ArrayList<Video>()).add(video);
            sorts.put(video, json.has("sort") ? json.get("sort").getAsInt() : sorts.size() + 1);
        }
        for (JsonElement element : videos) {
            JsonObject json = element.getAsJsonObject();
            if (json.has("name") && !json.get("name").getAsString().trim().isEmpty()) {
                video(album(json.get("aid").getAsString()), json.get("vid").getAsString()).name =
                        json.get("name").getAsString().trim();
            }
        }
        // The videos sent come first in their sort order; any not sent keep their order after them.
        for (Map.Entry<Album, List<Video>> entry : orders.entrySet()) {
            List<Video> order = entry.getValue();
            order.sort((a, b) -> sorts.get(a) - sorts.get(b));
            for (Video video : entry.getKey().videos) {
                if (!order.contains(video)) {
                    order.add(video);
                }
            }
            entry.getKey().videos.clear();
            entry.getKey().videos.addAll(order);
        }
        return success();
    }

    private static JsonObject deleteVideos(Map<String, String> params) {
        Album album = album(params.get("aid"));
        if (album == null) {
            return failure("no data");
        }
        if (!ownedBy(album, params.get("uid"))) {
            return failure("只能修改自己的片单");
        }
        for (String vid : params.getOrDefault("vids", "").split(",")) {
            Video video = video(album, vid);
            if (video != null) {
                album.videos.remove(video);
            }
        }
        return success();
    }

    // helpers

    private static JsonObject describe(Album album, boolean withVideos) {
        JsonObject json = new JsonObject();
        json.addProperty("aid", album.aid);
        json.addProperty("aname", album.name);
        json.addProperty("notice", album.notice);
        json.addProperty("cover_url", album.coverUrl);
        json.addProperty("owner_id", album.ownerId);
        User owner = USERS.get(album.ownerId);
        json.addProperty("owner_name", owner == null ? "" : owner.name);
        json.addProperty("video_count", String.valueOf(album.videos.size()));
        json.addProperty("mine", album.mine);
        if (withVideos) {
            JsonArray videos = new JsonArray();
            for (Video video : album.videos) {
                JsonObject item = new JsonObject();
                item.addProperty("vid", String.valueOf(video.vid));
                item.addProperty("vname", video.name);
                item.addProperty("page_url", video.pageUrl);
                videos.add(item);
            }
            json.add("videos", videos);
        }
        return json;
    }

    private static Video newVideo(String name, String pageUrl) {
        Video video = new Video();
        video.vid = nextVid++;
        video.name = name;
        video.pageUrl = pageUrl;
        return video;
    }

    private static User user(String uid) {
        Long id = number(uid);
        return id == null ? null : USERS.get(id);
    }

    private static User userNamed(String name) {
        for (User user : USERS.values()) {
            if (user.name.equals(name)) {
                return user;
            }
        }
        return null;
    }

    private static Album album(String aid) {
        Long id = number(aid);
        return id == null ? null : ALBUMS.get(id);
    }

    private static Album defaultAlbum(User user) {
        for (Album album : ALBUMS.values()) {
            if (album.ownerId == user.uid && "1".equals(album.mine)) {
                return album;
            }
        }
        return null;
    }

    private static Video video(Album album, String vid) {
        for (Video video : album.videos) {
            if (String.valueOf(video.vid).equals(vid.trim())) {
                return video;
            }
        }
        return null;
    }

    private static boolean ownedBy(Album album, String uid) {
        Long id = number(uid);
        return id != null && id == album.ownerId;
    }

    private static Long number(String text) {
        try {
            return text == null ? null : Long.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonObject success() {
        JsonObject body = new JsonObject();
        body.addProperty("status", 0);
        body.addProperty("msg", "");
        return body;
    }

    private static JsonObject failure(String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("status", -1);
        body.addProperty("msg", msg);
        return body;
    }
}
