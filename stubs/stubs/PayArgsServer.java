/* Stand-in for the pay-arguments server behind PayUtil.pay's request_url: it signs the order with the app's key. */
package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;
import com.talnolin.alipay.SignUtils;
import com.talnolin.util.Utils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONException;
import org.json.JSONObject;

public class PayArgsServer {

    /** Serves on 127.0.0.1 at that port (0: any free one). */
    public static HttpServer start(int port) throws IOException {
        String privateKey = Files.readString(Paths.get("src/main/assets/rsa_private_key.txt"));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
            byte[] answer = answer(URLDecoder.decode(form.replaceFirst("^argsJson=", ""), UTF_8),
                    privateKey).getBytes(UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String answer(String argsJson, String privateKey) {
        try {
            JSONObject args = new JSONObject(argsJson);
            if (!"YOUR_APP_KEY".equals(args.getString("AppKey")) || !args.getString("AppSign")
                    .equals(Utils.getMD5("YOUR_APP_KEY" + "YOUR_APP_SECRET" + args.getString("DateTimeNow")))) {
                return "{\"IsSuccess\":false}";
            }
            String express = "out_trade_no=\"" + args.getString("OrderNo") + "\"&subject=\"" + args.getString("Title")
                    + "\"&body=\"" + args.getString("Body") + "\"&total_fee=\"" + args.getString("PayAmount")
                    + "\"&show_url=\"" + args.getString("ShowUrl") + "\"";
            JSONObject result = new JSONObject().put("Express", express)
                    .put("RsaSign", SignUtils.sign(express, privateKey));
            return new JSONObject().put("IsSuccess", true).put("Result", result).toString();
        } catch (JSONException e) {
            return "{\"IsSuccess\":false}";
        }
    }
}
