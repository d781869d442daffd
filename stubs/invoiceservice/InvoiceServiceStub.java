/*
 * Stand-in for the outside invoice service that InvoiceUtils posts to: a small HTTP server on the
 * JDK's com.sun.net.httpserver, bound to 127.0.0.1 on a free port. It holds one app id, its
 * secret, the AES key and a list of invoices, issues tokens against md5(client_id + secret +
 * timestamp), and answers the two invoice queries from the held invoices. A refused request gets
 * {"error": ...}.
 */
package invoiceservice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.StringUtils;

public class InvoiceServiceStub {

    private final String appId;
    private final String appSecret;
    private final String encryptKey;
    private final JSONArray invoices;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private HttpServer server;

    /**
     * A service for one app; each invoice is an object with at least invoiceDate (yyyy-MM-dd),
     * invoiceType and taxNo.
     */
    public InvoiceServiceStub(String appId, String appSecret, String encryptKey, JSONArray invoices) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.encryptKey = encryptKey;
        this.invoices = invoices;
    }

    /**
     * Starts serving and returns the base URL to hand to InvoiceUtils.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/base/oauth/token", exchange -> reply(exchange, token(JSON.parseObject(read(exchange)))));
        server.createContext("/m6/bill/invoice/query", exchange -> reply(exchange, query(exchange, "invoiceTypes", false)));
        server.createContext("/m7/bill/invoice/items/query", exchange -> reply(exchange, query(exchange, "invoiceType", true)));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Stops serving.
     */
    public void stop() {
        server.stop(0);
    }

    private JSONObject token(JSONObject request) {
        String sign = DigestUtils.md5Hex(request.getString("client_id") + appSecret + request.getString("timestamp"));
        if (!appId.equals(request.getString("client_id")) || !sign.equals(request.getString("sign"))) {
            return error("invalid client_id or sign");
        }
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return new JSONObject().fluentPut("access_token", token);
    }

    private JSONObject query(HttpExchange exchange, String typeKey, boolean byTaxNo) throws IOException {
        String body = read(exchange);
        String token = StringUtils.substringAfter(exchange.getRequestURI().getQuery(), "access_token=");
        if (!tokens.contains(token)) {
            return error("invalid access_token");
        }
        JSONObject request;
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(encryptKey.getBytes(StandardCharsets.UTF_8), "AES"));
            request = Objects.requireNonNull(JSON.parseObject(new String(cipher.doFinal(Base64.getDecoder().decode(body)),
                    StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return error("cannot decrypt the request");
        }
        String types = request.getString(typeKey);
        List<String> typeList = types == null ? null : Arrays.asList(types.split(","));
        String pageSize = request.getString("pageSize");
        int limit = StringUtils.isBlank(pageSize) ? Integer.MAX_VALUE : Integer.parseInt(pageSize);
        JSONArray found = new JSONArray();
        for (int i = 0; i < invoices.size() && found.size() < limit; i++) {
            JSONObject invoice = invoices.getJSONObject(i);
            String date = invoice.getString("invoiceDate");
            if (date.compareTo(request.getString("startTime")) >= 0 && date.compareTo(request.getString("endTime")) <= 0
                    && (typeList == null || typeList.contains(invoice.getString("invoiceType")))
                    && (!byTaxNo || Objects.equals(invoice.getString("taxNo"), request.getString("taxNo")))) {
                found.add(invoice);
            }
        }
        return new JSONObject().fluentPut("data", found);
    }

    private static JSONObject error(String message) {
        return new JSONObject().fluentPut("error", message);
    }

    private static String read(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[4096];
            for (int read; (read = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, read);
            }
        }
        return new String(body.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, JSONObject answer) throws IOException {
        byte[] bytes = answer.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
