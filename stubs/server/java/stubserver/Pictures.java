/*
 * Part of the replacement API server (stubs/server): stands in for the image hosts. Any picture path
 * (.jpg, .jpeg, .png, .gif, .webp) on any host that no handler serves gets a small solid PNG whose
 * colour comes from the path, so that different pictures look different. A path ending in _WxH (e.g.
 * louzuo/110001_1200x800.jpg) gets a picture of that size, for pictures whose marks the data places in pixels.
 */
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Pictures {

    private static final Pattern SIZE = Pattern.compile("_([1-9]\\d{0,3})x([1-9]\\d{0,3})\\.\\w+$");

    private Pictures() {
    }

    static boolean isPicture(String path) {
        return path.toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)$");
    }

    static Reply reply(String path) {
        int hash = path.hashCode();
        // a mid-tone colour, so that text over the picture stays readable
        Color color = Color.getHSBColor((hash & 0xff) / 255f, 0.45f, 0.75f);
        Matcher size = SIZE.matcher(path);
        BufferedImage image = size.find()
                ? new BufferedImage(Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2)), BufferedImage.TYPE_INT_RGB)
                : new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The body is always a PNG sent as image/png, even for a .jpg, .gif or .webp path, where a
        // real image host sends the stored file in its own format.
        return Reply.bytes("image/png", out.toByteArray());
    }
}
