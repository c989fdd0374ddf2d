// Stands in for the app's backend: its account endpoints (binding a phone, password, phone number, QQ/WeChat
// binding, nickname check, profile and background, interests), each computing its answer from the request and
// the in-memory state. SMS codes are checked against the ones admin/sendCheckCode sent.
package com.lansalia.huisheng.backend;

import static com.lansalia.huisheng.backend.BackendRoutes.answer;

import com.lansalia.huisheng.backend.Backend.Handler;
import com.lansalia.huisheng.backend.Backend.Request;
import com.lansalia.huisheng.backend.Backend.Upload;
import com.lansalia.huisheng.backend.BackendState.User;

import java.util.Map;

/** Each account endpoint is one entry of the route map. */
final class BackendAccountRoutes {

    private BackendAccountRoutes() {
    }

    static void register(Map<String, Handler> routes, BackendState s) {
        // Without a QQ/WeChat login map it only checks the code (before a password reset or a phone change);
        // with one it binds that identity to the phone's user, who is created when the phone is new.
        routes.put("admin/bindPhone", r -> {
            String phone = r.get("userTelphone");
            if (!s.codeMatches(phone, r.get("checkCode"))) {
                return answer(0, "验证码错误", null);
            }
            if (!"1".equals(r.get("isThreeLogin"))) {
                return answer(1, "验证成功", null);
            }
            User holder = s.threeLoginUser(r.get("threeLoginType"), r.get("threeLoginID"));
            User u = s.userByPhone(phone);
            if (holder != null && holder != u) {
                return answer(0, "该账号已绑定其他手机号", null);
            }
            s.codes.remove(phone);
            if (u == null) {
                u = s.newUser(phone);
                u.userNickName = r.get("userNickName").isEmpty() ? u.userNickName : r.get("userNickName");
                u.userHead = r.get("userHead").isEmpty() ? u.userHead : r.get("userHead");
            }
            bind(u, r);
            return answer(1, "绑定成功", s.loginJson(u));
        });
        routes.put("admin/resetPassword", r -> {
            String phone = r.get("userTelphone");
            User u = s.userByPhone(phone);
            if (!s.codeMatches(phone, r.get("checkCode"))) {
                return answer(0, "验证码错误", null);
            }
            if (u == null || r.get("userPassword").length() < 6) {
                return answer(0, u == null ? "该手机号未注册" : "密码不得小于6位", null);
            }
            s.codes.remove(phone);
            u.password = r.get("userPassword");
            return answer(1, "密码修改成功", null);
        });
        routes.put("admin/updatePhone", r -> {
            User u = s.caller(r);
            String phone = r.get("userTelphone");
            if (u == null || !s.codeMatches(phone, r.get("checkCode"))) {
                return answer(0, u == null ? "请先登录" : "验证码错误", null);
            }
            if (s.userByPhone(phone) != null) {
                return answer(0, "该手机号已被绑定", null);
            }
            s.codes.remove(phone);
            u.userTelphone = phone;
            return answer(1, "手机号修改成功", null);
        });
        routes.put("admin/accountBind", r -> {
            User u = s.caller(r);
            User holder = s.threeLoginUser(r.get("threeLoginType"), r.get("threeLoginID"));
            if (u == null || r.get("threeLoginID").isEmpty() || (holder != null && holder != u)) {
                return answer(0, u == null ? "请先登录" : holder != null ? "该账号已绑定其他用户" : "授权失败", null);
            }
            bind(u, r);
            return answer(1, "绑定成功", null);
        });
        // The app sends no identity when it unbinds: the caller's identity of this type goes.
        routes.put("admin/untying", r -> {
            User u = s.caller(r);
            String type = r.get("threeLoginType");
            if (u == null || !u.threeLogins.containsKey(type)) {
                return answer(0, u == null ? "请先登录" : "尚未绑定", null);
            }
            u.threeLogins.remove(type);
            u.threeNames.remove(type);
            return answer(1, "解绑成功", null);
        });
        routes.put("admin/checkNickName", r -> {
            String name = r.get("nickName");
            if (name.isEmpty() || s.users.stream().anyMatch(u -> name.equals(u.userNickName))) {
                return answer(0, name.isEmpty() ? "昵称不能为空" : "该昵称已被使用", null);
            }
            return answer(1, "昵称可用", null);
        });
        // Form fields, or a multipart form whose file part userHead becomes the head picture; the area
        // ("省,市,区") gives the city, and an empty area or birthday leaves the old one.
        // The answer is the caller as a login answer, with a session token: a new user's registration keeps it as the login.
        routes.put("admin/updateUserInfo", r -> {
            User u = s.caller(r);
            if (u == null || r.get("nickName").isEmpty()) {
                return answer(0, u == null ? "请先登录" : "昵称不能为空", null);
            }
            u.userNickName = r.get("nickName");
            u.userSign = r.params.getOrDefault("userSign", u.userSign);
            u.sex = r.get("sex").isEmpty() ? u.sex : r.get("sex");
            u.birthday = r.get("birthday").isEmpty() ? u.birthday : r.get("birthday");
            if (!r.get("area").isEmpty()) {
                u.area = r.get("area");
                String[] parts = u.area.split(",");
                u.userCity = parts.length > 1 ? parts[1] : parts[0];
            }
            if (r.files.containsKey("userHead")) {
                u.userHead = keep(s, u, "head", r.files.get("userHead"));
            }
            return answer(1, "保存成功", s.loginJson(u));
        });
        routes.put("data/updateUserBackground", r -> {
            User u = s.caller(r);
            if (u == null || !r.files.containsKey("background")) {
                return answer(0, u == null ? "请先登录" : "请选择图片", null);
            }
            u.background = keep(s, u, "background", r.files.get("background"));
            return answer(1, "背景已更新", null);
        });
        // interest: the chosen story type ids, "1,3"; only known types are kept.
        routes.put("data/interest", r -> {
            User u = s.caller(r);
            if (u == null) {
                return answer(0, "请先登录", null);
            }
            StringBuilder kept = new StringBuilder();
            for (String id : r.get("interest").split(",")) {
                if (s.typeGroups.stream().anyMatch(g -> g.types.stream().anyMatch(t -> t.id.equals(id)))) {
                    kept.append(kept.length() == 0 ? "" : ",").append(id);
                }
            }
            u.interest = kept.toString();
            return answer(1, "保存成功", null);
        });
    }

    /** The identity of the request's threeLoginType, with its nickname, bound to u. */
    private static void bind(User u, Request r) {
        u.threeLogins.put(r.get("threeLoginType"), r.get("threeLoginID"));
        u.threeNames.put(r.get("threeLoginType"), r.get("userNickName"));
    }

    /** Keeps an uploaded picture under files/ (served from there) and returns its path. */
    private static String keep(BackendState s, User u, String kind, Upload upload) {
        String name = upload.fileName;
        String path = "files/upload/" + kind + u.userId + "_" + (s.uploads.size() + 1)
                + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
        s.uploads.put(path, upload.bytes);
        return path;
    }
}
