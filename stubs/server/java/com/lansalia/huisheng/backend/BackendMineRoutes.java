// Stands in for the app's backend: the Mine tab's endpoints that its state lacked (deleting and publishing one's
// works, the message centre's lists, read marks and deletes, the version check, feedback), computed from the state.
package com.lansalia.huisheng.backend;

import static com.lansalia.huisheng.backend.BackendRoutes.answer;
import static com.lansalia.huisheng.backend.BackendRoutes.ok;
import static com.lansalia.huisheng.backend.BackendRoutes.page;

import com.google.gson.JsonObject;
import com.lansalia.huisheng.backend.Backend.Handler;
import com.lansalia.huisheng.backend.Backend.Request;
import com.lansalia.huisheng.backend.BackendState.Message;
import com.lansalia.huisheng.backend.BackendState.Story;
import com.lansalia.huisheng.backend.BackendState.Suggestion;
import com.lansalia.huisheng.backend.BackendState.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Each endpoint is one entry of the route map. */
final class BackendMineRoutes {

    private BackendMineRoutes() {
    }

    static void register(Map<String, Handler> routes, BackendState s) {
        // ---- my works: a published story deleted, a draft published ----
        routes.put("storyMessage/delStory", r -> {
            Story st = own(s, r);
            if (st == null) {
                return answer(0, "故事不存在", null);
            }
            s.stories.remove(st);
            s.messages.removeIf(m -> m.storyId.equals(st.sid));
            return answer(1, "删除成功", null);
        });
        routes.put("story/release", r -> {
            Story st = own(s, r);
            if (st == null) {
                return answer(0, "故事不存在", null);
            }
            st.sign = 1;
            return answer(1, "发布成功", null);
        });

        // ---- the message centre: groupId 1 my messages, 2 system messages ----
        routes.put("storyMessage/message", r -> {
            User u = s.caller(r);
            int group = r.num(1, "groupId");
            return page(mine(s, u).stream().filter(m -> m.groupId == group)
                    .map(m -> messageJson(s, m, u)).collect(Collectors.toList()), r);
        });
        routes.put("storyMessage/storyMessage", r -> {
            // My messages gathered per story: the story, its unread count and the newest message's time.
            User u = s.caller(r);
            Map<String, List<Message>> byStory = mine(s, u).stream().filter(m -> m.groupId == 1 && s.story(m.storyId) != null)
                    .collect(Collectors.groupingBy(m -> m.storyId, LinkedHashMap::new, Collectors.toList()));
            List<JsonObject> list = new ArrayList<>();
            byStory.forEach((sid, messages) -> {
                JsonObject o = s.storyJson(s.story(sid), u);
                o.addProperty("storyId", sid);
                o.addProperty("commentCount", messages.stream().filter(m -> "0".equals(m.isRead)).count());
                o.addProperty("commentTime", messages.get(0).createTime);
                list.add(o);
            });
            return page(list, r);
        });
        routes.put("storyMessage/updateReadStatus", r -> {
            // One message by messageId, or else all of a story's.
            User u = s.caller(r);
            if (u == null) {
                return answer(0, "请先登录", null);
            }
            String id = r.get("messageId");
            String story = r.get("storyId");
            mine(s, u).stream().filter(m -> id.isEmpty() ? !story.isEmpty() && m.storyId.equals(story) : m.messageId.equals(id))
                    .forEach(m -> m.isRead = "1");
            return ok(null);
        });
        routes.put("storyMessage/updateIsStoryMessage", r -> {
            // Deleting a story's messages from my messages.
            User u = s.caller(r);
            String story = r.get("storyId");
            if (u == null || story.isEmpty()) {
                return answer(0, u == null ? "请先登录" : "消息不存在", null);
            }
            s.messages.removeIf(m -> m.userId.equals(u.userId) && m.groupId == 1 && m.storyId.equals(story));
            return answer(1, "删除成功", null);
        });

        // ---- settings: the version check, feedback ----
        routes.put("version/checkAndroidVersion", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("versionCode", s.androidVersionCode);
            return ok(o);
        });
        routes.put("suggest/saveSuggest", r -> {
            Suggestion x = new Suggestion();
            User u = s.caller(r);
            x.userId = u == null ? "" : u.userId;
            x.contact = r.get("contact");
            x.suggestDetail = r.get("suggestDetail");
            if (x.suggestDetail.trim().isEmpty()) {
                return answer(0, "反馈内容不能为空", null);
            }
            s.suggestions.add(x);
            return answer(1, "感谢您的反馈", null);
        });
    }

    /** The caller's own story named by storyId, or null. */
    private static Story own(BackendState s, Request r) {
        User u = s.caller(r);
        Story st = s.story(r.get("storyId"));
        return u != null && st != null && st.userId.equals(u.userId) ? st : null;
    }

    /** The user's messages, newest first. */
    private static List<Message> mine(BackendState s, User u) {
        return u == null ? new ArrayList<>() : s.messages.stream().filter(m -> m.userId.equals(u.userId))
                .sorted(Comparator.comparing((Message m) -> m.createTime).reversed()).collect(Collectors.toList());
    }

    /** A message as MessageBean reads it: the sender's name and head, the story's cover. */
    private static JsonObject messageJson(BackendState s, Message m, User viewer) {
        User from = s.user(m.fromUserId);
        Story st = s.story(m.storyId);
        JsonObject o = new JsonObject();
        o.addProperty("messageId", m.messageId);
        o.addProperty("title", m.title);
        o.addProperty("content", m.content);
        o.addProperty("createTime", m.createTime);
        o.addProperty("isRead", m.isRead);
        o.addProperty("storyId", m.storyId);
        o.addProperty("rectImage", st == null ? "" : s.abs(s.book(st.resourceId).cover));
        o.addProperty("userId", from == null ? 0 : Integer.parseInt(from.userId));
        o.addProperty("userNickName", from == null ? "" : from.userNickName);
        o.addProperty("userHead", from == null ? "" : s.abs(from.userHead));
        o.addProperty("isFollow", from != null && viewer.follows.contains(from.userId) ? 1 : 0);
        return o;
    }
}
