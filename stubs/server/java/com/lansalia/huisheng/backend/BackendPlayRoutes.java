// Stands in for the app's backend: the endpoints of the player and its social parts (comments and replies, the
// follow and fans lists, the exported video of a story), each computing its answer from the in-memory state.
package com.lansalia.huisheng.backend;

import static com.lansalia.huisheng.backend.BackendRoutes.answer;
import static com.lansalia.huisheng.backend.BackendRoutes.ok;
import static com.lansalia.huisheng.backend.BackendRoutes.page;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lansalia.huisheng.backend.Backend.Handler;
import com.lansalia.huisheng.backend.Backend.Request;
import com.lansalia.huisheng.backend.BackendState.Comment;
import com.lansalia.huisheng.backend.BackendState.Message;
import com.lansalia.huisheng.backend.BackendState.Story;
import com.lansalia.huisheng.backend.BackendState.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/** Registered beside BackendRoutes; shares its envelopes. */
final class BackendPlayRoutes {

    private BackendPlayRoutes() {
    }

    static void register(Map<String, Handler> routes, BackendState s) {
        // ---- comments: a page newest first, with the story and the users who like it ----
        routes.put("story/commentNewPage", r -> {
            Story st = s.story(r.get("id", "storyId", "sid"));
            if (st == null) {
                return answer(0, "故事不存在", null);
            }
            List<JsonObject> comments = st.comments.stream().map(c -> s.commentJson(st, c)).collect(Collectors.toList());
            Collections.reverse(comments);
            JsonArray likes = new JsonArray();
            for (String id : st.likes) {
                JsonObject o = new JsonObject();
                o.addProperty("userId", id);
                o.addProperty("userHead", s.abs(s.user(id).userHead));
                likes.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("comment", page(comments, r).get("data"));
            data.add("story", s.storyJson(st, s.caller(r)));
            data.add("like", likes);
            return ok(data);
        });
        routes.put("story/comment", r -> comment(s, r, false));
        routes.put("story/reply", r -> comment(s, r, true));
        routes.put("story/delComment", r -> delete(s, r, false));
        routes.put("story/delReply", r -> delete(s, r, true));

        // ---- whom a user follows, and who follows them ----
        routes.put("follow/followPage", r -> followList(s, r, true));
        routes.put("follow/fansPage", r -> followList(s, r, false));

        // ---- the MP4 exported on the phone and uploaded to COS becomes the story's video ----
        routes.put("story/uploadVideoPlus", r -> {
            Story st = s.story(r.get("storyId", "sid"));
            if (st == null || r.get("file").isEmpty()) {
                return answer(0, st == null ? "故事不存在" : "没有视频文件", null);
            }
            st.videoUrl = r.get("file");
            return answer(1, "上传成功", null);
        });
    }

    /** A comment, or a reply to commentId; the story's author and the one replied to get a message. */
    private static JsonObject comment(BackendState s, Request r, boolean reply) {
        User u = s.caller(r);
        Story st = s.story(r.get("storyId", "sid"));
        Comment to = st == null ? null : st.comments.stream().filter(c -> c.id.equals(r.get("commentId"))).findFirst().orElse(null);
        if (u == null || st == null || r.get("content").trim().isEmpty() || (reply && to == null)) {
            return answer(0, u == null ? "请先登录" : st == null ? "故事不存在" : reply && to == null ? "评论不存在" : "请输入内容", null);
        }
        Comment c = new Comment();
        c.id = String.valueOf(s.stories.stream().flatMap(x -> x.comments.stream()).mapToInt(x -> Integer.parseInt(x.id)).max().orElse(0) + 1);
        c.userId = u.userId;
        c.content = r.get("content");
        c.createTime = now();
        c.replyTo = reply ? to.id : null;
        st.comments.add(c);
        if (reply) {
            message(s, to.userId, u, st, u.userNickName + " 回复了你：" + c.content);
        }
        if (!reply || !to.userId.equals(st.userId)) {
            message(s, st.userId, u, st, u.userNickName + " 评论了你的故事：" + c.content);
        }
        return answer(1, reply ? "回复成功" : "评论成功", s.commentJson(st, c));
    }

    /** One's own comment (or reply) taken off the story. */
    private static JsonObject delete(BackendState s, Request r, boolean reply) {
        User u = s.caller(r);
        Story st = s.story(r.get("storyId", "sid"));
        String id = reply ? r.get("replyId", "commentId") : r.get("commentId");
        Comment c = st == null ? null : st.comments.stream().filter(x -> x.id.equals(id) && (x.replyTo != null) == reply).findFirst().orElse(null);
        if (u == null || c == null || !c.userId.equals(u.userId)) {
            return answer(0, u == null ? "请先登录" : c == null ? "评论不存在" : "只能删除自己的评论", null);
        }
        st.comments.remove(c);
        return answer(1, "删除成功", null);
    }

    /** A "my messages" entry (groupId 1) for userId about st, unless userId wrote it. */
    private static void message(BackendState s, String userId, User from, Story st, String content) {
        if (userId.equals(from.userId)) {
            return;
        }
        Message m = new Message();
        m.messageId = String.valueOf(s.messages.stream().mapToInt(x -> Integer.parseInt(x.messageId)).max().orElse(0) + 1);
        m.userId = userId;
        m.groupId = 1;
        m.content = content;
        m.createTime = now();
        m.storyId = st.sid;
        m.fromUserId = from.userId;
        s.messages.add(m);
    }

    /** The users otherUserId (else the caller) follows, or their fans, each with the caller's follow of them. */
    private static JsonObject followList(BackendState s, Request r, boolean follows) {
        User viewer = s.caller(r);
        User owner = r.get("otherUserId").isEmpty() ? viewer : s.user(r.get("otherUserId"));
        List<JsonObject> list = new ArrayList<>();
        if (owner != null) {
            List<User> users = follows ? owner.follows.stream().map(s::user).collect(Collectors.toList())
                    : s.users.stream().filter(x -> x.follows.contains(owner.userId)).collect(Collectors.toList());
            for (User x : users) {
                JsonObject o = s.userJson(x, viewer);
                o.addProperty("userId", Integer.parseInt(x.userId));
                o.addProperty("isFollow", viewer != null && viewer.follows.contains(x.userId) ? 1 : 0);
                list.add(o);
            }
        }
        return page(list, r);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
