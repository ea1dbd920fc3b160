/* Part of the back-end stand-in (see StubServer): the in-memory state, read from seed.json, and time helpers. */
package oastub;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

class Data {
    static class Company { int companyId; String companyName; List<Org> orgs; List<HolidayType> holidays; List<Zhiwei> zhiwei; List<Rule> regulations; }
    static class Org { int id; String name; int parentId; }
    static class HolidayType { int holidayId; String name; double days; }
    static class Zhiwei { int id; String name, workPlace, workyearStr, educationStr, salaryLevelStr, bouns; }
    static class Rule { int orgId; double lon, lat, distince; String onWorkTime, offWorkTime; }
    static class Person { int userId; String name, nickname, sex, mobile, password, email, qq, birthday, horoscope, avatar; int birthType; List<Job> jobs; }
    static class Job {
        int companyId, orgId, managerId; String no, postName, position, entrantDate; boolean needDaka = true;
        List<Integer> linkmen = new ArrayList<>(); Map<String, Object> appSetup; transient Person p;
    }
    /** A message; group 1 work assistant, 2 company, 3 system. userId 0 = everyone of the company. */
    static class Msg {
        String id, typeId, title, content, note, url, state = "2", stateDes = "", at; int companyId, userId, kind = 5, contenttype = 2, daysAgo;
        transient int group, subjectId, month; transient long time; transient boolean info;
    }
    static class Sched {
        int id, userId, companyId; String content, location, note, isAllDay = "-1", isPrivate = "2", isToDo = "-1", remindDay = "8", repeatStatus = "1", from = "app", syncId;
        List<Integer> userIds = new ArrayList<>(); long begin, end, remindTime; int day; String at, to;
    }
    static class Share { int id, userId, companyId, shareType; long begin, end, createTime; List<Integer> scheduleIds = new ArrayList<>(), userIds = new ArrayList<>(); }
    static class Todo { int id, userId, state = 1; String content, advancedMinutes = "0", at; long remindTimeS, createTimeS, finishTimeS; int day; }
    static class Leave {
        int id, userId, companyId, holidayId, agentId; String duration, reason, pictUrl = "", status = "审批中", comment = "", from, to;
        List<Integer> auditIds = new ArrayList<>(); long begin, end, applyTime;
    }
    static class Punch { int userId, companyId, status, rank; long time; String location; double lat, lon; boolean out; }
    /** A referral; progress holds the times ("yyyy-MM-dd HH:mm") of the interview, offer and hire reached so far. at = seeded time. */
    static class Referral { int rencaiId, userId, companyId, zhiweiId; String name, sex, mobile, remark, relation, photo, at; long time; List<String> progress = new ArrayList<>(); }
    static class Feedback { int userId, companyId; String remark; List<String> files; long time; }

    List<Company> companies = new ArrayList<>();
    List<Person> users = new ArrayList<>();
    List<Msg> workMsgs, companyMsgs, systemMsgs, msgs = new ArrayList<>();
    List<Sched> schedules = new ArrayList<>();
    List<Share> shares = new ArrayList<>();
    List<Todo> todos = new ArrayList<>();
    List<Leave> holidayRecords = new ArrayList<>();
    transient List<Punch> punches = new ArrayList<>();
    List<Referral> referrals = new ArrayList<>();
    transient List<Feedback> feedbacks = new ArrayList<>();
    transient Map<String, Job> tokens = new HashMap<>();
    transient Map<String, String> codes = new HashMap<>(), issued = new HashMap<>();
    transient Map<Integer, Set<String>> read = new HashMap<>();
    transient Map<Integer, String> wacai = new HashMap<>();
    transient int nextId = 1000;

    static final ZoneId Z = ZoneId.systemDefault();

    static Data load(Path seed) throws IOException {
        Data d = new Gson().fromJson(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), Data.class);
        for (Person p : d.users)
            for (Job j : p.jobs) { j.p = p; if (j.linkmen == null) j.linkmen = new ArrayList<>(); }
        LocalDate today = LocalDate.now();
        int g = 1;
        for (List<Msg> l : List.of(d.workMsgs, d.companyMsgs, d.systemMsgs)) {
            for (Msg m : l) { m.group = g; m.time = ms(today.minusDays(m.daysAgo), m.at); d.msgs.add(m); }
            g++;
        }
        for (Sched s : d.schedules) {
            s.id = d.nextId++;
            s.begin = ms(today.plusDays(s.day), s.at);
            s.end = ms(today.plusDays(s.day), s.to);
            s.remindTime = s.begin;
        }
        for (Share s : d.shares) { s.id = d.nextId++; s.createTime = System.currentTimeMillis(); }
        for (Todo t : d.todos) {
            t.id = d.nextId++;
            long at = ms(today.plusDays(t.day), t.at.isEmpty() ? "08:00" : t.at);
            t.createTimeS = ms(today.plusDays(t.day), "08:00");
            t.remindTimeS = t.at.isEmpty() ? 0 : at;
            if (t.state == 2) t.finishTimeS = at;
        }
        for (Leave l : d.holidayRecords) {
            l.id = d.nextId++;
            l.begin = ms(LocalDate.parse(l.from), "00:00");
            l.end = ms(LocalDate.parse(l.to), "23:59");
            l.applyTime = l.begin - 3 * 86400000L;
        }
        for (Referral x : d.referrals) { x.rencaiId = d.nextId++; x.time = ms(LocalDateTime.parse(x.at, DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))); }
        d.makeCelebrations(today);
        return d;
    }

    /** Work messages computed from the employees' dates: this month's birthdays and work anniversaries. */
    void makeCelebrations(LocalDate today) {
        long first = ms(today.withDayOfMonth(1), "09:00");
        for (Company c : companies) {
            boolean any = false;
            for (Job j : jobs(c.companyId)) any |= LocalDate.parse(j.p.birthday).getMonth() == today.getMonth();
            Msg b = new Msg();
            b.id = "" + nextId++; b.companyId = c.companyId; b.typeId = "9"; b.contenttype = 3; b.info = true;
            b.title = today.getMonthValue() + "月寿星"; b.note = "生日祝福"; b.content = ""; b.group = 1; b.time = first; b.month = today.getMonthValue();
            if (any) msgs.add(b);
            for (Job j : jobs(c.companyId)) {
                LocalDate e = LocalDate.parse(j.entrantDate);
                int years = today.getYear() - e.getYear();
                if (e.getMonthValue() != today.getMonthValue() || years < 1) continue;
                Msg m = new Msg();
                m.id = "" + nextId++; m.companyId = c.companyId; m.typeId = "8"; m.contenttype = 3; m.info = true; m.subjectId = j.p.userId;
                m.title = j.p.name + "入职" + years + "周年"; m.note = "司龄"; m.content = ""; m.group = 1;
                m.time = Math.min(System.currentTimeMillis(), ms(e.withYear(today.getYear()), "09:00"));
                msgs.add(m);
            }
        }
    }

    List<Job> jobs(int companyId) {
        List<Job> r = new ArrayList<>();
        for (Person p : users) for (Job j : p.jobs) if (j.companyId == companyId) r.add(j);
        return r;
    }

    Job job(int companyId, int userId) {
        for (Job j : jobs(companyId)) if (j.p.userId == userId) return j;
        return null;
    }

    Person person(String mobile) {
        for (Person p : users) if (p.mobile.equals(mobile)) return p;
        return null;
    }

    Company company(int id) {
        for (Company c : companies) if (c.companyId == id) return c;
        return null;
    }

    Org org(Company c, int id) {
        for (Org o : c.orgs) if (o.id == id) return o;
        return null;
    }

    Map<String, Object> setup(Job j) {
        if (j.appSetup == null) {
            Map<String, Object> s = new LinkedHashMap<>();
            for (String k : new String[]{"allMsg", "toDoMsg", "workAssistant", "companyMsg", "systemMsg", "msgSound", "msgVibration",
                    "scheduleNoticle", "scheduleSound", "scheduleVibration", "goToWork", "offToWork"}) s.put(k, 1);
            s.put("quiteHours", 0);
            s.put("remindTime", "9:00");
            s.put("remindSetting", new ArrayList<>(List.of(1, 2, 3, 4, 5)));
            j.appSetup = s;
        }
        return j.appSetup;
    }

    Set<String> read(int userId) { return read.computeIfAbsent(userId, k -> new HashSet<>()); }

    // ---- time helpers (the device's zone, as the app's DateUtil uses) ----
    static long ms(LocalDate d, String hhmm) { return ms(d.atTime(LocalTime.parse(hhmm.length() == 4 ? "0" + hhmm : hhmm))); }
    static long ms(LocalDateTime t) { return t.atZone(Z).toInstant().toEpochMilli(); }
    static LocalDateTime time(long ms) { return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), Z); }
    static LocalDate date(long ms) { return time(ms).toLocalDate(); }
    static long dayStart(long ms) { return ms(date(ms).atStartOfDay()); }
    static long monthStart(long ms) { return ms(date(ms).withDayOfMonth(1).atStartOfDay()); }
    static long nextMonth(long ms) { return ms(date(ms).withDayOfMonth(1).plusMonths(1).atStartOfDay()); }
    static String fmt(long ms, String pattern) { return time(ms).format(DateTimeFormatter.ofPattern(pattern)); }
}
