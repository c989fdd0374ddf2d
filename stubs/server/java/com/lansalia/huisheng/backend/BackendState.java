// Stands in for the app's backend: its data (users, story types, source books, stories, series, banners,
// music, hot words, messages) held in memory, seeded from backend/seed.json, and rendered as the app reads it.
package com.lansalia.huisheng.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Public fields so tests can read what the backend holds; answers are built by the render methods. */
public class BackendState {

    public static class User {
        public String userId, userTelphone, password = "", userNickName, userHead = "", background = "", userSign = "",
                userCity = "", area = "", sex = "0", birthday = "", userEmail = "", interest = "", score = "0";
        public List<String> follows = new ArrayList<>();
        public List<String> seen = new ArrayList<>();
        public List<String> notInterested = new ArrayList<>();
        /** Bound QQ/WeChat identities: threeLoginType ("qq", "weixin") to openid/unionid, and to their nickname. */
        public Map<String, String> threeLogins = new HashMap<>();
        public Map<String, String> threeNames = new HashMap<>();
    }

    public static class Type {
        public String id, name;
    }

    public static class TypeGroup {
        public String id, name;
        public List<Type> types = new ArrayList<>();
    }

    public static class Series {
        public String id, name, image, imageMax, remark, illustrator, builder;
    }

    /** A source book: the pictures a user narrates. */
    public static class Book {
        public int resourceId, isShowText;
        public String storyName, author, introduction, copyright, illustrator, proofread, seriesId = "", cover, createTime;
        public List<String> typeIds = new ArrayList<>();
        public List<String> images = new ArrayList<>();
        public List<String> textImages = new ArrayList<>();
    }

    /** A recorded story: a book narrated by a user; sign 1 published, 0 draft. */
    public static class Story {
        public String sid, userId, moodText = "", createTime, videoUrl = "";
        public int resourceId, sign, readCount, musicId, soundType;
        public List<String> likes = new ArrayList<>();
        public List<String> collects = new ArrayList<>();
        public List<String> audioList = new ArrayList<>();
        public List<Comment> comments = new ArrayList<>();
        /** The narrator's text on/off (saveStoryPlus); null: the book's. */
        public Integer isShowText;
    }

    /** A comment on a story, or a reply when replyTo holds the id of the comment replied to. */
    public static class Comment {
        public String id, userId, content, createTime, replyTo;
    }

    /** A discover banner: orders 1 carousel, 2 and 6 single; url is the action code, sid the story. */
    public static class Banner {
        public int orders;
        public String imageUrl, url, target = "", sid;
    }

    public static class Section {
        public int orders;
        public String titleName, titleIco;
    }

    public static class Music {
        public int musicId;
        public String name, author, length, musicUrl;
        public List<String> likes = new ArrayList<>();
    }

    /** groupId 1 = my messages, 2 = system messages; isRead "0"/"1". */
    public static class Message {
        public String messageId, userId, title = "", content, createTime, isRead = "0", storyId = "", fromUserId = "";
        public int groupId;
    }

    /** A feedback text sent from the settings (FeedbackUIA). */
    public static class Suggestion {
        public String userId, contact, suggestDetail;
    }

    public List<User> users = new ArrayList<>();
    public List<TypeGroup> typeGroups = new ArrayList<>();
    public List<Series> series = new ArrayList<>();
    public List<Book> books = new ArrayList<>();
    public List<Story> stories = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Section> sections = new ArrayList<>();
    public List<Music> music = new ArrayList<>();
    public List<String> hotWords = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Suggestion> suggestions = new ArrayList<>();
    /** The newest Android versionCode, as the version check answers it. */
    public String androidVersionCode = "1";

    /** Pending SMS codes by phone, sessions (token to user id), uploaded files by their path under files/. */
    public transient Map<String, String> codes = new HashMap<>();
    public transient Map<String, String> tokens = new HashMap<>();
    public transient Map<String, byte[]> uploads = new HashMap<>();
    transient String baseUrl = "";
    transient Random random = new Random();

    static BackendState seed() {
        try (Reader in = new InputStreamReader(BackendState.class.getResourceAsStream("/backend/seed.json"), UTF_8)) {
            return new Gson().fromJson(in, BackendState.class);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- lookups ----

    public User user(String userId) {
        return users.stream().filter(u -> u.userId.equals(userId)).findFirst().orElse(null);
    }

    public User userByPhone(String phone) {
        return users.stream().filter(u -> phone.equals(u.userTelphone)).findFirst().orElse(null);
    }

    public Story story(String sid) {
        return stories.stream().filter(st -> st.sid.equals(sid)).findFirst().orElse(null);
    }

    public Book book(int resourceId) {
        return books.stream().filter(b -> b.resourceId == resourceId).findFirst().orElse(null);
    }

    public Series seriesById(String id) {
        return series.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
    }

    public TypeGroup group(String id) {
        return typeGroups.stream().filter(g -> g.id.equals(id)).findFirst().orElse(null);
    }

    /** The user a QQ/WeChat identity is bound to, or null. */
    public User threeLoginUser(String type, String id) {
        return users.stream().filter(u -> !id.isEmpty() && id.equals(u.threeLogins.get(type))).findFirst().orElse(null);
    }

    /** Whether code is the one admin/sendCheckCode sent to this phone. */
    public boolean codeMatches(String phone, String code) {
        return !code.isEmpty() && code.equals(codes.get(phone));
    }

    /** The user a request comes from: a session token or a user id under token, userKey or userId. */
    public User caller(Backend.Request r) {
        for (String key : new String[]{"token", "userKey", "userId", "userIdKey"}) {
            String v = r.get(key);
            User u = v.isEmpty() ? null : user(tokens.getOrDefault(v, v));
            if (u != null) {
                return u;
            }
        }
        return null;
    }

    /** Published stories, in seed order. */
    public List<Story> published() {
        return stories.stream().filter(st -> st.sign == 1).collect(Collectors.toList());
    }

    public List<Story> newestFirst(List<Story> list) {
        list.sort(Comparator.comparing((Story st) -> st.createTime).reversed());
        return list;
    }

    public boolean bookHasType(Book b, String typeId) {
        return b.typeIds.contains(typeId) || b.seriesId.equals(typeId);
    }

    /** A user's albums: the series they have published stories in, counting those stories. */
    List<JsonObject> albums(User owner) {
        List<JsonObject> albums = new ArrayList<>();
        for (Series x : series) {
            long n = published().stream().filter(st -> st.userId.equals(owner.userId) && x.id.equals(book(st.resourceId).seriesId)).count();
            if (n > 0) {
                albums.add(seriesJson(x, n));
            }
        }
        return albums;
    }

    public User newUser(String phone) {
        User u = new User();
        u.userId = String.valueOf(users.stream().mapToInt(x -> Integer.parseInt(x.userId)).max().orElse(0) + 1);
        u.userTelphone = phone;
        u.userNickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        u.userHead = "files/img/head0.png";
        users.add(u);
        return u;
    }

    // ---- rendering (field names and types as the app's beans read them) ----

    String abs(String path) {
        return path == null ? "" : path.isEmpty() || path.contains("://") ? path : baseUrl + path;
    }

    JsonArray absList(List<String> paths) {
        JsonArray a = new JsonArray();
        paths.forEach(p -> a.add(abs(p)));
        return a;
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    JsonObject userJson(User u, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", u.userId);
        o.addProperty("userNickName", u.userNickName);
        o.addProperty("userHead", abs(u.userHead));
        o.addProperty("background", abs(u.background));
        o.addProperty("userSign", u.userSign);
        o.addProperty("userCity", u.userCity);
        o.addProperty("area", u.area);
        o.addProperty("sex", u.sex);
        o.addProperty("birthday", u.birthday);
        o.addProperty("interest", u.interest);
        o.addProperty("score", u.score);
        if (u == viewer) {
            o.addProperty("userTelphone", u.userTelphone);
            o.addProperty("userEmail", u.userEmail);
            o.addProperty("qqBindState", u.threeLogins.containsKey("qq") ? "1" : "0");
            o.addProperty("wechatBindState", u.threeLogins.containsKey("weixin") ? "1" : "0");
            o.addProperty("qqName", u.threeNames.getOrDefault("qq", ""));
            o.addProperty("wechatName", u.threeNames.getOrDefault("weixin", ""));
        }
        List<Story> works = published().stream().filter(st -> st.userId.equals(u.userId)).collect(Collectors.toList());
        o.addProperty("follows", String.valueOf(u.follows.size()));
        o.addProperty("fans", String.valueOf(fans(u)));
        o.addProperty("likeCount", String.valueOf(works.stream().mapToInt(st -> st.likes.size()).sum()));
        o.addProperty("worksCount", String.valueOf(works.size()));
        o.addProperty("albumCount", String.valueOf(albums(u).size()));
        o.addProperty("isFollow", viewer != null && viewer.follows.contains(u.userId) ? "1" : "0");
        return o;
    }

    /** The user as a login answer: with a new session token. */
    JsonObject loginJson(User u) {
        String token = "t" + u.userId + "-" + Long.toHexString(random.nextLong());
        tokens.put(token, u.userId);
        JsonObject o = userJson(u, u);
        o.addProperty("token", token);
        return o;
    }

    long fans(User u) {
        return users.stream().filter(x -> x.follows.contains(u.userId)).count();
    }

    /** A followed or suggested user with their newest stories (MyConcernBean). */
    JsonObject concernJson(User u, User viewer) {
        JsonObject o = userJson(u, viewer);
        o.addProperty("userId", Integer.parseInt(u.userId));
        List<Story> newest = newestFirst(published().stream().filter(st -> st.userId.equals(u.userId)).collect(Collectors.toList()));
        o.add("newStoryList", array(newest.stream().limit(3).map(st -> storyJson(st, viewer)).collect(Collectors.toList())));
        return o;
    }

    JsonObject typeJson(Type t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("name", t.name);
        return o;
    }

    JsonArray typeNames(Book b) {
        JsonArray a = new JsonArray();
        typeGroups.forEach(g -> g.types.stream().filter(t -> b.typeIds.contains(t.id)).forEach(t -> a.add(t.name)));
        return a;
    }

    JsonObject seriesJson(Series x, long resourceCount) {
        JsonObject o = new JsonObject();
        o.addProperty("id", x.id);
        o.addProperty("name", x.name);
        o.addProperty("image", abs(x.image));
        o.addProperty("imageMax", abs(x.imageMax));
        o.addProperty("remark", x.remark);
        o.addProperty("illustrator", x.illustrator);
        o.addProperty("builder", x.builder);
        o.addProperty("resourceCount", String.valueOf(resourceCount));
        return o;
    }

    JsonObject bookJson(Book b) {
        JsonObject o = new JsonObject();
        o.addProperty("resourceId", b.resourceId);
        o.addProperty("storyName", b.storyName);
        o.addProperty("author", b.author);
        o.addProperty("introduction", b.introduction);
        o.addProperty("copyright", b.copyright);
        o.addProperty("illustrator", b.illustrator);
        o.addProperty("proofread", b.proofread);
        o.addProperty("createTime", b.createTime);
        for (String cover : new String[]{"squareImage", "rectImage", "verticalImage", "horizontalImage", "minImage"}) {
            o.addProperty(cover, abs(b.cover));
        }
        o.add("images", absList(b.images));
        o.add("textImages", absList(b.textImages));
        o.add("typeList", typeNames(b));
        o.addProperty("sceneCount", String.valueOf(b.images.size()));
        o.addProperty("isShowText", b.isShowText);
        return o;
    }

    /** The "更多" tab of a book or story: time, copyright, illustrator. */
    JsonArray infoJson(Book b, String time) {
        JsonArray a = new JsonArray();
        for (String content : new String[]{time, b.copyright, b.illustrator}) {
            JsonObject o = new JsonObject();
            o.addProperty("content", content);
            a.add(o);
        }
        return a;
    }

    JsonObject storyJson(Story st, User viewer) {
        JsonObject o = bookJson(book(st.resourceId));
        User author = user(st.userId);
        String me = viewer == null ? "" : viewer.userId;
        o.addProperty("sid", st.sid);
        o.addProperty("userId", Integer.parseInt(st.userId));
        o.addProperty("userHead", abs(author.userHead));
        o.addProperty("userNickName", author.userNickName);
        o.addProperty("userSign", author.userSign);
        o.addProperty("fans", fans(author));
        o.addProperty("moodText", st.moodText);
        o.addProperty("createTime", st.createTime);
        o.addProperty("sign", st.sign);
        o.addProperty("musicId", st.musicId);
        o.addProperty("soundType", st.soundType);
        o.addProperty("readCount", String.valueOf(st.readCount));
        o.addProperty("likeCount", String.valueOf(st.likes.size()));
        o.addProperty("collectCount", String.valueOf(st.collects.size()));
        o.addProperty("commentCount", String.valueOf(st.comments.size()));
        o.addProperty("isLike", st.likes.contains(me) ? 1 : 0);
        o.addProperty("isCollect", st.collects.contains(me) ? 1 : 0);
        o.addProperty("isComment", st.comments.stream().anyMatch(c -> c.userId.equals(me)) ? 1 : 0);
        o.addProperty("isFollow", viewer != null && viewer.follows.contains(st.userId) ? 1 : 0);
        o.add("audioList", absList(st.audioList));
        o.addProperty("videoUrl", abs(st.videoUrl));
        if (st.isShowText != null) {
            o.addProperty("isShowText", st.isShowText);
        }
        return o;
    }

    JsonObject commentJson(Story st, Comment c) {
        User u = user(c.userId);
        Comment to = c.replyTo == null ? null : st.comments.stream().filter(x -> x.id.equals(c.replyTo)).findFirst().orElse(null);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("userId", c.userId);
        o.addProperty("userHead", abs(u.userHead));
        o.addProperty("userNickName", u.userNickName);
        o.addProperty("content", c.content);
        o.addProperty("createTime", c.createTime);
        o.addProperty("toUserNickName", to == null ? "" : user(to.userId).userNickName);
        o.addProperty("isComment", c.replyTo == null ? "1" : "0");
        return o;
    }
}
