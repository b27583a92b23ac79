/*
 * Stand-in for the red-bag server behind UrlTools (/sypro/CampaignController/*.do and the
 * MengBao page), which can't be had here. It serves only what the app's screens call and keeps
 * customers, bags and received bags in memory, starting from a plain text file:
 *   java stubs/server/CampaignServer.java stubs/server/campaign.txt [port]
 * It listens on 127.0.0.1, port 8011 by default.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampaignServer {

    static class Customer {
        String id, name;
        BigDecimal balance;
        List<String> received = new ArrayList<String>(); // JSON objects, newest first
    }

    static class Bag {
        String merchant;
        BigDecimal amount;
        int left;
    }

    static final Map<String, Customer> customers = new HashMap<String, Customer>();
    static final Map<String, Bag> bags = new HashMap<String, Bag>();

    public static void main(String[] args) throws IOException {
        for (String line : Files.readAllLines(Paths.get(args[0]), StandardCharsets.UTF_8)) {
            String[] f = line.trim().split("\\s+");
            if (f.length < 4 || f[0].startsWith("#")) {
                continue;
            }
            String name = String.join(" ", Arrays.copyOfRange(f, 2, f[0].equals("bag") ? f.length - 2 : f.length - 1));
            if (f[0].equals("customer")) {
                Customer c = new Customer();
                c.id = f[1];
                c.name = name;
                c.balance = new BigDecimal(f[f.length - 1]);
                customers.put(c.id, c);
            } else if (f[0].equals("bag")) {
                Bag b = new Bag();
                b.merchant = name;
                b.amount = new BigDecimal(f[f.length - 2]);
                b.left = Integer.parseInt(f[f.length - 1]);
                bags.put(f[1], b);
            }
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8011;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", CampaignServer::handle);
        server.start();
        System.out.println("red-bag server stand-in on http://127.0.0.1:" + port);
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> p = new HashMap<String, String>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
        String prefix = "/sypro/CampaignController/";
        String action = path.startsWith(prefix) ? path.substring(prefix.length()) : path;
        Customer c = customers.get(action.equals("GetbusApp.do") || action.equals("Getpropose.do")
                ? p.get("vsInData1") : p.get("customerid"));
        String body;
        if (action.equals("GetRedbalance.do")) {
            body = c == null ? "[]" : "[{\"customerid\":" + q(c.id) + ",\"customername\":" + q(c.name)
                    + ",\"redpacket_momey\":" + q(money(c.balance)) + "}]";
        } else if (action.equals("GetRedDetailed.do")) {
            body = "[" + (c == null ? "" : String.join(",", c.received)) + "]";
        } else if (action.equals("GetbusApp.do")) {
            body = open(c, bags.get(p.get("vsInData2")));
        } else if (action.equals("Getpropose.do") && ex.getRequestMethod().equals("POST")) {
            body = withdraw(c, p.get("vsInData2"));
        } else if (path.equals("/mengbao.html")) {
            body = "<html><body></body></html>";
        } else {
            send(ex, 404, "not found");
            return;
        }
        send(ex, 200, body);
    }

    /** A customer opens a red bag. */
    static String open(Customer c, Bag b) {
        if (c == null) {
            return result("1", "用户不存在");
        }
        if (b == null) {
            return result("1", "红包不存在");
        }
        if (b.left < 1) {
            return result("1", "红包已被领完");
        }
        b.left--;
        c.balance = c.balance.add(b.amount);
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        c.received.add(0, "{\"businessname\":" + q(b.merchant) + ",\"momey\":" + q(money(b.amount))
                + ",\"receivedate\":" + q(date) + "}");
        return result("0", "红包已存入您的余额");
    }

    /** A customer withdraws an amount of the balance to Alipay. */
    static String withdraw(Customer c, String amount) {
        if (c == null) {
            return result("1", "用户不存在");
        }
        BigDecimal sum;
        try {
            sum = new BigDecimal(amount);
        } catch (RuntimeException e) {
            return result("1", "提现金额有误");
        }
        if (sum.compareTo(BigDecimal.TEN) < 0) {
            return result("1", "提现金额不能少于10元");
        }
        if (sum.compareTo(c.balance) > 0) {
            return result("1", "余额不足");
        }
        c.balance = c.balance.subtract(sum);
        return result("0", "提现申请已提交");
    }

    static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    static String result(String vnResult, String vsResultmsg) {
        return "{\"vnResult\":" + q(vnResult) + ",\"vsResultmsg\":" + q(vsResultmsg) + "}";
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (body.startsWith("<") ? "text/html" : "application/json")
                + "; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
