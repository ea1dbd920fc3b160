/* Part of the back-end stand-in (see StubServer): every path ProtocolBill posts to, working on Data. */
package oastub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;

import oastub.Data.*;

/**
 * Api maps each request path to a handler lambda over the shared Data. The constructor registers
 * every route through on(). call() then finds the handler, builds a Req from the form and files,
 * resolves the caller from the token on every path outside /login/, and runs the handler. A Fail
 * thrown anywhere in a handler becomes the error reply. Handlers change Data in place, and nothing
 * they change before a Fail is thrown is undone, so most handlers finish their checks before
 * touching Data.
 */
class Api {
    /**
     * Thrown by handlers to end a request early; call() catches it and replies with its code and
     * message instead of a result.
     */
    static class Fail extends RuntimeException {
        final int code;
        Fail(int code, String msg) { super(msg); this.code = code; }
    }

    /**
     * Every validation error uses code 400; handlers write "throw fail(...)", so the compiler sees
     * that branch end.
     */
    static Fail fail(String msg) { return new Fail(400, msg); }

    /** One request: form fields, uploaded files, the caller (from the token) and the reply message. */
    static class Req {
        /**
         * me is the Job found by the token and stays null on /login/ paths; msg starts as the
         * generic success text until ok() replaces it.
         */
        Map<String, String> f; Map<String, StubServer.Upload> files; Job me; String token, msg = "成功";
        /**
         * A missing field and the literal text "null" both read as "", and other values are
         * trimmed, so this never returns null and a blank field counts as an absent one.
         */
        String s(String k) { String v = f.get(k); return v == null || v.equals("null") ? "" : v.trim(); }
        /**
         * Anything that is not an int, including "" and values out of int range, gives 0, so
         * handlers treat 0 as "not given"; e.g. "abc" gives 0.
         */
        int i(String k) { try { return Integer.parseInt(s(k)); } catch (NumberFormatException e) { return 0; } }
        /**
         * Same rule as i() for long fields, which carry millisecond timestamps.
         */
        long l(String k) { try { return Long.parseLong(s(k)); } catch (NumberFormatException e) { return 0; } }
        /**
         * Only valid after the token check in call(), since me is null on /login/ paths.
         */
        int uid() { return me.p.userId; }
        /**
         * Splits on commas and keeps only pieces made entirely of digits, in order and with
         * duplicates; e.g. "3, x,5,,3" gives [3, 5, 3]. colleagues() removes the duplicates later.
         */
        List<Integer> ids(String k) {
            List<Integer> r = new ArrayList<>();
            for (String x : s(k).split(",")) if (x.trim().matches("\\d+")) r.add(Integer.parseInt(x.trim()));
            return r;
        }
    }

    /**
     * A route handler; its return value becomes the reply's result, and it may throw Fail to reply
     * with an error.
     */
    interface H { Object run(Req r); }

    /** switchType sent by the app → key in the user's appSetup. */
    static final String[] SWITCHES = {"ALL_MSG", "allMsg", "TO_DO_MSG", "toDoMsg", "WORK_ASSISTANT", "workAssistant",
            "COMPANY_MSG", "companyMsg", "SYSTEM_MSG", "systemMsg", "MSG_SOUND", "msgSound", "MSG_VIBRATION", "msgVibration",
            "SCHEDULE_NOTICE", "scheduleNoticle", "SCHEDULE_SOUND", "scheduleSound", "SCHEDULE_VIBRATION", "scheduleVibration",
            "QUITE_HOURS", "quiteHours", "REMIND_TIME", "remindTime", "GO_TO_WORK", "goToWork", "GO_OFF_WORK", "offToWork",
            "REMIND_SETTING", "remindSetting"};
    /**
     * Reply keys for message groups 1 to 3, read as GROUPS[g - 1] by the home page and search
     * routes.
     */
    static final String[] GROUPS = {"workAsistant", "companyMsg", "systemMsg"};

    /**
     * The one shared store every handler reads and changes; call() is synchronized, so handlers
     * run one at a time.
     */
    final Data d;
    /**
     * Filled once by the constructor through on(); looked up by exact path in call().
     */
    final Map<String, H> routes = new HashMap<>();
    /**
     * Only used to draw verification codes.
     */
    final Random random = new Random();

    /**
     * Each section method only registers routes, so their order matters only if two register the
     * same path, where the later one wins.
     */
    Api(Data d) {
        this.d = d;
        account();
        contacts();
        messages();
        todos();
        schedules();
        attendance();
        leave();
        others();
    }

    /** Answers one call: {code, msg, result}. Every path but /login/* needs a known token. */
    synchronized Object[] call(String path, Map<String, String> form, Map<String, StubServer.Upload> files) {
        // An unknown path gets 404 before any token check.
        H h = routes.get(path);
        if (h == null) return new Object[]{404, "接口不存在", null};
        Req r = new Req();
        r.f = form; r.files = files;
        // Login paths run without a caller, so their handlers must not use r.me or r.uid().
        if (!path.startsWith("/login/")) {
            // A missing token reads as "" and, like an unknown one, fails the lookup and gets 403.
            r.token = r.s("token"); r.me = d.tokens.get(r.token);
            if (r.me == null) return new Object[]{403, "登录已过期，请重新登录", null};
        }
        // Only Fail is turned into a reply; any other exception thrown by a handler leaves call()
        // to its caller.
        try {
            Object result = h.run(r);
            // Success replies carry code 200 and either the default message or the one set by
            // ok().
            return new Object[]{200, r.msg, result};
        } catch (Fail e) {
            return new Object[]{e.code, e.getMessage(), null};
        }
    }

    /**
     * Registering a path again replaces its handler.
     */
    void on(String path, H h) { routes.put(path, h); }

    /**
     * Lets a handler set the reply message and return its result in one expression.
     */
    static Object ok(Req r, String msg, Object result) {
        r.msg = msg;
        return result;
    }

    /**
     * Takes keys and values in turn, so it needs an even count with a String at each even index;
     * LinkedHashMap keeps the keys in argument order for the reply.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Turns a missing avatar into "" so the reply never carries null for it.
     */
    static String nn(String s) { return s == null ? "" : s; }

    /**
     * pageNo counts from 1. With 25 items and pageSize 10, page 2 gives items 10 to 19 and page 3
     * gives 20 to 24. A pageNo of 0 or less is clamped to the first page, and pageSize 0 or less,
     * or a start past the end, gives an empty list. The result is a copy, so later changes to l do
     * not reach it.
     */
    static <T> List<T> page(List<T> l, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return pageSize <= 0 || from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + pageSize)));
    }

    // ================= account =================
    void account() {
        // An unknown mobile and a wrong password get different messages.
        on("/login/passLogin.json", r -> {
            Person p = d.person(r.s("mobile"));
            if (p == null) throw fail("该手机号未注册");
            if (!p.password.equals(r.s("password"))) throw fail("密码错误");
            List<Object> l = new ArrayList<>();
            for (Job j : p.jobs) { // one entry, with its own token, per company
                // Each login makes fresh 32-character tokens, and earlier tokens stay valid, so
                // one person can hold several sessions at once.
                String t = UUID.randomUUID().toString().replace("-", "");
                d.tokens.put(t, j);
                l.add(user(j, j, t));
            }
            return ok(r, "登录成功", l);
        });
        // The mobile must be 11 digits starting with 1.
        on("/login/sendValidCode.json", r -> {
            String mobile = r.s("mobile"), type = r.s("type");
            if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            // Only these two type values add a registration check; any other type sends a code to
            // any well-formed mobile.
            if (type.equals("changePwd") && d.person(mobile) == null) throw fail("该手机号未注册");
            if (type.equals("changeMboile") && d.person(mobile) != null) throw fail("该手机号已被使用");
            // Six digits with leading zeros; e.g. a draw of 42 gives "000042".
            String code = String.format("%06d", random.nextInt(1000000));
            // A new code for the same mobile replaces the pending one, which checkCode() then
            // compares against and removes.
            d.codes.put(mobile, code);
            d.issued.put(mobile, code);
            // The code is printed to standard output, since nothing sends it out.
            System.out.println("[oastub] 验证码 " + mobile + " : " + code);
            return ok(r, "验证码已发送", null);
        });
        // Resets the password from a code and returns no token. The code is checked last, so it is
        // only used up once the mobile and new password have passed.
        on("/login/codeLogin.json", r -> {
            Person p = d.person(r.s("mobile"));
            if (p == null) throw fail("该手机号未注册");
            if (r.s("password").isEmpty()) throw fail("请输入新密码");
            checkCode(r.s("mobile"), r.s("code"));
            p.password = r.s("password"); return ok(r, "密码重置成功", null);
        });
        on("/employee/resetPassword.json", r -> {
            // Compares against the stored password in plain text.
            if (!r.me.p.password.equals(r.s("oldPasswd"))) throw fail("原密码错误");
            if (r.s("newPasswd").isEmpty()) throw fail("请输入新密码");
            r.me.p.password = r.s("newPasswd");
            return ok(r, "密码修改成功", null);
        });
        on("/employee/resetMobile.json", r -> {
            Person p = r.me.p;
            String nm = r.s("newMobile");
            // Both mobiles are checked before the code, so a rejected request leaves the code
            // pending for a retry.
            if (!p.mobile.equals(r.s("oldMobile"))) throw fail("原手机号不正确");
            if (!nm.matches("1\\d{10}")) throw fail("请输入正确的手机号");
            if (d.person(nm) != null) throw fail("该手机号已被使用");
            checkCode(nm, r.s("code"));
            p.mobile = nm;
            d.tokens.values().removeIf(j -> j.p == p); // every login of this person ends
            return ok(r, "手机号修改成功，请重新登录", null);
        });
        // The caller's own entry, with its current token, wrapped in a one-item list.
        on("/employee/info.json", r -> List.of(user(r.me, r.me, r.token)));
        // The upload must use the field name "file"; StubServer.save gives the stored address,
        // which is saved and returned.
        on("/employee/avatar.json", r -> {
            if (r.files.get("file") == null) throw fail("请选择图片");
            r.me.p.avatar = StubServer.save(r.files.get("file"));
            return ok(r, "头像修改成功", r.me.p.avatar);
        });
        on("/employee/modifyInfo.json", r -> {
            Person p = r.me.p;
            // Sex changes only when exactly one of the two accepted characters is sent; anything
            // else keeps the old value.
            if (r.s("sex").matches("[男女]")) p.sex = r.s("sex");
            // The app sends month-day only, and the stored year is kept; e.g. stored "1990-03-07"
            // with "5-9" becomes "1990-05-09".
            if (r.s("birthday").matches("\\d{1,2}-\\d{1,2}")) {
                String[] md = r.s("birthday").split("-");
                p.birthday = String.format("%s-%02d-%02d", p.birthday.substring(0, 4), Integer.parseInt(md[0]), Integer.parseInt(md[1]));
            }
            // These four are overwritten on every call, so a field left out becomes "" or 0.
            p.birthType = r.i("birthType"); p.horoscope = r.s("horoscope"); p.email = r.s("email"); p.qq = r.s("qq");
            return ok(r, "修改成功", List.of(user(r.me, r.me, r.token)));
        });
        on("/msg/switchSetting.json", r -> {
            String key = null, v = r.s("value");
            // Searches the even indexes for switchType and takes the key after it; e.g.
            // "MSG_SOUND" maps to "msgSound".
            for (int i = 0; i < SWITCHES.length; i += 2) if (SWITCHES[i].equals(r.s("switchType"))) key = SWITCHES[i + 1];
            if (key == null) throw fail("未知的设置项");
            if (key.equals("remindTime")) {
                // Stored as sent, e.g. "8:30"; only its shape is checked.
                if (!v.matches("\\d{1,2}:\\d{1,2}")) throw fail("时间格式错误");
                d.setup(r.me).put(key, v);
            } else if (key.equals("remindSetting")) { // the weekdays 1..7 named in the value, whatever the separators
                Set<Integer> days = new TreeSet<>();
                // Every digit 1 to 7 anywhere in the value counts once, sorted; e.g. "1,3,7,3" and
                // "137" both give [1, 3, 7], and "8" gives an empty list.
                for (char c : v.toCharArray()) if (c >= '1' && c <= '7') days.add(c - '0');
                d.setup(r.me).put(key, new ArrayList<>(days));
            } else {
                // Every other switch takes a single digit, stored as an Integer.
                if (!v.matches("\\d")) throw fail("设置值错误");
                d.setup(r.me).put(key, Integer.parseInt(v));
            }
            // Returns the refreshed own entry, so the app gets the new appSetup at once.
            return ok(r, "设置成功", List.of(user(r.me, r.me, r.token)));
        });
    }

    /**
     * A code works once: it is removed on a match, while a wrong code leaves it pending. An empty
     * code never matches.
     */
    void checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(d.codes.get(mobile))) throw fail("验证码错误");
        d.codes.remove(mobile);
    }

    /** A UserModel as viewer sees it; the own entry (token given) adds token, seniority and settings. */
    Map<String, Object> user(Job j, Job viewer, String token) {
        Person p = j.p;
        Company c = d.company(j.companyId);
        Org o = d.org(c, j.orgId);
        Job mg = d.job(j.companyId, j.managerId);
        String path = "";
        // Walks up through parentId until no parent org is found, putting each name in front; e.g.
        // org B under org A gives "A/B".
        for (Org x = o; x != null; x = d.org(c, x.parentId)) path = x.name + (path.isEmpty() ? "" : "/" + path);
        boolean away = false;
        long now = System.currentTimeMillis();
        // Marked as on vacation when any approved leave of this person in this company covers the
        // current moment, both ends included.
        for (Leave l : d.holidayRecords)
            away |= l.userId == p.userId && l.companyId == j.companyId && l.status.equals("审批通过") && l.begin <= now && now <= l.end;
        // entrantDate is read as an ISO date, and birthdayStr drops the year, e.g. "1990-05-09"
        // gives "05-09".
        Map<String, Object> m = map("userId", p.userId, "companyId", j.companyId, "companyName", c.companyName,
                "orgId", j.orgId, "orgName", o == null ? "" : o.name, "orgPath", path, "name", p.name, "userName", p.name,
                "nickname", p.nickname, "sex", p.sex, "no", j.no, "entrantDate", Data.ms(LocalDate.parse(j.entrantDate), "00:00"),
                "onVacation", away, "postName", j.postName, "position", j.position, "mobile", p.mobile, "email", p.email,
                "qq", p.qq, "avatar", nn(p.avatar), "picUrl", nn(p.avatar), "linkman", viewer.linkmen.contains(p.userId),
                "birthType", p.birthType, "birthdayStr", p.birthday.substring(5), "horoscope", p.horoscope,
                "visitingCardUrl", StubServer.base() + "/card/" + j.companyId + "/" + p.userId);
        // Manager fields appear only when managerId resolves to a job in the same company.
        if (mg != null) m.putAll(map("manager", mg.p.name, "managerId", mg.p.userId, "managerAvatar", nn(mg.p.avatar)));
        // Only the own entry carries the token, seniority and the settings map.
        if (token != null) m.putAll(map("token", token, "siling", siling(j), "appSetup", d.setup(j)));
        return m;
    }

    /** Seniority: passYear on the anniversary itself, else days so far and days to the next one. */
    Map<String, Object> siling(Job j) {
        // Both dates are whole days, so the result changes only at midnight.
        LocalDate e = LocalDate.parse(j.entrantDate), t = LocalDate.now();
        // Whole years completed; e.g. entry on day X reaches 4 years only on day X four years
        // later, and the day before still gives 3.
        int years = Math.max(0, Period.between(e, t).getYears());
        // On the exact anniversary passYear is the year count, e.g. 4; on any other day it is 0
        // and the app uses the day counts instead.
        boolean anniversary = years > 0 && e.getMonth() == t.getMonth() && e.getDayOfMonth() == t.getDayOfMonth();
        // leftDay counts to the (years + 1)th anniversary, so on an anniversary itself it is a
        // full year away, 365 or 366 days.
        return map("passYear", anniversary ? years : 0, "passDay", (int) ChronoUnit.DAYS.between(e, t),
                "leftDay", (int) ChronoUnit.DAYS.between(t, e.plusYears(years + 1)), "toYear", years + 1);
    }

    /** A participant / recipient entry. */
    Map<String, Object> lite(int userId, int companyId) {
        // Expects the user to hold a job in that company; the callers in this class check d.job
        // first.
        Person p = d.job(companyId, userId).p;
        return map("userId", userId, "userName", p.name, "name", p.name, "avatar", nn(p.avatar), "picUrl", nn(p.avatar));
    }

    /** The given ids that are colleagues of me (not me), once each. */
    List<Integer> colleagues(Job me, List<Integer> ids) {
        List<Integer> r = new ArrayList<>();
        // LinkedHashSet drops repeats but keeps the first order; e.g. for caller 5, [7, 5, 7, 99]
        // with 99 not in the company gives [7].
        for (int id : new LinkedHashSet<>(ids)) if (id != me.p.userId && d.job(me.companyId, id) != null) r.add(id);
        return r;
    }

    // ================= contacts =================
    void contacts() {
        on("/employee/linkman.json", r -> {
            List<Object> l = new ArrayList<>();
            // Contacts whose job no longer resolves in the company are left out.
            for (int id : r.me.linkmen) if (d.job(r.me.companyId, id) != null) l.add(user(d.job(r.me.companyId, id), r.me, null));
            return l;
        });
        on("/employee/employeeSearch.json", r -> {
            List<Object> l = new ArrayList<>();
            for (Job j : d.jobs(r.me.companyId)) {
                Map<String, Object> u = user(j, r.me, null);
                // Matches a substring of name, mobile, post, staff number and org name joined
                // together; an empty searchkey matches everyone.
                if ((j.p.name + j.p.mobile + j.postName + j.no + u.get("orgName")).contains(r.s("searchkey"))) l.add(u);
            }
            return l;
        });
        on("/employee/modifyLinkman.json", r -> {
            int id = r.i("linkmanId");
            if (d.job(r.me.companyId, id) == null) throw fail("联系人不存在");
            // The Integer cast picks remove(Object), not remove(index). Removing first means
            // re-adding never duplicates an entry and moves it to the end.
            r.me.linkmen.remove((Integer) id);
            if (r.i("operation") == 1) r.me.linkmen.add(id);
            return ok(r, r.i("operation") == 1 ? "已添加到常用联系人" : "已取消常用联系人", null);
        });
        on("/org/orgDetail.json", r -> { // orgId "" = top level of the company
            Company c = d.company(r.me.companyId);
            // An absent orgId reads as 0, which skips the existence check and lists the orgs with
            // parentId 0 and the members with orgId 0.
            int org = r.i("orgId");
            if (org != 0 && d.org(c, org) == null) throw fail("部门不存在");
            List<Object> orgs = new ArrayList<>(), members = new ArrayList<>();
            // Each sub-org's count includes the members of every org below it.
            for (Org o : c.orgs) if (o.parentId == org) orgs.add(map("id", o.id, "name", o.name, "memberNum", memberNum(c, o.id)));
            for (Job j : d.jobs(c.companyId)) if (j.orgId == org) members.add(user(j, r.me, null));
            return map("orgs", orgs, "members", members);
        });
    }

    /**
     * Counts members placed directly in org and adds each child org's count recursively.
     */
    int memberNum(Company c, int org) {
        int n = 0;
        for (Job j : d.jobs(c.companyId)) if (j.orgId == org) n++;
        for (Org o : c.orgs) if (o.parentId == org) n += memberNum(c, o.id);
        return n;
    }

    // ================= messages =================
    /** Messages of a group (1 work, 2 company, 3 system) that me receives, newest first. */
    List<Msg> visible(Job me, int group) {
        // Group 3 also takes messages with companyId 0, seen in every company; group 1 takes only
        // those addressed to nobody in particular (userId 0) or to the caller; group 2 takes every
        // message of the caller's company.
        List<Msg> l = new ArrayList<>();
        for (Msg m : d.msgs)
            if (m.group == group && (group == 3 ? m.companyId == 0 || m.companyId == me.companyId
                    : m.companyId == me.companyId && (group == 2 || m.userId == 0 || m.userId == me.p.userId))) l.add(m);
        // Newest first, by send time.
        l.sort(Comparator.comparingLong((Msg m) -> m.time).reversed());
        return l;
    }

    Msg find(Job me, String id) {
        // Only messages the caller can see are found, groups 1 to 3 in order; any other id fails.
        for (int g = 1; g <= 3; g++) for (Msg m : visible(me, g)) if (m.id.equals(id)) return m;
        throw fail("消息不存在");
    }

    /**
     * The read set is keyed by the person's userId, so reading in one company marks it read under
     * the same id in every company.
     */
    boolean read(Job me, Msg m) { return d.read(me.p.userId).contains(m.id); }

    /** "1" = unhandled; a notice (birthday, anniversary) counts as handled once read. */
    String state(Msg m, Job me) {
        // Groups 2 and 3 always count as handled. In group 1 a notice counts as unhandled ("1")
        // until read, and a task message uses its own state.
        return m.group != 1 ? "2" : m.info ? (read(me, m) ? "2" : "1") : m.state;
    }

    List<Object> notices(List<Msg> l, Job me) {
        List<Object> r = new ArrayList<>();
        for (Msg m : l) r.add(notice(m, me));
        return r;
    }

    Map<String, Object> notice(Msg m, Job me) {
        // A missing typeId is sent as "0" in both type fields.
        String type = m.typeId == null ? "0" : m.typeId;
        return map("id", m.id, "typeId", type, "typeKeyId", type, "contenttype", m.contenttype, "title", m.title,
                "stateDes", m.info ? (read(me, m) ? "已读" : "未读") : m.stateDes, "state", state(m, me), "note", m.note,
                "sendTime", m.time, "url", m.url, "content", m.content, "type", m.group);
    }

    void messages() {
        // Summary for the home screen: the newest open to-do with the count of all open ones, then
        // for each group its newest message title with the group's unread count, or null when the
        // group has no messages.
        on("/msg/getHomePageMsg.json", r -> {
            List<Todo> open = new ArrayList<>();
            for (Todo t : d.todos) if (t.userId == r.uid() && t.state == 1) open.add(t);
            open.sort(Comparator.comparingLong((Todo t) -> t.createTimeS).reversed());
            Map<String, Object> m = map("todoMsg", open.isEmpty() ? null
                    : map("sendTime", open.get(0).createTimeS, "content", open.get(0).content, "total", open.size()));
            for (int g = 1; g <= 3; g++) {
                List<Msg> l = visible(r.me, g);
                int unread = 0;
                for (Msg x : l) if (!read(r.me, x)) unread++;
                m.put(GROUPS[g - 1], l.isEmpty() ? null : map("sendTime", l.get(0).time, "content", l.get(0).title, "total", unread));
            }
            return m;
        });
        on("/msg/appGetWorkMsg.json", r -> {
            List<Msg> l = new ArrayList<>();
            // An absent childTypeKind reads as 0, which, like 1, keeps every kind.
            int kind = r.i("childTypeKind"); // 1 all, else one kind
            boolean handled = r.s("handleStatus").equals("1");
            // handleStatus "1" keeps handled messages (state other than "1") and any other value
            // keeps the unhandled ones.
            for (Msg m : visible(r.me, 1)) if ((kind <= 1 || m.kind == kind) && handled != state(m, r.me).equals("1")) l.add(m);
            return notices(page(l, r.i("pageNo"), r.i("pageSize")), r.me);
        });
        on("/msg/appGetCompanyMsg.json", r -> notices(page(visible(r.me, 2), r.i("pageNo"), r.i("pageSize")), r.me));
        on("/msg/appGetSystemMsg.json", r -> notices(page(visible(r.me, 3), r.i("pageNo"), r.i("pageSize")), r.me));
        on("/msg/readMsg.json", r -> {
            // find() fails for a message the caller cannot see, so only visible messages get
            // marked read.
            d.read(r.uid()).add(find(r.me, r.s("id")).id);
            return null;
        });
        on("/msg/getMsg.json", r -> notice(find(r.me, r.s("id")), r.me));
        on("/msg/searchMsg.json", r -> {
            Map<String, Object> m = new LinkedHashMap<>();
            for (int g = 1; g <= 3; g++) {
                List<Msg> l = new ArrayList<>();
                for (Msg x : visible(r.me, g))
                    if (!r.s("key").isEmpty() && (x.title + " " + x.note + " " + x.content).contains(r.s("key"))) l.add(x);
                m.put(GROUPS[g - 1], notices(l, r.me));
            }
            return m;
        });
        on("/msg/getBirthMsg.json", r -> { // the company's birthdays in the message's month
            Msg m = find(r.me, r.s("id"));
            // Only typeId "9" messages carry a month to list birthdays for.
            if (!"9".equals(m.typeId)) throw fail("不是生日消息");
            List<Job> js = new ArrayList<>();
            // Birthdays are matched by month alone, against the message's month field, over the
            // message's company.
            for (Job j : d.jobs(m.companyId)) if (LocalDate.parse(j.p.birthday).getMonthValue() == m.month) js.add(j);
            // Sorting "MM-dd" text orders by day, because both parts are zero-padded.
            js.sort(Comparator.comparing((Job j) -> j.p.birthday.substring(5)));
            List<Object> l = new ArrayList<>();
            for (Job j : js) {
                LocalDate b = LocalDate.parse(j.p.birthday);
                l.add(map("avatar", nn(j.p.avatar), "userName", j.p.name, "birth", "" + Data.ms(b, "00:00"),
                        "birthDay", b.getMonthValue() + "月" + b.getDayOfMonth() + "日"));
            }
            return l;
        });
        on("/msg/getWorkDayMsg.json", r -> { // the work anniversary the message is about
            Msg m = find(r.me, r.s("id"));
            // Only typeId "8" messages name the colleague, through subjectId, whose anniversary
            // they mark.
            Job j = "8".equals(m.typeId) ? d.job(m.companyId, m.subjectId) : null;
            if (j == null) throw fail("不是司龄消息");
            LocalDate e = LocalDate.parse(j.entrantDate);
            // workYear is the message's year minus the entry year, while workDay counts days up to
            // today.
            return map("userName", j.p.name, "workYear", Data.date(m.time).getYear() - e.getYear(), "avatar", nn(j.p.avatar),
                    "workDay", "" + ChronoUnit.DAYS.between(e, LocalDate.now()), "workStart", "" + Data.ms(e, "00:00"));
        });
    }

    // ================= to-dos =================
    static Map<String, Object> daiban(Todo t) {
        // remindtime is "" when no reminder is set (0); the other times are sent both formatted
        // and as milliseconds.
        return map("id", t.id, "content", t.content, "remindtime", t.remindTimeS == 0 ? "" : Data.fmt(t.remindTimeS, "yyyy-MM-dd HH:mm"),
                "remindTimeS", t.remindTimeS, "createTimeS", t.createTimeS, "createtime", Data.fmt(t.createTimeS, "yyyy-MM-dd HH:mm"),
                "state", t.state, "advancedMinutes", t.advancedMinutes, "finishTimeS", t.finishTimeS);
    }

    static Map<String, Object> todoLists(List<Todo> finished, List<Todo> open) {
        List<Object> a = new ArrayList<>(), b = new ArrayList<>();
        for (Todo t : finished) a.add(daiban(t));
        for (Todo t : open) b.add(daiban(t));
        return map("finishedList", a, "unFinishedList", b);
    }

    /** Today's lists: every open to-do, and those finished today. */
    Map<String, Object> today(Job me) {
        List<Todo> done = new ArrayList<>(), open = new ArrayList<>();
        long start = Data.dayStart(System.currentTimeMillis());
        // Every open to-do counts whatever its date, while others count only when finished since
        // the start of today.
        for (Todo t : d.todos)
            if (t.userId == me.p.userId && t.state == 1) open.add(t);
            else if (t.userId == me.p.userId && t.finishTimeS >= start) done.add(t);
        // Open to-dos oldest first and finished ones most recent first.
        open.sort(Comparator.comparingLong((Todo t) -> t.createTimeS));
        done.sort(Comparator.comparingLong((Todo t) -> t.finishTimeS).reversed());
        return todoLists(done, open);
    }

    Todo todo(Req r) {
        // Matches the id as text and only among the caller's own to-dos.
        for (Todo t : d.todos) if (t.userId == r.uid() && ("" + t.id).equals(r.s("id"))) return t;
        return null;
    }

    void fillTodo(Todo t, Req r) {
        // Content is checked before any field is written, so a rejected request leaves the to-do
        // unchanged.
        if (r.s("content").isEmpty()) throw fail("请输入待办内容");
        t.content = r.s("content"); t.remindTimeS = r.l("remindTime");
        // An absent reminder time reads as 0 (none), and absent advancedMinutes as "0".
        t.advancedMinutes = r.s("advancedMinutes").isEmpty() ? "0" : r.s("advancedMinutes");
    }

    void todos() {
        on("/todo/getTodayTodoMsg.json", r -> today(r.me));
        on("/todo/addTodoMsg.json", r -> {
            Todo t = new Todo();
            // Filled and checked before an id is taken, so a rejected request uses no id and adds
            // nothing.
            fillTodo(t, r);
            t.id = d.nextId++; t.userId = r.uid(); t.createTimeS = System.currentTimeMillis();
            d.todos.add(t);
            return ok(r, "新增成功", today(r.me));
        });
        on("/todo/updateTodoMsg.json", r -> {
            // Fails when the id is not one of the caller's to-dos.
            if (todo(r) == null) throw fail("待办不存在");
            fillTodo(todo(r), r);
            return ok(r, "修改成功", today(r.me));
        });
        on("/todo/operateTodoMsg.json", r -> { // with an id: option 1 remove, 2 finish; without: 3 delete all finished
            int op = r.i("option");
            if (r.s("id").isEmpty()) {
                if (op != 3) throw fail("请选择待办");
                // Removes only the caller's finished (state 2) to-dos.
                d.todos.removeIf(t -> t.userId == r.uid() && t.state == 2);
                return ok(r, "已清空", null);
            }
            if (op != 1 && op != 2) throw fail("操作类型错误");
            Todo t = todo(r);
            if (t == null) return null; // already gone: a replayed operation succeeds again
            if (op == 1) d.todos.remove(t);
            else if (t.state != 2) { t.state = 2; t.finishTimeS = System.currentTimeMillis(); }
            return null;
        });
        on("/todo/getHistoryTodoMsg.json", r -> {
            List<Todo> done = new ArrayList<>();
            for (Todo t : d.todos) if (t.userId == r.uid() && t.state == 2) done.add(t);
            done.sort(Comparator.comparingLong((Todo t) -> t.finishTimeS).reversed());
            // Only the finished list is paged; the open list is sent empty.
            return todoLists(page(done, r.i("pageNo"), r.i("pageSize")), new ArrayList<>());
        });
    }

    // ================= schedules =================
    /** Occurrences [begin, end] of s that overlap [from, to), by its repeat mode (1 once, 2 daily, 3 weekly, 5 monthly, 6 yearly). */
    static List<long[]> occ(Sched s, long from, long to) {
        List<long[]> r = new ArrayList<>();
        // Every occurrence keeps the first one's length.
        long dur = s.end - s.begin;
        LocalDateTime b = Data.time(s.begin);
        // At most 5000 steps from the first occurrence.
        for (int k = 0; k < 5000; k++) {
            String rs = s.repeatStatus;
            // Each step counts from the first start, not from the previous step. Monthly and
            // yearly steps follow java.time, which moves a day missing in the target month to its
            // last day, e.g. a start on the 31st lands on the 30th of a 30-day month. Any other
            // repeat value, "1" included, gives only the first occurrence.
            LocalDateTime st = rs.equals("2") ? b.plusDays(k) : rs.equals("3") ? b.plusWeeks(k) : rs.equals("5") ? b.plusMonths(k)
                    : rs.equals("6") ? b.plusYears(k) : k == 0 ? b : null;
            // Starts only grow, so the first start at or after `to` ends the loop.
            if (st == null || Data.ms(st) >= to) break;
            // Kept when it ends after from, or starts at from, which lets a zero-length occurrence
            // at from in; e.g. with from 100, [90, 100] is dropped and [100, 100] kept.
            if (Data.ms(st) + dur > from || Data.ms(st) >= from) r.add(new long[]{Data.ms(st), Data.ms(st) + dur});
        }
        return r;
    }

    /** Whether a share lets its recipients see s: type 1 all, 2 a time range (both not private), 3 chosen ones. */
    static boolean allows(Share sh, Sched s) {
        // A chosen-schedules share (type 3) shows its schedules even when they are private.
        if (sh.shareType == 3) return sh.scheduleIds.contains(s.id);
        // Private is "1"; a range share (type 2) shows schedules that begin before its end and end
        // at or after its begin.
        return !s.isPrivate.equals("1") && (sh.shareType == 1 || s.begin < sh.end && s.end >= sh.begin);
    }

    List<Share> sharedTo(Job me, int owner) {
        List<Share> l = new ArrayList<>();
        // Shares made by owner in the caller's company that name the caller as a recipient.
        for (Share sh : d.shares) if (sh.companyId == me.companyId && sh.userId == owner && sh.userIds.contains(me.p.userId)) l.add(sh);
        return l;
    }

    boolean sharedWithMe(Job me, Sched s) {
        for (Share sh : sharedTo(me, s.userId)) if (allows(sh, s)) return true;
        return false;
    }

    static boolean mine(Job me, Sched s) {
        // Owner or participant, within the caller's company.
        return s.companyId == me.companyId && (s.userId == me.p.userId || s.userIds.contains(me.p.userId));
    }

    /** Schedules a list request covers: mine and those I take part in (type 1), or another's shared with me (type 2, otherId). */
    List<Sched> scope(Req r) {
        boolean other = r.s("type").equals("2");
        int oid = r.i("otherId");
        // Asking for another's schedules without any share from them fails, even when they have no
        // schedules.
        if (other && sharedTo(r.me, oid).isEmpty()) throw fail("对方没有向你分享日程");
        List<Sched> l = new ArrayList<>();
        for (Sched s : d.schedules)
            if (other ? s.companyId == r.me.companyId && s.userId == oid && sharedWithMe(r.me, s) : mine(r.me, s)) l.add(s);
        return l;
    }

    Sched sched(Job me, String id, boolean own) {
        for (Sched s : d.schedules)
            if (("" + s.id).equals(id) && (mine(me, s) || sharedWithMe(me, s))) {
                // With own set, participants and share recipients can see the schedule but not
                // change it.
                if (own && s.userId != me.p.userId) throw fail("只能修改自己的日程");
                return s;
            }
        throw fail("日程不存在");
    }

    Map<String, Object> schedule(Sched s, long b, long e) {
        List<Object> users = new ArrayList<>();
        for (int id : s.userIds) if (d.job(s.companyId, id) != null) users.add(lite(id, s.companyId));
        // b and e are this occurrence's times, and the times go out as text.
        return map("id", "" + s.id, "date", "" + b, "content", s.content, "beginDate", "" + b, "endDate", "" + e,
                "location", s.location, "note", s.note, "isAllDay", s.isAllDay, "isPrivate", s.isPrivate, "isToDo", s.isToDo,
                "remindDay", s.remindDay, "repeatStatus", s.repeatStatus,
                "remindTime", "" + (s.remindTime == 0 ? 0 : s.remindTime + b - s.begin), "userList", users, "from", s.from);
    }

    static Map<String, Object> placeholder(String id, String content, long date) {
        // A row shaped like a schedule that stands for no schedule, shown by the app as a note.
        return map("id", id, "date", "" + date, "content", content, "beginDate", "" + date, "endDate", "" + date, "isAllDay", "-1", "from", "app");
    }

    /** One row per occurrence in [from, to) (or per schedule), ordered by time. */
    List<Object> rows(List<Sched> l, long from, long to, boolean oncePerSchedule, boolean startInside) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Sched s : l)
            for (long[] o : occ(s, from, to)) {
                // With startInside, occurrences that began before from are skipped, even when they
                // still run into the range.
                if (startInside && o[0] < from) continue;
                rows.add(schedule(s, o[0], o[1]));
                // Only the first kept occurrence of each schedule is used.
                if (oncePerSchedule) break;
            }
        // Rows from every schedule are merged and ordered by their numeric start.
        rows.sort(Comparator.comparingLong(m -> Long.parseLong((String) m.get("date"))));
        return new ArrayList<>(rows);
    }

    /**
     * The start of the next local day after ms.
     */
    static long nextDay(long ms) { return Data.ms(Data.date(ms).plusDays(1).atStartOfDay()); }

    void schedules() {
        on("/schedule/getMonthTag.json", r -> { // each day of the month that has a schedule
            long from = Data.monthStart(r.l("time")), to = Data.nextMonth(from);
            Set<Long> days = new TreeSet<>();
            for (Sched s : scope(r))
                for (long[] o : occ(s, from, to))
                    for (long x = Data.dayStart(Math.max(o[0], from)); x <= Math.min(o[1], to - 1); x = nextDay(x)) days.add(x);
            List<Object> l = new ArrayList<>();
            for (long x : days) l.add(map("date", "" + x));
            return l;
        });
        on("/schedule/getScheduleByDate.json", r -> { // dateType 1 month, 2 day; unique "1" = one row per schedule
            long t = r.l("time");
            boolean month = r.s("dateType").equals("1");
            // The month view runs from the start of t's month to the next month, and the day view
            // from t's midnight to the next.
            return rows(scope(r), month ? Data.monthStart(t) : Data.dayStart(t), month ? Data.nextMonth(t) : nextDay(t), r.s("unique").equals("1"), false);
        });
        on("/schedule/getScheduleById.json", r -> {
            // The id comes in the field named calderId; the row uses the stored first times, not
            // an occurrence.
            Sched s = sched(r.me, r.s("calderId"), false);
            return List.of(schedule(s, s.begin, s.end));
        });
        on("/schedule/updateSchedule.json", r -> { // empty id creates
            boolean add = r.s("id").isEmpty();
            // Editing requires the caller to own the schedule.
            Sched s = add ? new Sched() : sched(r.me, r.s("id"), true);
            long b = r.l("appBeginDate"), e = r.l("appEndDate");
            // All checks come before the new schedule is added and given an id, so a rejected
            // create leaves no trace.
            if (r.s("content").isEmpty()) throw fail("请输入日程内容");
            if (b == 0 || e == 0) throw fail("请选择日程时间");
            if (e < b) throw fail("结束时间不能早于开始时间");
            if (add) {
                s.id = d.nextId++; s.userId = r.uid(); s.companyId = r.me.companyId;
                d.schedules.add(s);
            }
            s.content = r.s("content"); s.location = r.s("location"); s.note = r.s("note"); s.begin = b; s.end = e;
            // Participants are kept only when they are colleagues, once each and never the caller.
            s.remindTime = r.l("appRemindTime"); s.userIds = colleagues(r.me, r.ids("userIds"));
            // The flags are normalised: anything but "1" becomes "-1", or "2" for privacy.
            s.isAllDay = r.s("isAllDay").equals("1") ? "1" : "-1"; s.isPrivate = r.s("isPrivate").equals("1") ? "1" : "2";
            s.isToDo = r.s("isToDo").equals("1") ? "1" : "-1"; s.remindDay = r.s("remindDay").isEmpty() ? "8" : r.s("remindDay");
            s.repeatStatus = r.s("repeatStatus").isEmpty() ? "1" : r.s("repeatStatus");
            return ok(r, add ? "添加成功" : "编辑成功", null);
        });
        on("/schedule/operateSchedule.json", r -> { // operate 1 = delete (a participant leaves it)
            if (r.i("operate") != 1) throw fail("操作类型错误");
            Sched s = sched(r.me, r.s("id"), false);
            // The owner deletes the schedule for everyone, while anyone else only takes themselves
            // off its participants; a share recipient who is not a participant gets the same
            // success with nothing changed.
            if (s.userId == r.uid()) d.schedules.remove(s);
            else s.userIds.remove((Integer) r.uid());
            return ok(r, "删除成功", null);
        });
        on("/schedule/getScheduleLog.json", r -> { // getType 1 rest of this month, 2 the month before and this month up to time, 3 the month of time
            String type = r.s("getType");
            // With t in some month, type 1 runs from t to the next month, type 2 from the first of
            // the month before up to t, and type 3 over t's whole month; monthStart(ms - 1) is the
            // start of the month before.
            long t = r.l("time"), ms = Data.monthStart(t), from = type.equals("1") ? t : type.equals("2") ? Data.monthStart(ms - 1) : ms;
            List<Object> l = rows(scope(r), from, type.equals("2") ? t : Data.nextMonth(t), false, true);
            // An empty result gets a placeholder, id "-1" when nothing remains this month and "-2"
            // when the range has nothing.
            if (l.isEmpty()) l.add(type.equals("1") ? placeholder("-1", "该月没有剩余日程", t) : placeholder("-2", "该月没有日程", from));
            return l;
        });
        on("/schedule/getOtherSharePerson.json", r -> {
            Set<Integer> owners = new LinkedHashSet<>();
            // Owners of shares naming the caller, in the order they are first met.
            for (Share sh : d.shares) if (sh.companyId == r.me.companyId && sh.userIds.contains(r.uid())) owners.add(sh.userId);
            List<Object> l = new ArrayList<>();
            long now = System.currentTimeMillis();
            for (int o : owners) {
                int n = 0; // schedules still going on
                for (Sched s : d.schedules)
                    if (s.companyId == r.me.companyId && s.userId == o && sharedWithMe(r.me, s) && (!s.repeatStatus.equals("1") || s.end >= now)) n++;
                Map<String, Object> u = user(d.job(r.me.companyId, o), r.me, null);
                u.putAll(map("otherId", "" + o, "number", n));
                l.add(u);
            }
            return l;
        });
        for (String path : new String[]{"/schedule/addShareSchedule.json", "/schedule/editShareSchedule.json"}) on(path, r -> { // the edit path changes the share of id
            boolean add = path.startsWith("/schedule/add");
            // An edit loads the caller's own share first, so a share that is not the caller's
            // fails before any check.
            Share sh = add ? new Share() : myShare(r.me, r.s("id"));
            int type = r.i("shareType");
            if (type < 1 || type > 3) throw fail("分享类型错误");
            // Recipients are filtered to colleagues, so an all-invalid list fails as if empty.
            List<Integer> to = colleagues(r.me, r.ids("shareUserIds")), ids = new ArrayList<>();
            if (to.isEmpty()) throw fail("请至少选择一个分享人");
            if (type == 2 && r.l("appEndShareTime") <= r.l("appBeginShareTime")) throw fail("结束时间需晚于开始时间");
            // Only type 3 reads shareIds, and unknown ids or schedules that are not the caller's
            // are dropped without error.
            for (int id : type == 3 ? r.ids("shareIds") : List.<Integer>of())
                for (Sched s : d.schedules) if (s.id == id && s.userId == r.uid() && s.companyId == r.me.companyId) ids.add(id);
            if (type == 3 && ids.isEmpty()) throw fail("请选择要分享的日程");
            // An edit replaces recipients and chosen schedules outright, and the range is kept
            // only for type 2.
            sh.shareType = type; sh.userIds = to; sh.scheduleIds = ids; sh.begin = type == 2 ? r.l("appBeginShareTime") : 0;
            sh.end = type == 2 ? r.l("appEndShareTime") : 0;
            if (add) {
                sh.id = d.nextId++; sh.userId = r.uid(); sh.companyId = r.me.companyId;
                sh.createTime = System.currentTimeMillis();
                d.shares.add(sh);
            }
            return ok(r, add ? "分享成功" : "修改成功", null);
        });
        on("/schedule/deleteShareSchedule.json", r -> {
            // myShare fails for ids that are not the caller's, so nothing else can be removed.
            d.shares.remove(myShare(r.me, r.s("id")));
            return ok(r, "删除成功", null);
        });
        on("/schedule/getShareScheduleByToken.json", r -> {
            List<Share> l = new ArrayList<>();
            for (Share sh : d.shares) if (sh.userId == r.uid() && sh.companyId == r.me.companyId) l.add(sh);
            // Newest first; the reversal covers both keys, so equal times put the higher id first.
            l.sort(Comparator.comparingLong((Share sh) -> sh.createTime).thenComparingInt(sh -> sh.id).reversed());
            List<Object> out = new ArrayList<>();
            for (Share sh : page(l, r.i("appPageNo"), r.i("appPageSize"))) out.add(shareRecord(sh));
            return out;
        });
        on("/schedule/batchShareSchedule.json", r -> { // more recipients for existing shares
            List<Integer> to = colleagues(r.me, r.ids("userIds"));
            if (to.isEmpty()) throw fail("请选择分享人");
            List<Share> l = new ArrayList<>();
            // Every id must be one of the caller's shares, or the whole request fails before any
            // share changes.
            for (int id : r.ids("shareIds")) l.add(myShare(r.me, "" + id));
            if (l.isEmpty()) throw fail("请选择要转发的分享");
            // Only recipients not already on a share are added.
            for (Share sh : l) for (int u : to) if (!sh.userIds.contains(u)) sh.userIds.add(u);
            return ok(r, "分享成功", null);
        });
        on("/schedule/addScheduleByOtherSchedule.json", r -> { // copy another's schedule into mine
            Sched o = sched(r.me, r.s("id"), false), s = new Sched();
            // Only someone else's schedule, which the caller can see, can be copied.
            if (o.userId == r.uid()) throw fail("这已经是你的日程");
            s.id = d.nextId++; s.userId = r.uid(); s.companyId = r.me.companyId; s.content = o.content; s.location = o.location;
            s.note = o.note; s.isAllDay = o.isAllDay; s.begin = o.begin; s.end = o.end; s.remindTime = o.remindTime;
            s.remindDay = o.remindDay; s.repeatStatus = o.repeatStatus;
            // Participants, privacy and the to-do flag are not copied; from records the source
            // owner, id and name.
            s.from = "copy_" + o.userId + "_" + o.id + "_" + d.job(o.companyId, o.userId).p.name;
            d.schedules.add(s);
            return ok(r, "已添加到我的日程", null);
        });
        on("/schedule/syncMobileSchedule.json", r -> { // phone calendar events, matched again by calendar (otherId), start and title
            int n = 0;
            for (JsonElement e : JsonParser.parseString(r.s("data").isEmpty() ? "[]" : r.s("data")).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                // The key joins calendar, start and title, e.g. "12|1700000000000|Meeting", so
                // changing any of them makes a new schedule.
                String sid = str(o, "otherId") + "|" + str(o, "appBeginDate") + "|" + str(o, "content");
                Sched s = null;
                // The caller's last schedule with this key is the one updated.
                for (Sched x : d.schedules) if (x.userId == r.uid() && x.companyId == r.me.companyId && sid.equals(x.syncId)) s = x;
                if (s == null) {
                    s = new Sched();
                    s.id = d.nextId++; s.userId = r.uid(); s.companyId = r.me.companyId; s.syncId = sid;
                    s.from = "mobile_calendar_" + str(o, "otherId") + "_手机日历";
                    d.schedules.add(s);
                }
                s.content = str(o, "content"); s.location = str(o, "location"); s.note = str(o, "note");
                s.begin = Long.parseLong(str(o, "appBeginDate")); s.end = str(o, "appEndDate").isEmpty() ? s.begin : Math.max(s.begin, Long.parseLong(str(o, "appEndDate"))); // a repeating event has no dtend
                s.isAllDay = str(o, "isAllDay").equals("1") ? "1" : "-1";
                n++;
            }
            // The count of events received, sent as text.
            return ok(r, "同步成功", "" + n);
        });
    }

    static String str(JsonObject o, String k) {
        // A missing key and a JSON null both read as "".
        return o.get(k) == null || o.get(k).isJsonNull() ? "" : o.get(k).getAsString();
    }

    Share myShare(Job me, String id) {
        // Matches the caller's own shares in the caller's company only.
        for (Share sh : d.shares) if (("" + sh.id).equals(id) && sh.userId == me.p.userId && sh.companyId == me.companyId) return sh;
        throw fail("分享记录不存在");
    }

    /** A share record; vo[0].userList carries the recipients whatever the share type. */
    Map<String, Object> shareRecord(Share sh) {
        List<Object> to = new ArrayList<>();
        List<Map<String, Object>> vo = new ArrayList<>();
        for (int u : sh.userIds) if (d.job(sh.companyId, u) != null) to.add(lite(u, sh.companyId));
        // A type 3 share lists each chosen schedule that still exists, with its stored times.
        for (Sched s : d.schedules) if (sh.shareType == 3 && sh.scheduleIds.contains(s.id)) vo.add(schedule(s, s.begin, s.end));
        // Other types get one placeholder dated at the share's begin (type 2) or its creation
        // time.
        if (sh.shareType != 3) vo.add(placeholder("", "", sh.shareType == 2 ? sh.begin : sh.createTime));
        // Every entry gets the same recipient list.
        for (Map<String, Object> m : vo) m.put("userList", to);
        String b = sh.shareType == 2 ? "" + sh.begin : "", e = sh.shareType == 2 ? "" + sh.end : "";
        return map("id", "" + sh.id, "shareType", "" + sh.shareType, "createTime", "" + sh.createTime,
                "beginShareTime", b, "endShareTime", e, "vo", vo);
    }

    // ================= attendance =================
    /** The sign-in rule of a department, else of the nearest one above it. */
    Rule rule(int companyId, int orgId) {
        Company c = d.company(companyId);
        // Starts at orgId and walks up the parents; the first org with a rule wins, and an org
        // that cannot be found gives null at once.
        for (Org o = d.org(c, orgId); o != null; o = d.org(c, o.parentId))
            for (Rule x : c.regulations) if (x.orgId == o.id) return x;
        return null;
    }

    Punch firstToday(int userId, int companyId, int status) {
        long start = Data.dayStart(System.currentTimeMillis());
        // The first punch in list order from today's local midnight.
        for (Punch p : d.punches) if (p.userId == userId && p.companyId == companyId && p.status == status && p.time >= start) return p;
        return null;
    }

    void attendance() {
        on("/daka/dakaInit.json", r -> {
            int count = 0;
            long ms = Data.monthStart(System.currentTimeMillis());
            for (Punch p : d.punches) if (p.userId == r.uid() && p.companyId == r.me.companyId && p.time >= ms) count++;
            // Today's ranks, or -1 where that kind of punch has not been made yet.
            Punch on = firstToday(r.uid(), r.me.companyId, 1), off = firstToday(r.uid(), r.me.companyId, 2);
            // An optional orgId picks another org's rule; otherwise the caller's own.
            return map("needDaka", r.me.needDaka, "dakaMonthCount", count, "onWorkRank", on == null ? -1 : on.rank,
                    "offWorkRank", off == null ? -1 : off.rank, "regulation", rule(r.me.companyId, r.s("orgId").isEmpty() ? r.me.orgId : r.i("orgId")));
        });
        on("/daka/daka.json", r -> { // status 1 on duty, 2 off duty
            int status = r.i("status");
            if (!r.me.needDaka) throw fail("您不需要打卡");
            if (status != 1 && status != 2) throw fail("打卡类型错误");
            Rule rule = rule(r.me.companyId, r.me.orgId);
            if (rule == null) throw fail("暂无匹配的签到规则");
            // A repeated punch of the same kind is stored again with the first one's rank.
            Punch first = firstToday(r.uid(), r.me.companyId, status), p = new Punch();
            p.userId = r.uid(); p.companyId = r.me.companyId; p.status = status; p.time = System.currentTimeMillis();
            p.location = r.s("location"); p.lat = Double.parseDouble(r.s("lat").isEmpty() ? "0" : r.s("lat"));
            p.lon = Double.parseDouble(r.s("lon").isEmpty() ? "0" : r.s("lon")); p.out = r.s("isOut").equals("true");
            p.rank = first == null ? 0 : first.rank;
            if (first == null) { // share of colleagues beaten: not yet in (on duty) / already gone (off duty)
                int others = 0, beaten = 0;
                for (Job j : d.jobs(r.me.companyId))
                    if (j != r.me && j.needDaka) {
                        others++;
                        // On duty, a colleague is beaten while still without an on-duty punch, and
                        // off duty once they have one; e.g. with 4 others and 1 already in, 3 are
                        // beaten.
                        if ((firstToday(j.p.userId, j.companyId, status) != null) == (status == 2)) beaten++;
                    }
                // Integer percent, rounded down: 3 of 4 gives 75, 2 of 3 gives 66; with nobody
                // else to compare, 100.
                p.rank = others == 0 ? 100 : beaten * 100 / others;
            }
            d.punches.add(p);
            LocalTime now = LocalTime.now();
            // The rule's times go through LocalTime.parse, so they must be in "HH:mm" form; being
            // late or early only changes the text.
            String msg = status == 1 ? "上班打卡成功" + (now.isAfter(LocalTime.parse(rule.onWorkTime)) ? "，您迟到了" : "")
                    : "下班打卡成功" + (now.isBefore(LocalTime.parse(rule.offWorkTime)) ? "，您早退了" : "");
            // The reply message stays fixed, while the details go in result.msg and the rank in
            // status.
            return ok(r, "打卡成功", map("msg", msg + (p.out ? "（外勤）" : ""), "status", p.rank));
        });
        on("/daka/gethistory.json", r -> {
            // Defaults to the caller, and only punches in the caller's company are listed.
            int uid = r.s("userId").isEmpty() ? r.uid() : r.i("userId");
            long from, to;
            try {
                from = Data.ms(LocalDate.parse(r.s("startDateStr")), "00:00");
                // Taking the next day's midnight makes the end date inclusive.
                to = nextDay(Data.ms(LocalDate.parse(r.s("endDateStr")), "00:00"));
            } catch (RuntimeException e) {
                // An empty or badly formed date, at either end, gives one message.
                throw fail("日期格式错误");
            }
            List<Object> l = new ArrayList<>();
            for (Punch p : d.punches)
                if (p.userId == uid && p.companyId == r.me.companyId && p.time >= from && p.time < to)
                    l.add(map("status", p.status, "signeDatetime", p.time, "location", p.location));
            return l;
        });
    }

    // ================= leave =================
    double used(Job me, int holidayId) {
        double n = 0;
        for (Leave l : d.holidayRecords)
            if (l.userId == me.p.userId && l.companyId == me.companyId && l.holidayId == holidayId
                    && (l.status.equals("审批中") || l.status.equals("审批通过"))) n += Double.parseDouble(l.duration);
        return n;
    }

    /**
     * Whole numbers lose their ".0": 2.0 gives "2", 1.5 gives "1.5".
     */
    static String num(double v) { return v == Math.rint(v) ? "" + (long) v : "" + v; }

    HolidayType type(int companyId, int id) {
        for (HolidayType t : d.company(companyId).holidays) if (t.holidayId == id) return t;
        return null;
    }

    /** A leave record of mine, or (not own) one I approve. */
    Leave leaveRecord(Req r, boolean own) {
        for (Leave l : d.holidayRecords)
            if (("" + l.id).equals(r.s("holidayRecordId")) && l.companyId == r.me.companyId
                    && (l.userId == r.uid() || !own && l.auditIds.contains(r.uid()))) return l;
        throw fail("请假记录不存在");
    }

    Map<String, Object> leave(Leave l) {
        HolidayType t = type(l.companyId, l.holidayId);
        Job agent = d.job(l.companyId, l.agentId);
        boolean done = l.status.equals("审批通过") || l.status.equals("审批不通过");
        List<Object> levels = new ArrayList<>(); // one approver per level
        for (int i = 0; i < l.auditIds.size(); i++) {
            Job a = d.job(l.companyId, l.auditIds.get(i));
            // Only the last approver carries a rejection.
            boolean no = i == l.auditIds.size() - 1 && l.status.equals("审批不通过");
            // Once decided, every level shows agreed except a rejecting last level. A cancelled
            // request shows cancelled everywhere. Otherwise the first level shows in review and
            // the rest waiting.
            String status = done ? (no ? "已驳回" : "已同意") : l.status.equals("取消申请") ? "已取消" : i == 0 ? "审批中" : "待审批";
            // Approvers with no job left are dropped; decision times are made up as one hour per
            // level after applying.
            if (a != null) levels.add(List.of(map("userName", a.p.name, "pictUrl", nn(a.p.avatar), "status", status,
                    "updateTime", done ? "" + (l.applyTime + (i + 1) * 3600000L) : null, "commit", done ? (no ? l.comment : "同意") : null)));
        }
        return map("id", l.id, "holidayName", t == null ? "" : t.name, "beginDateStr", "" + l.begin, "endDateStr", "" + l.end,
                "duration", l.duration, "agentUserName", agent == null ? "" : agent.p.name, "reason", l.reason, "pictUrl", l.pictUrl,
                "canModifyReason", l.status.equals("审批中"), "applyTime", "" + l.applyTime, "auditCommitVOs", levels, "status", l.status);
    }

    void leave() {
        on("/newholiday/getHoliday.json", r -> { // each type with the days left
            List<Object> l = new ArrayList<>();
            for (HolidayType t : d.company(r.me.companyId).holidays)
                l.add(map("name", t.name, "duration", num(Math.max(0, t.days - used(r.me, t.holidayId))), "holidayId", t.holidayId));
            return l;
        });
        on("/newholiday/holidayAudit.json", r -> {
            List<Object> l = new ArrayList<>();
            // Every colleague can be picked as an approver.
            for (Job j : d.jobs(r.me.companyId)) if (j != r.me) l.add(user(j, r.me, null));
            return l;
        });
        on("/newholiday/apply.json", r -> {
            HolidayType t = type(r.me.companyId, r.i("holidayId"));
            if (t == null) throw fail("请选择假期类型");
            // Only plain numbers such as "2" or "1.5" are read; anything else counts as 0 and is
            // rejected.
            double days = r.s("duration").matches("\\d+(\\.\\d+)?") ? Double.parseDouble(r.s("duration")) : 0;
            if (days <= 0) throw fail("请输入正确的请假天数");
            // The balance includes pending requests, so two pending requests cannot together go
            // over it.
            if (days > t.days - used(r.me, t.holidayId)) throw fail(t.name + "余额不足");
            Leave l = new Leave();
            try {
                // Month, day and hour may have one digit, while minutes need two.
                DateTimeFormatter f = DateTimeFormatter.ofPattern("y-M-d H:mm");
                l.begin = Data.ms(LocalDateTime.parse(r.s("beginDateStr"), f));
                l.end = Data.ms(LocalDateTime.parse(r.s("endDateStr"), f));
            } catch (RuntimeException e) {
                throw fail("请选择请假时间");
            }
            if (l.end < l.begin) throw fail("结束时间不能早于开始时间");
            // The approvers' order becomes the level order.
            l.auditIds = colleagues(r.me, r.ids("auditIds"));
            if (l.auditIds.isEmpty()) throw fail("请选择审批人");
            l.id = d.nextId++; l.userId = r.uid(); l.companyId = r.me.companyId; l.holidayId = t.holidayId;
            // The duration is stored through num(), e.g. "2.0" is kept as "2".
            l.duration = num(days); l.reason = r.s("reason"); l.agentId = r.i("agentId");
            l.applyTime = System.currentTimeMillis();
            if (r.files.get("file") != null) l.pictUrl = StubServer.save(r.files.get("file"));
            d.holidayRecords.add(l);
            return ok(r, "申请已提交", null);
        });
        on("/newholiday/record.json", r -> {
            List<Leave> l = new ArrayList<>();
            for (Leave x : d.holidayRecords) if (x.userId == r.uid() && x.companyId == r.me.companyId) l.add(x);
            // Newest request first.
            l.sort(Comparator.comparingLong((Leave x) -> x.applyTime).reversed());
            List<Object> out = new ArrayList<>();
            for (Leave x : page(l, r.i("pageNo"), r.i("pageSize"))) out.add(leave(x));
            return out;
        });
        on("/newholiday/singleRecord.json", r -> leave(leaveRecord(r, false)));
        on("/newholiday/holidayReasonModify.json", r -> {
            Leave l = leaveRecord(r, true);
            // The reason can change only while the request is under review.
            if (!l.status.equals("审批中")) throw fail("当前状态不能修改事由");
            if (r.s("reason").isEmpty()) throw fail("请输入请假事由");
            l.reason = r.s("reason"); return ok(r, "修改成功", null);
        });
        on("/newholiday/applyCancelHoliday.json", r -> {
            Leave l = leaveRecord(r, true);
            // Pending and approved requests can both be cancelled, and cancelling gives their days
            // back to used().
            if (l.status.equals("取消申请")) throw fail("该申请已取消");
            if (l.status.equals("审批不通过")) throw fail("该申请未通过，无需撤销");
            l.status = "取消申请"; return ok(r, "撤销成功", null);
        });
    }

    // ================= referral, feedback, salary =================
    Zhiwei zhiwei(int companyId, int id) {
        for (Zhiwei z : d.company(companyId).zhiwei) if (z.id == id) return z;
        return null;
    }

    void others() {
        // The company's positions, paged and wrapped under "list".
        on("/zhiwei/list.json", r -> map("list", page(d.company(r.me.companyId).zhiwei, r.i("pageNo"), r.i("pageSize"))));
        on("/rencai/neitui.json", r -> {
            Zhiwei z = zhiwei(r.me.companyId, r.i("zhiweiId"));
            if (z == null) throw fail("职位不存在");
            if (r.s("name").isEmpty()) throw fail("请输入被推荐人姓名");
            if (!r.s("mobile").matches("1\\d{10}")) throw fail("请输入正确的手机号");
            // The same mobile can be recommended once per position, whoever recommends it.
            for (Referral x : d.referrals) if (x.zhiweiId == z.id && x.mobile.equals(r.s("mobile"))) throw fail("该候选人已被推荐过");
            Referral x = new Referral();
            x.rencaiId = d.nextId++; x.userId = r.uid(); x.companyId = r.me.companyId; x.zhiweiId = z.id; x.name = r.s("name");
            x.sex = r.s("sex"); x.mobile = r.s("mobile"); x.remark = r.s("remark"); x.relation = r.s("relation");
            x.photo = r.files.get("file") == null ? "" : StubServer.save(r.files.get("file"));
            x.time = System.currentTimeMillis();
            d.referrals.add(x);
            return ok(r, "推荐成功", null);
        });
        on("/rencai/neituiLog.json", r -> { // each stage's status is its name, with "已" and a time once reached
            List<Object> l = new ArrayList<>();
            String[] stages = {"interview", "面试", "offer", "录用", "hire", "入职"};
            for (Referral x : d.referrals)
                if (x.userId == r.uid() && x.companyId == r.me.companyId) {
                    Map<String, Object> m = map("rencaiId", x.rencaiId, "postName", zhiwei(x.companyId, x.zhiweiId).name, "name", x.name,
                            "createTime", Data.fmt(x.time, "yyyy-MM-dd HH:mm"));
                    for (int i = 0; i < 3; i++) {
                        // progress holds the times of the stages reached, in order; e.g. one entry
                        // gives "已面试" with its time, and the later stages plain.
                        boolean reached = i < x.progress.size();
                        m.put(stages[2 * i] + "Status", (reached ? "已" : "") + stages[2 * i + 1]);
                        m.put(stages[2 * i] + "Time", reached ? x.progress.get(i) : "");
                    }
                    l.add(m);
                }
            // Newest first, taking list order as recording order; totalNum counts every record,
            // not just the page.
            Collections.reverse(l);
            return map("logs", page(l, r.i("pageNo"), r.i("pageSize")), "totalNum", l.size());
        });
        on("/feedbacksuggestion/feedback.json", r -> {
            // Needs a remark or at least one uploaded file under any name.
            if (r.s("remark").isEmpty() && r.files.isEmpty()) throw fail("请输入反馈内容");
            Feedback f = new Feedback();
            f.userId = r.uid(); f.companyId = r.me.companyId; f.remark = r.s("remark"); f.files = new ArrayList<>();
            // Only files named file1 to file8 are kept.
            for (int i = 1; i <= 8; i++) if (r.files.get("file" + i) != null) f.files.add(StubServer.save(r.files.get("file" + i)));
            f.time = System.currentTimeMillis();
            d.feedbacks.add(f);
            return ok(r, "感谢您的反馈", null);
        });
        on("/wacai/getUserToken.json", r -> d.wacai.getOrDefault(r.uid(), "")); // "" = not authorised yet
        // Any non-empty code is accepted, and each call makes a new token that replaces the stored
        // one.
        on("/wacai/getUserTokenByCode.json", r -> {
            if (r.s("code").isEmpty()) throw fail("授权码无效");
            String t = "wc" + UUID.randomUUID().toString().replace("-", "");
            d.wacai.put(r.uid(), t);
            return ok(r, "授权成功", t);
        });
    }
}
