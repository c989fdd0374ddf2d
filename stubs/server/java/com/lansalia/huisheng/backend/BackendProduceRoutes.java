// Stands in for the app's backend: the produce endpoints (a source book's details, background music and its
// likes, saving or publishing a recorded story), each computing the {code, msg, data} answer from the request
// and the in-memory state.
package com.lansalia.huisheng.backend;

import static com.lansalia.huisheng.backend.BackendRoutes.answer;
import static com.lansalia.huisheng.backend.BackendRoutes.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lansalia.huisheng.backend.Backend.Handler;
import com.lansalia.huisheng.backend.Backend.Request;
import com.lansalia.huisheng.backend.BackendState.Book;
import com.lansalia.huisheng.backend.BackendState.Music;
import com.lansalia.huisheng.backend.BackendState.Story;
import com.lansalia.huisheng.backend.BackendState.User;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/** The endpoints of the Produce tab's chain: source/detail, bgmList, music/doLike, music/cancelLike, story/saveStoryPlus. */
final class BackendProduceRoutes {

    private BackendProduceRoutes() {
    }

    static void register(Map<String, Handler> routes, BackendState s) {
        routes.put("source/detail", r -> {
            Book b = s.book(r.num(0, "resourceId"));
            return b == null ? answer(0, "素材不存在", null) : ok(s.bookJson(b));
        });
        routes.put("bgmList", r -> {
            User u = s.caller(r);
            JsonArray list = new JsonArray();
            for (Music m : s.music) {
                JsonObject o = new JsonObject();
                o.addProperty("musicId", m.musicId);
                o.addProperty("name", m.name);
                o.addProperty("author", m.author);
                o.addProperty("length", m.length);
                o.addProperty("musicUrl", s.abs(m.musicUrl));
                o.addProperty("isLike", u != null && m.likes.contains(u.userId) ? 1 : 0);
                list.add(o);
            }
            return ok(list);
        });
        routes.put("music/doLike", r -> like(s, r, true));
        routes.put("music/cancelLike", r -> like(s, r, false));
        routes.put("story/saveStoryPlus", r -> {
            // A book narrated by the caller: its page MP3s and its MP4 as uploaded to COS; sign 0 draft, 1 published.
            User u = s.caller(r);
            Book b = s.book(r.num(0, "resourceId"));
            if (u == null || b == null) {
                return answer(0, u == null ? "请先登录" : "素材不存在", null);
            }
            Story st = new Story();
            st.sid = String.valueOf(s.stories.stream().mapToInt(x -> Integer.parseInt(x.sid)).max().orElse(100) + 1);
            st.userId = u.userId;
            st.resourceId = b.resourceId;
            st.sign = r.num(0, "sign");
            st.moodText = r.get("moodText");
            st.musicId = r.num(0, "musicId");
            st.soundType = r.num(0, "soundType");
            st.isShowText = r.num(b.isShowText, "isShowText");
            st.videoUrl = r.get("videoUrl");
            st.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String audios = r.get("audiosUrl");
            for (JsonElement url : audios.isEmpty() ? new JsonArray() : new JsonParser().parse(audios).getAsJsonArray()) {
                st.audioList.add(url.getAsString());
            }
            s.stories.add(st);
            return answer(1, st.sign == 1 ? "发布成功" : "保存成功", null);
        });
    }

    /** The caller's like of musicId set or taken back. */
    private static JsonObject like(BackendState s, Request r, boolean on) {
        User u = s.caller(r);
        Music m = s.music.stream().filter(x -> x.musicId == r.num(-1, "musicId")).findFirst().orElse(null);
        if (u == null || m == null) {
            return answer(0, u == null ? "请先登录" : "音乐不存在", null);
        }
        m.likes.remove(u.userId);
        if (on) {
            m.likes.add(u.userId);
        }
        return answer(1, on ? "收藏成功" : "已取消收藏", null);
    }
}
