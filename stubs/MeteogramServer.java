// Stand-in for the meteogram server, which can't be had here: for each request of
// /meteogram.png?x=&y=&max=&min=&city=&province= it draws a PNG from the request's own values (a
// frame, the temperature axis labelled max and min, the grid point and the city and province ids).
// A missing or unreadable value gets 400. Run: java stubs/MeteogramServer.java PORT
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import javax.imageio.ImageIO;

public class MeteogramServer {

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/meteogram.png", exchange -> {
            Map<String, Integer> values = new HashMap<>();
            String query = exchange.getRequestURI().getQuery();
            byte[] body;
            try {
                for (String pair : query.split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    values.put(keyValue[0], Integer.parseInt(keyValue[1]));
                }
                for (String key : new String[]{"x", "y", "max", "min", "city", "province"}) {
                    if (!values.containsKey(key)) {
                        throw new IllegalArgumentException("missing " + key);
                    }
                }
                body = draw(values);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, body.length);
            } catch (RuntimeException e) {
                body = ("bad request: " + e.getMessage()).getBytes();
                exchange.sendResponseHeaders(400, body.length);
            }
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("meteogram server stand-in on port " + args[0]);
    }

    private static byte[] draw(Map<String, Integer> v) throws java.io.IOException {
        BufferedImage image = new BufferedImage(400, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 400, 240);
        g.setColor(Color.BLACK);
        g.drawRect(40, 20, 340, 180);
        g.drawString(v.get("max") + "°C", 4, 30);
        g.drawString(v.get("min") + "°C", 4, 200);
        g.setColor(Color.BLUE);
        g.drawString("x=" + v.get("x") + " y=" + v.get("y"), 50, 220);
        g.drawString("city " + v.get("city") + ", province " + v.get("province"), 200, 220);
        g.setColor(Color.RED);
        g.fillOval(40 + v.get("x") * 340 / 100 - 4, 20 + v.get("y") * 180 / 60 - 4, 8, 8);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
