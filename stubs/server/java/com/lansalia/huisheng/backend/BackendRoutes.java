// Stands in for the app's backend: its endpoints (paths under ApiUrls.baseUrl), each computing the
// {code, msg, data} answer from the request and the in-memory state.
package com.lansalia.huisheng.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lansalia.huisheng.backend.Backend.Handler;
import com.lansalia.huisheng.backend.Backend.Request;
import com.lansalia.huisheng.backend.BackendState.Book;
import com.lansalia.huisheng.backend.BackendState.Section;
import com.lansalia.huisheng.backend.BackendState.Story;
import com.lansalia.huisheng.backend.BackendState.TypeGroup;
import com.lansalia.huisheng.backend.BackendState.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Each endpoint is one entry of the route map. */
final class BackendRoutes {

    private BackendRoutes() {
    }

    static void register(Map<String, Handler> routes, BackendState s) {
        // ---- account ----
        routes.put("admin/sendCheckCode", r -> {
            String phone = r.get("userTelphone");
            if (!phone.matches("1\\d{10}")) {
                return answer(0, "手机号码格式不正确", new JsonObject());
            }
            String code = String.format("%06d", s.random.nextInt(1000000));
            s.codes.put(phone, code);
            System.out.println("[backend] SMS code for " + phone + ": " + code);
            // The code itself goes only by SMS; the app reads data as an object.
            return answer(1, "验证码已发送", new JsonObject());
        });
        routes.put("admin/verifyCode", r -> r.get("checkCode").equals(s.codes.get(r.get("userTelphone")))
                ? answer(1, "验证成功", null) : answer(0, "验证码错误", null));
        routes.put("admin/userLogin", r -> login(s, r));

        // ---- the Mine tab: user data, messages, works, albums, history ----
        routes.put("data/userData", r -> {
            User viewer = s.caller(r);
            User target = r.get("otherUserId").isEmpty() ? viewer : s.user(r.get("otherUserId"));
            if (target == null) {
                return answer(0, viewer == null ? "请先登录" : "用户不存在", null);
            }
            return ok(s.userJson(target, viewer));
        });
        routes.put("storyMessage/getAllMessageCount", r -> {
            User u = s.caller(r);
            if (u == null) {
                return answer(0, "请先登录", null);
            }
            long unread = s.messages.stream().filter(m -> m.userId.equals(u.userId) && "0".equals(m.isRead)).count();
            return answer(1, String.valueOf(unread), null);
        });
        routes.put("story/myStory", r -> {
            User viewer = s.caller(r);
            User owner = owner(s, r);
            int sign = r.num(1, "sign");
            // Drafts are shown to their author only.
            if (owner == null || (sign == 0 && owner != viewer)) {
                return page(new ArrayList<>(), r);
            }
            return page(stories(s, s.newestFirst(s.stories.stream()
                    .filter(st -> st.userId.equals(owner.userId) && st.sign == sign).collect(Collectors.toList())), viewer), r);
        });
        routes.put("story/likeList", r -> ownerList(s, r, true));
        routes.put("story/collectList", r -> ownerList(s, r, false));
        routes.put("data/userAlbum", r -> {
            User owner = s.caller(r);
            return ok(BackendState.array(owner == null ? new ArrayList<>() : s.albums(owner)));
        });
        routes.put("data/userAlbumList", r -> {
            User owner = owner(s, r);
            String album = r.get("categoryTypeId");
            List<Story> list = owner == null ? new ArrayList<>() : s.newestFirst(s.published().stream()
                    .filter(st -> st.userId.equals(owner.userId) && s.book(st.resourceId).seriesId.equals(album))
                    .collect(Collectors.toList()));
            return page(stories(s, list, s.caller(r)), r);
        });
        routes.put("data/userAlbumInfo", r -> {
            BackendState.Series x = s.seriesById(r.get("categoryTypeId"));
            return x == null ? answer(0, "专辑不存在", null) : ok(s.seriesJson(x, inSeries(s, x.id).size()));
        });
        routes.put("data/userHistorySee", r -> {
            User u = s.caller(r);
            List<Story> seen = u == null ? new ArrayList<>()
                    : u.seen.stream().map(s::story).filter(st -> st != null).collect(Collectors.toList());
            return page(stories(s, seen, u), r);
        });
        routes.put("follow/myFollowUser", r -> {
            User u = s.caller(r);
            List<JsonObject> list = new ArrayList<>();
            if (u != null) {
                u.follows.stream().map(s::user).forEach(f -> list.add(s.concernJson(f, u)));
            }
            return page(list, r);
        });
        routes.put("follow/myFollowInterested", r -> {
            User u = s.caller(r);
            List<JsonObject> list = new ArrayList<>();
            s.users.stream().filter(x -> u == null || (x != u && !u.follows.contains(x.userId) && !u.notInterested.contains(x.userId)))
                    .forEach(x -> list.add(s.concernJson(x, u)));
            return page(list, r);
        });

        // ---- follow, like, collect (shared by the discover, play and user pages) ----
        routes.put("follow/followUser", r -> follow(s, r, true));
        routes.put("follow/cancelFollow", r -> follow(s, r, false));
        routes.put("follow/flagNotInterested", r -> {
            User u = s.caller(r);
            User other = s.user(r.get("otherUserId"));
            if (u == null || other == null) {
                return answer(0, u == null ? "请先登录" : "用户不存在", null);
            }
            if (!u.notInterested.contains(other.userId)) {
                u.notInterested.add(other.userId);
            }
            return answer(1, "操作成功", null);
        });
        routes.put("story/doLike", r -> mark(s, r, true, true));
        routes.put("story/unLike", r -> mark(s, r, true, false));
        routes.put("story/doCollect", r -> mark(s, r, false, true));
        routes.put("story/unCollect", r -> mark(s, r, false, false));

        // ---- the Discover tab and what its links load first ----
        routes.put("story/findIndexPlus", r -> {
            User viewer = s.caller(r);
            List<JsonObject> sections = new ArrayList<>();
            for (int orders = 1; orders <= 8; orders++) {
                List<JsonObject> data = section(s, orders, viewer);
                if (data.isEmpty()) {
                    continue;
                }
                final int o = orders;
                Section title = s.sections.stream().filter(x -> x.orders == o).findFirst().orElse(null);
                JsonObject section = new JsonObject();
                section.addProperty("orders", orders);
                section.addProperty("titleName", title == null ? "" : title.titleName);
                section.addProperty("titleIco", title == null ? "" : s.abs(title.titleIco));
                section.add("data", BackendState.array(data));
                sections.add(section);
            }
            return page(sections, r);
        });
        routes.put("story/moreNewStory", r -> page(stories(s, s.newestFirst(s.published()), s.caller(r)), r));
        routes.put("story/storyRanking", r -> page(stories(s, byReads(s.published()), s.caller(r)), r));
        routes.put("story/allSeriesStory", r -> ok(BackendState.array(allSeries(s))));
        routes.put("story/seriesStory", r -> page(stories(s, inSeries(s, r.get("categoryType")), s.caller(r)), r));
        routes.put("story/getTypes", r -> ok(allTypes(s)));
        routes.put("story/getTypeList", r -> ok(allTypes(s)));
        routes.put("story/getStoryTypes", r -> ok(typeGroups(s)));
        routes.put("source/getTypeList", r -> ok(typeGroups(s)));
        routes.put("story/list", r -> {
            String type = r.get("typeId");
            return page(stories(s, s.published().stream().filter(st -> type.isEmpty() || s.bookHasType(s.book(st.resourceId), type))
                    .collect(Collectors.toList()), s.caller(r)), r);
        });
        routes.put("story/getStory", r -> {
            Story st = s.story(r.get("storyId", "sid"));
            Book b = st != null ? s.book(st.resourceId) : s.book(r.num(0, "resourceId"));
            if (b == null) {
                return answer(0, "故事不存在", null);
            }
            JsonObject o = st != null ? s.storyJson(st, s.caller(r)) : s.bookJson(b);
            o.add("info", s.infoJson(b, st != null ? st.createTime : b.createTime));
            return ok(o);
        });
        routes.put("story/userPage", r -> {
            int book = r.num(0, "resourceId");
            return page(stories(s, s.published().stream().filter(st -> st.resourceId == book).collect(Collectors.toList()), s.caller(r)), r);
        });
        routes.put("story/getStoryPlay", r -> {
            Story st = s.story(r.get("sid", "storyId"));
            if (st == null) {
                return answer(0, "故事不存在", null);
            }
            User viewer = s.caller(r);
            if (viewer != null) {
                viewer.seen.remove(st.sid);
                viewer.seen.add(0, st.sid);
            }
            List<JsonObject> comments = new ArrayList<>();
            st.comments.forEach(c -> comments.add(s.commentJson(st, c)));
            Collections.reverse(comments);
            JsonObject data = new JsonObject();
            data.add("story", s.storyJson(st, viewer));
            data.add("comment", page(comments, r).get("data"));
            data.add("recommendStory", page(stories(s, recommend(s, st), viewer), 1, 6).get("data"));
            return ok(data);
        });
        routes.put("story/readCount", r -> {
            Story st = s.story(r.get("sid", "storyId"));
            if (st == null) {
                return answer(0, "故事不存在", null);
            }
            st.readCount++;
            return ok(null);
        });

        // ---- the Produce tab: source books ----
        routes.put("source/getCreateIndex", r -> {
            // [0] the series tiles, [1] the newest books ("最新" shows them as they are), then one per type group.
            JsonArray groups = new JsonArray();
            groups.add(group("0", "系列", new ArrayList<>(), s.series.stream()
                    .map(x -> s.seriesJson(x, s.books.stream().filter(b -> b.seriesId.equals(x.id)).count())).collect(Collectors.toList())));
            List<Book> newest = new ArrayList<>(s.books);
            newest.sort(Comparator.comparing((Book b) -> b.createTime).reversed());
            groups.add(group("", "最新", books(s, newest), new ArrayList<>()));
            for (TypeGroup g : s.typeGroups) {
                groups.add(group(g.id, g.name, books(s, booksOfGroup(s, g)), g.types.stream().map(s::typeJson).collect(Collectors.toList())));
            }
            return ok(groups);
        });
        routes.put("source/getBigCategoryType", r -> {
            TypeGroup g = s.group(r.get("storyTypeId"));
            return page(books(s, g == null ? new ArrayList<>() : booksOfGroup(s, g)), r);
        });
        routes.put("source/listPage", r -> {
            String type = r.get("typeId");
            return page(books(s, s.books.stream().filter(b -> type.isEmpty() || s.bookHasType(b, type)).collect(Collectors.toList())), r);
        });

        // ---- search (DiscoverSearchUIA): hot words, guess you like, stories or source books by name ----
        routes.put("search/hotSearch", r -> ok(hotWords(s, s.published().stream().map(st -> s.book(st.resourceId)).collect(Collectors.toList()))));
        routes.put("source/hotWord", r -> ok(hotWords(s, s.books)));
        routes.put("story/guessLike", r -> ok(BackendState.array(section(s, 4, s.caller(r)))));
        routes.put("source/hotResource", r -> {
            // The books most narrated in published stories first.
            List<Book> list = new ArrayList<>(s.books);
            list.sort(Comparator.comparingLong((Book b) -> s.published().stream().filter(st -> st.resourceId == b.resourceId).count()).reversed());
            return ok(BackendState.array(books(s, list.subList(0, Math.min(6, list.size())))));
        });
        routes.put("story/searchPlus", r -> page(stories(s, s.published().stream()
                .filter(st -> matches(s.book(st.resourceId), r.get("storyName"))).collect(Collectors.toList()), s.caller(r)), r));
        routes.put("source/search", r -> page(books(s, s.books.stream()
                .filter(b -> matches(b, r.get("storyName"))).collect(Collectors.toList())), r));
    }

    // ---- envelopes ----

    static JsonObject answer(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    static JsonObject ok(JsonElement data) {
        return answer(1, "成功", data);
    }

    /** A page {records, pages, current, total} sliced by pageNum|page|pageIndex and pageSize (default 10). */
    static JsonObject page(List<JsonObject> all, Request r) {
        return page(all, Math.max(1, r.num(1, "pageNum", "page", "pageIndex")), Math.max(1, r.num(10, "pageSize")));
    }

    static JsonObject page(List<JsonObject> all, int current, int size) {
        JsonObject p = new JsonObject();
        p.add("records", BackendState.array(all.subList(Math.min(all.size(), (current - 1) * size), Math.min(all.size(), current * size))));
        p.addProperty("pages", (all.size() + size - 1) / size);
        p.addProperty("current", current);
        p.addProperty("total", all.size());
        return ok(p);
    }

    // ---- helpers ----

    private static JsonObject login(BackendState s, Request r) {
        if ("1".equals(r.get("isThreeLogin"))) {
            // A QQ/WeChat account is known only once bound to a phone; until then the app binds one.
            User u = s.threeLoginUser(r.get("threeLoginType"), r.get("threeLoginID"));
            if (u != null) {
                return answer(1, "登录成功", s.loginJson(u));
            }
            JsonObject pending = new JsonObject();
            pending.addProperty("userNickName", r.get("userNickName"));
            pending.addProperty("userHead", r.get("userHead"));
            return answer(2, "请绑定手机号", pending);
        }
        String phone = r.get("userTelphone");
        User u = s.userByPhone(phone);
        if (!r.get("checkCode").isEmpty()) {
            if (!r.get("checkCode").equals(s.codes.get(phone))) {
                return answer(0, "验证码错误", null);
            }
            s.codes.remove(phone);
            if (u == null) {
                return answer(3, "请完善个人资料", s.loginJson(s.newUser(phone)));
            }
            return answer(1, "登录成功", s.loginJson(u));
        }
        if (u == null || u.password.isEmpty() || !u.password.equals(r.get("userPassword"))) {
            return answer(0, "账号或密码错误", null);
        }
        return answer(1, "登录成功", s.loginJson(u));
    }

    /** followUserId followed (or no longer) by the caller; one cannot follow oneself. */
    private static JsonObject follow(BackendState s, Request r, boolean on) {
        User u = s.caller(r);
        User other = s.user(r.get("followUserId"));
        if (u == null || other == null || u == other) {
            return answer(0, u == null ? "请先登录" : "不能关注该用户", null);
        }
        u.follows.remove(other.userId);
        if (on) {
            u.follows.add(other.userId);
        }
        return answer(1, on ? "关注成功" : "已取消关注", null);
    }

    /** The caller's like (or collect) of storyId set or taken back. */
    private static JsonObject mark(BackendState s, Request r, boolean like, boolean on) {
        User u = s.caller(r);
        Story st = s.story(r.get("storyId", "sid"));
        if (u == null || st == null) {
            return answer(0, u == null ? "请先登录" : "故事不存在", null);
        }
        List<String> marks = like ? st.likes : st.collects;
        marks.remove(u.userId);
        if (on) {
            marks.add(u.userId);
        }
        return answer(1, (on ? "" : "取消") + (like ? "点赞" : "收藏") + "成功", null);
    }

    /** Whose list is asked for: otherUserId when given, else the caller. */
    private static User owner(BackendState s, Request r) {
        return r.get("otherUserId").isEmpty() ? s.caller(r) : s.user(r.get("otherUserId"));
    }

    private static JsonObject ownerList(BackendState s, Request r, boolean likes) {
        User owner = owner(s, r);
        List<Story> list = owner == null ? new ArrayList<>() : s.newestFirst(s.published().stream()
                .filter(st -> (likes ? st.likes : st.collects).contains(owner.userId)).collect(Collectors.toList()));
        return page(stories(s, list, s.caller(r)), r);
    }

    private static List<JsonObject> stories(BackendState s, List<Story> list, User viewer) {
        return list.stream().map(st -> s.storyJson(st, viewer)).collect(Collectors.toList());
    }

    private static List<JsonObject> books(BackendState s, List<Book> list) {
        return list.stream().map(s::bookJson).collect(Collectors.toList());
    }

    private static List<Story> byReads(List<Story> list) {
        list.sort(Comparator.comparingInt((Story st) -> st.readCount).reversed());
        return list;
    }

    private static List<Story> inSeries(BackendState s, String seriesId) {
        return s.published().stream().filter(st -> s.book(st.resourceId).seriesId.equals(seriesId)).collect(Collectors.toList());
    }

    private static List<JsonObject> allSeries(BackendState s) {
        return s.series.stream().map(x -> s.seriesJson(x, inSeries(s, x.id).size())).collect(Collectors.toList());
    }

    private static JsonArray allTypes(BackendState s) {
        JsonArray a = new JsonArray();
        s.typeGroups.forEach(g -> g.types.forEach(t -> a.add(s.typeJson(t))));
        return a;
    }

    private static JsonArray typeGroups(BackendState s) {
        JsonArray a = new JsonArray();
        for (TypeGroup g : s.typeGroups) {
            a.add(group(g.id, g.name, null, g.types.stream().map(s::typeJson).collect(Collectors.toList())));
        }
        return a;
    }

    private static List<Book> booksOfGroup(BackendState s, TypeGroup g) {
        return s.books.stream().filter(b -> g.types.stream().anyMatch(t -> b.typeIds.contains(t.id))).collect(Collectors.toList());
    }

    /** Stories like this one: same types first, then the most read; not itself. */
    private static List<Story> recommend(BackendState s, Story st) {
        Book b = s.book(st.resourceId);
        List<Story> list = byReads(s.published());
        list.remove(st);
        list.sort(Comparator.comparingInt((Story x) -> Collections.disjoint(s.book(x.resourceId).typeIds, b.typeIds) ? 1 : 0));
        return list;
    }

    /** The items of one discover section by its orders (see DiscoverAdapterV2). */
    private static List<JsonObject> section(BackendState s, int orders, User viewer) {
        switch (orders) {
            case 1:
            case 2:
            case 6:
                return s.banners.stream().filter(b -> b.orders == orders).map(b -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("imageUrl", s.abs(b.imageUrl));
                    o.addProperty("url", b.url);
                    o.addProperty("target", s.abs(b.target));
                    Story st = s.story(b.sid);
                    if (st != null) {
                        o.add("story", s.storyJson(st, viewer));
                    }
                    return o;
                }).collect(Collectors.toList());
            case 3: {
                List<Story> list = s.published();
                list.sort(Comparator.comparingInt((Story st) -> st.likes.size()).reversed());
                return stories(s, list.subList(0, Math.min(5, list.size())), viewer);
            }
            case 4: {
                // Stories of the types the user likes, then the most read; never the user's own.
                List<String> interest = viewer == null ? new ArrayList<>() : List.of(viewer.interest.split(","));
                List<Story> list = byReads(s.published());
                list.removeIf(st -> viewer != null && st.userId.equals(viewer.userId));
                list.sort(Comparator.comparingInt((Story st) -> Collections.disjoint(s.book(st.resourceId).typeIds, interest) ? 1 : 0));
                return stories(s, list.subList(0, Math.min(6, list.size())), viewer);
            }
            case 5: {
                List<Story> list = s.newestFirst(s.published());
                return stories(s, list.subList(0, Math.min(5, list.size())), viewer);
            }
            case 7:
                return allSeries(s);
            case 8: {
                List<Story> list = s.published();
                return stories(s, list.subList(0, Math.min(6, list.size())), viewer);
            }
            default:
                return new ArrayList<>();
        }
    }

    /** The seed's hot words as {name, typeName}: the type of the first of these books whose name holds the word. */
    private static JsonArray hotWords(BackendState s, List<Book> list) {
        JsonArray a = new JsonArray();
        for (String word : s.hotWords) {
            Book b = list.stream().filter(x -> x.storyName.contains(word)).findFirst().orElse(null);
            JsonArray types = b == null ? new JsonArray() : s.typeNames(b);
            JsonObject o = new JsonObject();
            o.addProperty("name", word);
            o.addProperty("typeName", types.size() == 0 ? "" : types.get(0).getAsString());
            a.add(o);
        }
        return a;
    }

    /** A search term matches a book whose name or introduction holds it. */
    private static boolean matches(Book b, String term) {
        return b.storyName.contains(term) || b.introduction.contains(term);
    }

    /** A type group {id, name, storyResources, storyCategoryTypes} (createIndex, getStoryTypes). */
    private static JsonObject group(String id, String name, List<JsonObject> resources, List<JsonObject> types) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("name", name);
        if (resources != null) {
            o.add("storyResources", BackendState.array(resources));
        }
        o.add("storyCategoryTypes", BackendState.array(types));
        return o;
    }
}
