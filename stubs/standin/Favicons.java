/*
 * Part of the stand-in server (see StandInServer): the sites' favicons, which the history lists fetch
 * as scheme://host/favicon.ico through the app's image queue (yeelion.download.DownloadManager2).
 * Every host the hosts file names answers /favicon.ico with a 16x16 PNG of one colour, taken from the
 * Host header, so each site's icon looks its own.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class Favicons {

    private Favicons() {
    }

    static void register() {
        StandInServer.route("/favicon.ico", Favicons::favicon);
    }

    private static void favicon(HttpExchange exchange) throws IOException {
        String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
        Color color = Color.getHSBColor((host.hashCode() & 0xff) / 255f, 0.7f, 0.85f);
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        StandInServer.reply(exchange, 200, "image/png", png.toByteArray());
    }
}
