package sdkserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valvozo.gamesdk.tools.GameSignUtils;
import com.valvozo.gamesdk.tools.Md5Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game SDK's server: every URL of ApiUrls on 127.0.0.1, state in memory. Each
 * POST must carry "signature", the MD5 of its other parameters sorted and joined as GameSignUtils
 * joins them. Answers are {"error":N,"msg":"..","data":..}.
 */
public class SdkServer {
    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private final Map<String, List<Map<String, String>>> received = new HashMap<>();
    private int counter = 0;

    static class User {
        String userId;
        String userName;
        String password = "";
        String loginToken;
        String sessionToken;
        String googleId;
        String facebookId;
    }

    static class Order {
        String userId;
        String productId;
        boolean paid;
    }

    static class Failure extends Exception {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The parameters of each request to this path that the server accepted, oldest first.
     */
    public synchronized List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = received.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<>(list);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        try {
            if (path.startsWith("img/")) {
                reply(exchange, "image/png", readAll(SdkServer.class.getResourceAsStream(path.substring(4))));
            } else if (path.startsWith("sdk/protocol/") || path.startsWith("page/")) {
                String title = path.substring(path.lastIndexOf('/') + 1);
                reply(exchange, "text/html; charset=utf-8", ("<html><head><title>" + title + "</title></head><body><h1>"
                        + title + "</h1></body></html>").getBytes("UTF-8"));
            } else {
                Map<String, String> params = parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8"));
                JsonObject answer = new JsonObject();
                try {
                    checkSignature(params);
                    Object data = handle(path, params);
                    synchronized (this) {
                        if (!received.containsKey(path)) {
                            received.put(path, new ArrayList<Map<String, String>>());
                        }
                        received.get(path).add(params);
                    }
                    answer.addProperty("error", 0);
                    answer.addProperty("msg", "ok");
                    answer.add("data", gson.toJsonTree(data));
                } catch (Failure failure) {
                    answer.addProperty("error", failure.code);
                    answer.addProperty("msg", failure.getMessage());
                    answer.addProperty("data", "");
                }
                reply(exchange, "application/json; charset=utf-8", answer.toString().getBytes("UTF-8"));
            }
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        }
    }

    private synchronized Object handle(String path, Map<String, String> params) throws Failure {
        switch (path) {
            case "sdk/index/initgame": {
                Map<String, Object> advert = new HashMap<>();
                advert.put("adurl", baseUrl() + "img/splash.png");
                advert.put("showadtype", 1);
                Map<String, Object> data = new HashMap<>();
                data.put("advert", advert);
                return data;
            }
            case "sdk/user/quiturl": {
                Map<String, String> data = new HashMap<>();
                data.put("key", baseUrl() + "img/exit.png");
                data.put("value", baseUrl() + "page/more");
                return data;
            }
            case "sdk/user/gettoken":
                return login(getToken(params));
            case "sdk/user/tokenlogin": {
                User user = knownUser(params.get("user_id"), params.get("login_token"));
                user.sessionToken = newToken();
                return loginModel(user, false);
            }
            case "sdk/user/bindstatus": {
                User user = knownUser(params.get("user_id"), params.get("login_token"));
                Map<String, Boolean> data = new HashMap<>();
                data.put("facebook_bind", user.facebookId != null);
                data.put("google_bind", user.googleId != null);
                return data;
            }
            case "sdk/user/bind":
                bind(knownUser(params.get("user_id"), params.get("login_token")), params);
                return "";
            case "sdk/report/charbase":
            case "sdk/report/point":
            case "sdk/report/item":
                knownUser(params.get("user_id"), params.get("login_token"));
                return "";
            case "sdk/order/order": {
                Order order = new Order();
                order.userId = knownUser(params.get("user_id"), params.get("login_token")).userId;
                order.productId = params.get("cp_product_id");
                String orderSn = "SN" + (100000 + ++counter);
                orders.put(orderSn, order);
                Map<String, String> data = new HashMap<>();
                data.put("order_sn", orderSn);
                return data;
            }
            case "service/paycenter.google/notify": {
                Order order = orders.get(params.get("order_sn"));
                if (order == null || isEmpty(params.get("purchase_token"))) {
                    throw new Failure(3001, "订单不存在");
                }
                order.paid = true;
                Map<String, String> data = new HashMap<>();
                data.put("order_sn", params.get("order_sn"));
                data.put("status", "paid");
                return data;
            }
            default:
                throw new Failure(404, "接口不存在");
        }
    }

    private User getToken(Map<String, String> params) throws Failure {
        String loginExt = params.get("login_ext");
        switch (params.get("login_type")) {
            case "1": {
                if (isEmpty(loginExt)) {
                    User user = newUser("guest");
                    user.password = newToken().substring(0, 8);
                    return user;
                }
                JsonObject account = JsonParser.parseString(loginExt).getAsJsonObject();
                User user = users.get(account.get("user_id").getAsString());
                if (user == null || !user.password.equals(account.get("user_password").getAsString())) {
                    throw new Failure(2001, "游客账号不存在");
                }
                return user;
            }
            case "2":
                return userOf(findUser(loginExt, null), loginExt, null);
            case "3": {
                String facebookId = JsonParser.parseString(loginExt).getAsJsonObject().get("userId").getAsString();
                return userOf(findUser(null, facebookId), null, facebookId);
            }
            default:
                throw new Failure(2002, "登录类型错误");
        }
    }

    private User userOf(User found, String googleId, String facebookId) {
        if (found != null) {
            return found;
        }
        User user = newUser(googleId != null ? "google" : "facebook");
        user.googleId = googleId;
        user.facebookId = facebookId;
        return user;
    }

    private void bind(User user, Map<String, String> params) throws Failure {
        String bindExt = params.get("bind_ext");
        if ("1".equals(params.get("bind_type"))) {
            User owner = findUser(bindExt, null);
            if (owner != null && owner != user) {
                throw new Failure(2003, "该Google账号已绑定其他用户");
            }
            user.googleId = bindExt;
        } else if ("2".equals(params.get("bind_type"))) {
            String facebookId = JsonParser.parseString(bindExt).getAsJsonObject().get("userId").getAsString();
            User owner = findUser(null, facebookId);
            if (owner != null && owner != user) {
                throw new Failure(2003, "该Facebook账号已绑定其他用户");
            }
            user.facebookId = facebookId;
        } else {
            throw new Failure(2002, "绑定类型错误");
        }
    }

    private User findUser(String googleId, String facebookId) {
        for (User user : users.values()) {
            if ((googleId != null && googleId.equals(user.googleId))
                    || (facebookId != null && facebookId.equals(user.facebookId))) {
                return user;
            }
        }
        return null;
    }

    private User newUser(String kind) {
        User user = new User();
        user.userId = String.valueOf(10000 + ++counter);
        user.userName = kind + user.userId;
        users.put(user.userId, user);
        return user;
    }

    private Map<String, Object> login(User user) {
        boolean isNew = user.loginToken == null;
        user.loginToken = newToken();
        user.sessionToken = newToken();
        return loginModel(user, isNew);
    }

    private Map<String, Object> loginModel(User user, boolean isReg) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", user.userId);
        data.put("user_name", user.userName);
        data.put("user_pwd", user.password);
        data.put("login_token", user.loginToken);
        data.put("session_token", user.sessionToken);
        data.put("is_reg", isReg);
        return data;
    }

    private User knownUser(String userId, String loginToken) throws Failure {
        User user = userId == null ? null : users.get(userId);
        if (user == null || user.loginToken == null || !user.loginToken.equals(loginToken)) {
            throw new Failure(2004, "登录已失效，请重新登录");
        }
        return user;
    }

    private void checkSignature(Map<String, String> params) throws Failure {
        Map<String, String> signed = new HashMap<>(params);
        String signature = signed.remove("signature");
        String joined = GameSignUtils.sortAndJoin(signed);
        if (signature == null || !signature.equals(Md5Utils.md5HexOfBytes(joined.getBytes(StandardCharsets.UTF_8)))) {
            throw new Failure(4001, "签名错误");
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
