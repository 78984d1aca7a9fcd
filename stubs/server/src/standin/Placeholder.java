// Stand-in for the app's backend (not the real server): the small PNG it serves for every image path.
// One solid shape on a plain background, the colours derived from the path. Test scope only.
package standin;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Placeholder {

    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Placeholder() {
    }

    static byte[] png(String path) {
        return CACHE.computeIfAbsent(path, Placeholder::draw);
    }

    private static byte[] draw(String path) {
        System.setProperty("java.awt.headless", "true");
        int h = path.hashCode();
        float hue = ((h >>> 8) & 0xffff) / 65536f;
        Color background = Color.getHSBColor(hue, 0.12f, 0.96f);
        Color shape = Color.getHSBColor(hue, 0.65f, 0.80f);
        int w = 160;
        int ht = 120;
        BufferedImage img = new BufferedImage(w, ht, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(background);
        g.fillRect(0, 0, w, ht);
        g.setColor(shape);
        switch (Math.floorMod(h, 3)) {
            case 0:
                g.fillOval(40, 20, 80, 80);
                break;
            case 1:
                g.fillRect(45, 25, 70, 70);
                break;
            default:
                g.fillPolygon(new int[]{80, 125, 35}, new int[]{18, 100, 100}, 3);
                break;
        }
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
