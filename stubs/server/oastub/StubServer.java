/* Stand-in for the app's back end: one small HTTP server (the JDK's com.sun.net.httpserver, replies in JSON by Gson)
   answering every path ProtocolBill posts to with {"code","msg","result"} from in-memory state seeded by
   stubs/server/seed.json (system property oa.seed). It listens where the setting oa.server points
   (default http://127.0.0.1:8080), saves uploads and serves them back under /upload/, and prints each
   verification code it "sends". Tests run it in-process with start() / stop(). */
package oastub;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    /** One uploaded file of a multipart request. */
    static class Upload {
        final String name; final byte[] data;
        Upload(String name, byte[] data) { this.name = name; this.data = data; }
    }

    private static HttpServer server;
    private static ExecutorService pool;
    private static Api api;
    private static Path uploads;
    private static int saved;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("[oastub] listening on " + base());
    }

    /** Starts the server with fresh state read from the seed file. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        api = new Api(Data.load(Paths.get(System.getProperty("oa.seed", "stubs/server/seed.json"))));
        URI u = URI.create(base());
        server = HttpServer.create(new InetSocketAddress(u.getHost(), u.getPort() < 0 ? 80 : u.getPort()), 0);
        server.createContext("/", StubServer::handle);
        pool = Executors.newFixedThreadPool(4);
        server.setExecutor(pool);
        server.start();
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        pool.shutdownNow();
        server = null;
    }

    /** The server root, from the setting oa.server, without a trailing slash. */
    public static String base() {
        return System.getProperty("oa.server", "http://127.0.0.1:8080").replaceAll("/+$", "");
    }

    /** The last verification code issued for a mobile (also printed), or null. */
    public static String lastCode(String mobile) {
        synchronized (api) {
            return api.d.issued.get(mobile);
        }
    }

    /** The text of the last feedback received, then the addresses of its pictures; null when none. */
    public static List<String> lastFeedback() {
        synchronized (api) {
            if (api.d.feedbacks.isEmpty()) return null;
            Data.Feedback f = api.d.feedbacks.get(api.d.feedbacks.size() - 1);
            List<String> l = new ArrayList<>(List.of(f.remark));
            l.addAll(f.files);
            return l;
        }
    }

    /** Where uploads are saved: system property oa.upload, else a temporary folder. */
    public static synchronized Path uploadDir() throws IOException {
        if (uploads == null) {
            String p = System.getProperty("oa.upload");
            uploads = p == null ? Files.createTempDirectory("oastub-upload") : Files.createDirectories(Paths.get(p));
        }
        return uploads;
    }

    /** Saves an upload and returns the URL it is served at. */
    static synchronized String save(Upload u) {
        String ext = u.name.replaceAll(".*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
        String name = "f" + System.currentTimeMillis() + "_" + (++saved) + ext;
        try {
            Files.write(uploadDir().resolve(name), u.data);
        } catch (IOException e) {
            throw Api.fail("文件保存失败");
        }
        return base() + "/upload/" + name;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/upload/")) {
                Path f = uploadDir().resolve(path.substring(8)).normalize();
                if (f.getParent().equals(uploadDir()) && Files.isRegularFile(f)) {
                    String type = Files.probeContentType(f);
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f));
                } else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/card/")) {
                card(ex, path.substring(6).split("/"));
                return;
            }
            Map<String, String> form = new HashMap<>();
            Map<String, Upload> files = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), form);
            byte[] body = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(ct == null ? "" : ct);
            if (ct != null && ct.startsWith("multipart/form-data") && b.find()) multipart(body, b.group(1), form, files);
            else parseQuery(new String(body, StandardCharsets.UTF_8), form);
            Object[] r;
            try {
                r = api.call(path, form, files);
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = new Object[]{500, "服务器错误", null};
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", r[0]);
            reply.put("msg", r[1]);
            reply.put("result", r[2]);
            send(ex, 200, "application/json;charset=UTF-8", new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** The visiting-card page (UserModel.visitingCardUrl): /card/{companyId}/{userId}. */
    private static void card(HttpExchange ex, String[] ids) throws IOException {
        Data.Job j = null;
        synchronized (api) {
            if (ids.length == 2 && ids[0].matches("\\d+") && ids[1].matches("\\d+")) j = api.d.job(Integer.parseInt(ids[0]), Integer.parseInt(ids[1]));
            if (j == null) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(j.p.name) + "的名片</title></head><body>"
                    + "<h2>" + esc(j.p.name) + "</h2><p>" + esc(api.d.company(j.companyId).companyName) + " · " + esc(j.postName)
                    + "</p><p>手机：" + esc(j.p.mobile) + "</p><p>邮箱：" + esc(j.p.email) + "</p></body></html>";
            send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void parseQuery(String q, Map<String, String> form) {
        if (q == null || q.isEmpty()) return;
        for (String kv : q.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) form.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    /** multipart/form-data: text parts go to form, file parts with content to files. */
    private static void multipart(byte[] body, String boundary, Map<String, String> form, Map<String, Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start), head = indexOf(body, blank, start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (name.find()) {
                if (!file.find()) form.put(name.group(1), new String(data, StandardCharsets.UTF_8));
                else if (data.length > 0) files.put(name.group(1), new Upload(file.group(1), data));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
