/*
 * Stand-in for the guide server that the app asks through net/HttpUrl (channels, programmes, hot
 * lists, time, IP info, update check, download config, QR code, ad config) and for the files it
 * names (ad pictures, APKs). One small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver)
 * that computes each answer from its data files (server/*.json on the class path) and the request.
 */
package guideserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.entity.ProgramGroup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GuideServer {
    private static final String DATA = "/server/";
    private static final String FILES = "/files/";

    private final HttpServer mServer;
    private final ExecutorService mExecutor;

    private GuideServer(HttpServer server, ExecutorService executor) {
        mServer = server;
        mExecutor = executor;
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static GuideServer start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "guide-server");
                thread.setDaemon(true);
                return thread;
            });
            GuideServer guideServer = new GuideServer(server, executor);
            server.createContext("/", guideServer::handle);
            server.setExecutor(executor);
            server.start();
            return guideServer;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    /** Runs the server alone: an optional port argument, else a free port. */
    public static void main(String[] args) {
        GuideServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Guide server stand-in at " + server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            if (path.startsWith(FILES)) {
                byte[] file = resource(path.substring(1));
                if (file == null) {
                    send(exchange, 404, null, new byte[0]);
                } else {
                    send(exchange, 200, path.endsWith(".png") ? "image/png"
                            : "application/vnd.android.package-archive", file);
                }
                return;
            }
            switch (path) {
                case "/api/channels":
                    channels(exchange);
                    return;
                case "/api/programs":
                    send(exchange, 200, "application/x-protobuf", programs(query.get("channelId"), query.get("date")));
                    return;
                case "/api/recommend/hotChannel":
                    json(exchange, hot());
                    return;
                case "/time":
                    json(exchange, new JSONObject().fluentPut("stime", String.valueOf(System.currentTimeMillis())));
                    return;
                case "/ipInfo":
                    json(exchange, ipInfo(exchange.getRemoteAddress().getAddress().getHostAddress()));
                    return;
                case "/api/update/new_version":
                    json(exchange, update(exchange.getRequestHeaders().getFirst("appVerCode"), base));
                    return;
                case "/api/proApp/config":
                    json(exchange, download(exchange.getRequestHeaders().getFirst("appVerCode")));
                    return;
                case "/api/proApp/qrcode":
                    json(exchange, qrCode(exchange.getRequestHeaders().getFirst("uuid")));
                    return;
                case "/api/v16/ad/config":
                    json(exchange, ads(query.get("type"), base));
                    return;
                default:
                    send(exchange, 404, null, new byte[0]);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, null, new byte[0]);
        }
    }

    /** The categories as ChannelGroupProto, with an ETag so a client cache gets a 304. */
    private void channels(HttpExchange exchange) throws IOException {
        ChannelGroup.ChannelGroupProto.Builder proto = ChannelGroup.ChannelGroupProto.newBuilder().setErrCode(0);
        for (Object item : JSON.parseArray(text("channels.json"))) {
            JSONObject category = (JSONObject) item;
            ChannelGroup.Category.Builder builder = ChannelGroup.Category.newBuilder()
                    .setName(category.getString("name")).setType(category.getString("type"));
            for (Object channel : category.getJSONArray("channels")) {
                builder.addChannels(ChannelGroup.Channel.newBuilder()
                        .setId(((JSONObject) channel).getString("id")).setName(((JSONObject) channel).getString("name")));
            }
            proto.addData(builder);
        }
        byte[] body = proto.build().toByteArray();
        String etag = "\"" + md5(body) + "\"";
        exchange.getResponseHeaders().set("ETag", etag);
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            send(exchange, 304, null, new byte[0]);
        } else {
            send(exchange, 200, "application/x-protobuf", body);
        }
    }

    /** The channel's programmes of the day (yyyyMMdd) in epoch seconds; none outside its days. */
    private byte[] programs(String channelId, String date) {
        JSONObject data = JSON.parseObject(text("programs.json"));
        JSONObject channel = data.getJSONObject("channels").getJSONObject(channelId);
        ProgramGroup.ProgramChannel.Builder programs = ProgramGroup.ProgramChannel.newBuilder().setId(channelId);
        ZoneId zone = TimeZone.getDefault().toZoneId();
        LocalDate day = LocalDate.parse(date, DateTimeFormatter.BASIC_ISO_DATE);
        long offset = ChronoUnit.DAYS.between(today(zone), day);
        if (channel != null && offset >= data.getIntValue("firstDay")
                && offset <= (channel.containsKey("lastDay") ? channel.getIntValue("lastDay") : data.getIntValue("lastDay"))) {
            List<JSONObject> shown = new ArrayList<>();
            for (Object item : channel.getJSONArray("programs")) {
                JSONArray weekdays = ((JSONObject) item).getJSONArray("weekdays");
                if (weekdays == null || weekdays.contains(day.getDayOfWeek().getValue())) {
                    shown.add((JSONObject) item);
                }
            }
            for (int i = 0; i < shown.size(); i++) {
                long end = i + 1 < shown.size() ? seconds(day, shown.get(i + 1).getString("start"), zone)
                        : day.plusDays(1).atStartOfDay(zone).toEpochSecond();
                programs.addPrograms(ProgramGroup.Program.newBuilder().setName(shown.get(i).getString("name"))
                        .setStartTime(seconds(day, shown.get(i).getString("start"), zone)).setEndTime(end));
            }
        }
        return ProgramGroup.ProgramGroupProto.newBuilder().setErrCode(0).setData(programs).build().toByteArray();
    }

    /** The hot, prime-time and weekend lists, named from the channels, weekend times this week. */
    private JSONObject hot() {
        Map<String, String> names = new HashMap<>();
        for (Object category : JSON.parseArray(text("channels.json"))) {
            for (Object channel : ((JSONObject) category).getJSONArray("channels")) {
                names.put(((JSONObject) channel).getString("id"), ((JSONObject) channel).getString("name"));
            }
        }
        JSONObject data = JSON.parseObject(text("hot.json"));
        ZoneId zone = TimeZone.getDefault().toZoneId();
        LocalDate today = today(zone);
        JSONObject hot = new JSONObject();
        for (String list : new String[]{"rebotuijian", "primetime", "zhoumorebo"}) {
            JSONArray items = new JSONArray();
            for (Object entry : data.getJSONArray(list)) {
                JSONObject source = (JSONObject) entry;
                JSONObject item = new JSONObject().fluentPut("channelId", source.getString("channelId"))
                        .fluentPut("channelName", names.get(source.getString("channelId")));
                if (source.containsKey("programName")) {
                    item.put("programName", source.getString("programName"));
                } else {
                    JSONArray programs = new JSONArray();
                    for (Object program : source.getJSONArray("programs")) {
                        JSONObject p = (JSONObject) program;
                        LocalDate day = today.with(DayOfWeek.of(p.getIntValue("weekday")));
                        programs.add(new JSONObject().fluentPut("time", seconds(day, p.getString("time"), zone))
                                .fluentPut("name", p.getString("name")));
                    }
                    item.put("programs", programs);
                }
                items.add(item);
            }
            hot.put(list, items);
        }
        return hot;
    }

    /** The caller's address with the geo of the first area whose prefix it starts with. */
    private JSONObject ipInfo(String remote) {
        for (Object item : JSON.parseObject(text("ipinfo.json")).getJSONArray("areas")) {
            JSONObject area = (JSONObject) item;
            if (remote.startsWith(area.getString("prefix"))) {
                return new JSONObject().fluentPut("remote", remote).fluentPut("geo", area.getString("geo"))
                        .fluentPut("desc", area.getString("desc"))
                        .fluentPut("curtime", String.valueOf(System.currentTimeMillis()));
            }
        }
        return new JSONObject().fluentPut("remote", remote);
    }

    /** The version of the data for an older appVerCode, with its file's size and MD5; else "msg". */
    private JSONObject update(String appVerCode, String base) {
        JSONObject version = JSON.parseObject(text("update.json"));
        int code = versionCode(appVerCode, Integer.MAX_VALUE);
        JSONObject data = new JSONObject();
        if (code < version.getIntValue("versionCode")) {
            byte[] file = resource(FILES.substring(1) + version.getString("file"));
            data.fluentPut("version", version.getString("version")).fluentPut("versionCode", version.getIntValue("versionCode"))
                    .fluentPut("message", version.getString("message"))
                    .fluentPut("url", base + FILES + version.getString("file"))
                    .fluentPut("fileSize", file.length).fluentPut("fileMd5", md5(file))
                    .fluentPut("forceUpdate", code < version.getIntValue("forceUpdateBelow"));
        } else {
            data.put("msg", version.getString("latestMessage"));
        }
        JSONArray actions = new JSONArray();
        actions.add(new JSONObject().fluentPut("data", data));
        return new JSONObject().fluentPut("errcode", 0).fluentPut("actions", actions);
    }

    /** The download config: the audit flag is on only for a version under review. */
    private JSONObject download(String appVerCode) {
        JSONObject config = JSON.parseObject(text("download.json"));
        boolean audit = config.getJSONArray("auditVersionCodes").contains(versionCode(appVerCode, -1));
        return new JSONObject().fluentPut("errCode", 0).fluentPut("data", new JSONObject().fluentPut("audit", audit));
    }

    /** The contact QR code, carrying the caller's uuid header when it has one. */
    private JSONObject qrCode(String uuid) {
        JSONObject qr = JSON.parseObject(text("qrcode.json"));
        String code = qr.getString("qrcode") + (uuid == null ? "" : "?uuid=" + uuid);
        return new JSONObject().fluentPut("errCode", qr.getString("errCode"))
                .fluentPut("data", new JSONObject().fluentPut("qrcode", code));
    }

    /** The ad groups whose types the request lists (type=1,2,9), under their keys. */
    private JSONObject ads(String types, String base) {
        Set<Integer> requested = new HashSet<>();
        for (String type : types.split(",")) {
            requested.add(Integer.parseInt(type.trim()));
        }
        JSONObject data = new JSONObject();
        for (Object item : JSON.parseObject(text("ads.json")).getJSONArray("groups")) {
            JSONObject group = (JSONObject) item;
            if (requested.contains(group.getIntValue("type"))) {
                data.put(group.getString("key"), withFiles(group.get("value"), base));
            }
        }
        return new JSONObject().fluentPut("errCode", 0).fluentPut("data", data);
    }

    /** Turns each "/files/..." string into a URL on this server; an apkUrl gets apkMD5 and apkSize. */
    private Object withFiles(Object node, String base) {
        if (node instanceof JSONArray) {
            JSONArray array = (JSONArray) node;
            for (int i = 0; i < array.size(); i++) {
                array.set(i, withFiles(array.get(i), base));
            }
        } else if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            for (String key : new ArrayList<>(object.keySet())) {
                Object value = object.get(key);
                if (key.equals("apkUrl") && value instanceof String) {
                    byte[] file = resource(((String) value).substring(1));
                    object.put("apkMD5", md5(file));
                    object.put("apkSize", String.valueOf(file.length));
                }
                object.put(key, withFiles(value, base));
            }
        } else if (node instanceof String && ((String) node).startsWith(FILES)) {
            return base + node;
        }
        return node;
    }

    private static int versionCode(String header, int missing) {
        try {
            return Integer.parseInt(header);
        } catch (NumberFormatException e) {
            return missing;
        }
    }

    private static LocalDate today(ZoneId zone) {
        return Instant.ofEpochMilli(System.currentTimeMillis()).atZone(zone).toLocalDate();
    }

    private static long seconds(LocalDate day, String time, ZoneId zone) {
        return day.atTime(LocalTime.parse(time)).atZone(zone).toEpochSecond();
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static String text(String name) {
        return new String(resource(name), StandardCharsets.UTF_8);
    }

    /** A data file from the class path under server/, or null when there is none. */
    private static byte[] resource(String name) {
        try (InputStream in = GuideServer.class.getResourceAsStream(DATA + name)) {
            if (in == null) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String md5(byte[] bytes) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void json(HttpExchange exchange, JSONObject body) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
