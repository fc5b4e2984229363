package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import cn.m4399.operate.model.UserInfo;

/**
 * Stand-in for the SDK's server, which belongs to the game's operator and can't be had here. It
 * listens on 127.0.0.1 and serves what the SDK asks of it:
 * GET /config/name_auth, the real-name texts from name_auth.json beside this file;
 * GET /captcha, a PNG drawn afresh with a random code;
 * POST /realname (name, id_card), the real-name check, decided by the ID number alone.
 * Start it from the project's root with SdkServer.start(port), 0 for a free port, and give
 * getAddress() to the SDK's set-up as the server address.
 */
public class SdkServer {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_DIGITS = "10X98765432";

    private final HttpServer server;
    private final Random random = new Random();

    private SdkServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config/name_auth", exchange ->
                send(exchange, "application/json", Files.readAllBytes(Paths.get("stubs/server/name_auth.json"))));
        server.createContext("/captcha", exchange -> send(exchange, "image/png", drawCaptcha()));
        server.createContext("/realname", exchange -> {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] parts = pair.split("=", 2);
                form.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
            send(exchange, "application/json", checkIdCard(form.getOrDefault("id_card", "")).getBytes(StandardCharsets.UTF_8));
        });
        server.start();
    }

    public static SdkServer start(int port) throws IOException {
        return new SdkServer(port);
    }

    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static void send(HttpExchange exchange, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private byte[] drawCaptcha() throws IOException {
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 48);
        g.setStroke(new BasicStroke(2));
        for (int i = 0; i < 4; i++) {
            g.setColor(new Color(random.nextInt(0xffffff)));
            g.drawLine(random.nextInt(120), random.nextInt(48), random.nextInt(120), random.nextInt(48));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 30));
        g.setColor(Color.DARK_GRAY);
        g.drawString(String.format("%04d", random.nextInt(10000)), 18, 36);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /**
     * 18 characters, the last a check digit over the first 17, and a real birth date in 7 to 14;
     * an adult is 18 or older today.
     */
    private static String checkIdCard(String idCard) {
        if (!idCard.matches("\\d{17}[\\dX]")) {
            return refusal("身份证号码应为18位");
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        if (CHECK_DIGITS.charAt(sum % 11) != idCard.charAt(17)) {
            return refusal("身份证号码有误，请检查后重新填写");
        }
        LocalDate birth;
        try {
            birth = LocalDate.parse(idCard.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return refusal("身份证号码中的出生日期有误");
        }
        LocalDate today = LocalDate.now();
        if (birth.isAfter(today)) {
            return refusal("身份证号码中的出生日期有误");
        }
        int state = birth.plusYears(18).isAfter(today) ? UserInfo.ID_CARD_MINOR : UserInfo.ID_CARD_ADULT;
        return "{\"code\":200,\"message\":\"实名认证成功\",\"id_card_state\":" + state + "}";
    }

    private static String refusal(String message) {
        return "{\"code\":400,\"message\":\"" + message + "\"}";
    }
}
