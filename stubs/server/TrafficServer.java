// Stand-in server (JDK only) for the hosts the app talks to and that can't be had here: the traffic portal
// (traffic.example:9002, /TP/traffic), the app downloads (/app/android) and the weather service (port 80).
// Users live in memory, seeded from users.txt; violations.txt and weather.txt are its data; the "SMS" that
// carries a new password is printed on the console.
// Start: java stubs/server/TrafficServer.java stubs/server   (the hosts file beside it points the names here)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class TrafficServer {

    static final int ID = 0, NAME = 1, MOBILE = 2, PASSWORD = 3, CAR_NO = 4, CAR_TYPE = 5, VIN = 6;
    static final Map<String, String[]> users = new HashMap<>();
    static final SecureRandom random = new SecureRandom();
    static Path dir;
    static List<String> violations;
    static List<String> weather;
    static int accesses;

    public static void main(String[] args) throws IOException {
        dir = Path.of(args.length > 0 ? args[0] : ".");
        for (String line : Files.readAllLines(dir.resolve("users.txt"))) {
            String[] user = line.split("\t", -1);
            users.put(user[ID], user);
        }
        violations = Files.readAllLines(dir.resolve("violations.txt"));
        weather = Files.readAllLines(dir.resolve("weather.txt"));
        for (int port : new int[] {9002, 80}) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/TP/traffic/t/", TrafficServer::portal);
            server.createContext("/app/android/", TrafficServer::download);
            server.createContext("/weather_mini", TrafficServer::weather);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
        }
        System.out.println("TrafficServer ready on 127.0.0.1:9002 and :80");
    }

    static synchronized void portal(HttpExchange ex) throws IOException {
        Map<String, String> p = params(ex);
        String[] user = users.get(p.get("idCard"));
        String answer;
        switch (ex.getRequestURI().getPath().substring("/TP/traffic/t/".length())) {
            case "register":
                if (user != null) {
                    answer = fail("该身份证号已注册");
                } else {
                    user = new String[] {p.get("idCard"), p.get("name"), p.get("mobile"), "", "", "", ""};
                    users.put(user[ID], user);
                    sendPassword(user);
                    answer = ok("注册成功，密码已发送到您的手机");
                }
                break;
            case "login":
                if (user == null) {
                    answer = fail("该身份证号未注册");
                } else if (!user[PASSWORD].equals(p.get("password"))) {
                    answer = fail("密码错误");
                } else {
                    answer = String.format("{\"statusCode\":\"00\",\"statusMsg\":\"登录成功\",\"user\":{\"idCard\":%s,"
                            + "\"name\":%s,\"mobile\":%s,\"carNo\":%s,\"carType\":%s,\"vin\":%s}}", q(user[ID]),
                            q(user[NAME]), q(user[MOBILE]), q(user[CAR_NO]), q(user[CAR_TYPE]), q(user[VIN]));
                }
                break;
            case "binding":
                if (user == null) {
                    answer = fail("该身份证号未注册");
                } else {
                    user[CAR_NO] = p.get("carNo");
                    user[CAR_TYPE] = p.get("carType");
                    user[VIN] = p.get("vin");
                    answer = ok("绑定成功");
                }
                break;
            case "changePassword":
                if (user == null || !user[PASSWORD].equals(p.get("oldPwd"))) {
                    answer = fail("原密码错误");
                } else if (!p.get("newPwd").equals(p.get("confirmPwd"))) {
                    answer = fail("两次输入的新密码不一致");
                } else {
                    user[PASSWORD] = p.get("newPwd");
                    answer = ok("密码修改成功");
                }
                break;
            case "forgetPassword":
                if (user == null || !user[NAME].equals(p.get("name")) || !user[MOBILE].equals(p.get("mobile"))) {
                    answer = fail("姓名、身份证号与手机号不符");
                } else {
                    sendPassword(user);
                    answer = ok("新密码已发送到您的手机");
                }
                break;
            case "illegalCount":
                String car = (user == null ? "" : user[CAR_NO]) + "\t";
                long total = violations.stream().filter(v -> v.startsWith(car)).count();
                answer = "{\"statusCode\":\"00\",\"total\":" + total + "}";
                break;
            case "access":
                if ("android".equals(p.get("os"))) {
                    accesses++;
                }
                answer = "{\"statusCode\":\"00\",\"total\":" + accesses + "}";
                break;
            default:
                send(ex, 404, "{}");
                return;
        }
        send(ex, 200, answer);
    }

    static void weather(HttpExchange ex) throws IOException {
        String key = params(ex).get("citykey") + "\t";
        String answer = "{\"status\":1002,\"desc\":\"invalid-citykey\"}";
        for (String line : weather) {
            if (line.startsWith(key)) {
                String[] city = line.split("\t");
                answer = "{\"status\":1000,\"desc\":\"OK\",\"data\":{\"city\":" + q(city[1]) + ",\"forecast\":" + city[2] + "}}";
            }
        }
        send(ex, 200, answer);
    }

    // the packages and version.json, with Range requests: 206 from the offset, 416 when it starts at the end
    static void download(HttpExchange ex) throws IOException {
        Path file = dir.resolve(ex.getRequestURI().getPath().substring(1)).normalize();
        if (!file.startsWith(dir.resolve("app")) || !Files.isRegularFile(file)) {
            send(ex, 404, "{}");
            return;
        }
        long length = Files.size(file), start = 0;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null) {
            start = Long.parseLong(range.substring("bytes=".length(), range.indexOf('-')));
            if (start >= length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (length - 1) + "/" + length);
        }
        ex.sendResponseHeaders(range == null ? 200 : 206, length - start);
        try (RandomAccessFile in = new RandomAccessFile(file.toFile(), "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(start);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
    }

    static void sendPassword(String[] user) {
        user[PASSWORD] = String.format("%06d", random.nextInt(1000000));
        System.out.printf("[短信] 发往 %s: 您的交警助手登录密码为 %s%n", user[MOBILE], user[PASSWORD]);
    }

    static Map<String, String> params(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = new HashMap<>();
        for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return p;
    }

    static String ok(String msg) {
        return "{\"statusCode\":\"00\",\"statusMsg\":" + q(msg) + "}";
    }

    static String fail(String msg) {
        return "{\"statusCode\":\"01\",\"statusMsg\":" + q(msg) + "}";
    }

    static String q(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
