// Stand-in for the document service the app com.welrorix.arcmate is a client of:
// page and signature images. Pages are generated from the seed's description, decoded from
// uploads, thumbnailed, and signed by drawing a signature image into a box. No state is kept here.
package com.welrorix.stub;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

final class Pages {
    static final int WIDTH = 600;
    static final int HEIGHT = 800;
    static final int THUMB_WIDTH = 120;
    private static final int MAX_PAGES = 100;

    private Pages() {
    }

    /** One page of a seeded file: solid colour, the file title, "Page n of N" and some text lines. */
    static byte[] page(String title, int number, int total, String colour) {
        BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(colour(colour, Color.WHITE));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(Color.GRAY);
        g.setStroke(new BasicStroke(3));
        g.drawRect(20, 20, WIDTH - 40, HEIGHT - 40);
        g.setColor(new Color(0, 0, 0, 40));
        for (int y = 220; y < HEIGHT - 120; y += 30) {
            g.fillRect(60, y, WIDTH - 120 - (y * 7 % 150), 10);
        }
        text(g, title, new Font(Font.SANS_SERIF, Font.BOLD, 28), Color.DARK_GRAY, 60, 100);
        text(g, "Page " + number + " of " + total, new Font(Font.SANS_SERIF, Font.PLAIN, 40), Color.BLACK, 60, 170);
        g.dispose();
        return png(img);
    }

    /** A stored signature: the text in the given colour, underlined, on a transparent background. */
    static byte[] signature(String text, String colour) {
        BufferedImage img = new BufferedImage(360, 120, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color c = colour(colour, Color.BLUE);
        g.setColor(c);
        g.setStroke(new BasicStroke(4));
        g.drawLine(20, 95, 340, 85);
        text(g, text, new Font(Font.SERIF, Font.ITALIC | Font.BOLD, 48), c, 25, 75);
        g.dispose();
        return png(img);
    }

    static byte[] thumbnail(byte[] page) throws IOException {
        BufferedImage src = read(page);
        int h = Math.max(1, src.getHeight() * THUMB_WIDTH / Math.max(1, src.getWidth()));
        BufferedImage img = new BufferedImage(THUMB_WIDTH, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, THUMB_WIDTH, h, Color.WHITE, null);
        g.dispose();
        return png(img);
    }

    /**
     * Draws the signature into the page, scaled to the box of toBeBurnedAnn
     * ("Stamp\tx_left\ty_left\tx_right\ty_right", pixels of the full-size page image).
     */
    static byte[] burn(byte[] page, BufferedImage signature, String toBeBurnedAnn) throws IOException {
        BufferedImage src = read(page);
        BufferedImage img = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.drawImage(src, 0, 0, Color.WHITE, null);
        Rectangle box = box(toBeBurnedAnn, img.getWidth(), img.getHeight());
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(signature, box.x, box.y, box.width, box.height, null);
        g.dispose();
        return png(img);
    }

    /** The box in page pixels: corners in any order, clamped to the page; the lower right area when absent. */
    static Rectangle box(String toBeBurnedAnn, int w, int h) {
        String[] t = (toBeBurnedAnn == null ? "" : toBeBurnedAnn).trim().split("\\s+");
        if (t.length >= 5) {
            try {
                int n = t.length;
                double x1 = clamp(Double.parseDouble(t[n - 4]), w), y1 = clamp(Double.parseDouble(t[n - 3]), h);
                double x2 = clamp(Double.parseDouble(t[n - 2]), w), y2 = clamp(Double.parseDouble(t[n - 1]), h);
                Rectangle r = new Rectangle((int) Math.min(x1, x2), (int) Math.min(y1, y2),
                        (int) Math.abs(x2 - x1), (int) Math.abs(y2 - y1));
                if (r.width >= 4 && r.height >= 4) {
                    return r;
                }
            } catch (NumberFormatException ignored) {
                // falls through to the default box
            }
        }
        return new Rectangle(w * 11 / 20, h * 4 / 5, w * 2 / 5, h * 3 / 25);
    }

    /** The images of an uploaded file, one PNG per image (a multi-page TIFF gives several); none if not an image. */
    static List<byte[]> decode(byte[] data) {
        List<byte[]> pages = new ArrayList<>();
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(data))) {
            Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers == null || !readers.hasNext()) {
                return pages;
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in);
                int n = Math.min(reader.getNumImages(true), MAX_PAGES);
                for (int i = 0; i < n; i++) {
                    pages.add(png(reader.read(i)));
                }
            } finally {
                reader.dispose();
            }
        } catch (IOException | RuntimeException e) {
            pages.clear();
        }
        return pages;
    }

    static BufferedImage read(byte[] data) throws IOException {
        BufferedImage img = data == null ? null : ImageIO.read(new ByteArrayInputStream(data));
        if (img == null) {
            throw new IOException("not an image");
        }
        return img;
    }

    /** Whether a file with this extension can be written again from its pages. */
    static boolean canEncode(String ext) {
        String e = ext == null ? "" : ext.toLowerCase(Locale.ROOT);
        return e.equals(".png") || e.equals(".jpg") || e.equals(".jpeg") || e.equals(".tif") || e.equals(".tiff");
    }

    /** The file's bytes in the format of its extension, from its pages (PNG, JPEG: first page; TIFF: all). */
    static byte[] encodeFile(String ext, List<byte[]> pages) throws IOException {
        String e = ext.toLowerCase(Locale.ROOT);
        if (pages.isEmpty() || !canEncode(e)) {
            return new byte[0];
        }
        if (e.equals(".png")) {
            return pages.get(0);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (e.equals(".jpg") || e.equals(".jpeg")) {
            ImageIO.write(rgb(read(pages.get(0))), "jpg", out);
            return out.toByteArray();
        }
        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("tiff");
        if (!writers.hasNext()) {
            return pages.get(0);
        }
        ImageWriter writer = writers.next();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            writer.setOutput(ios);
            ImageWriteParam param = writer.getDefaultWriteParam();
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionType("Deflate");
            writer.prepareWriteSequence(null);
            for (byte[] page : pages) {
                writer.writeToSequence(new IIOImage(rgb(read(page)), null, null), param);
            }
            writer.endWriteSequence();
        } finally {
            writer.dispose();
        }
        return out.toByteArray();
    }

    static byte[] png(BufferedImage img) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BufferedImage rgb(BufferedImage src) {
        if (src.getType() == BufferedImage.TYPE_INT_RGB) {
            return src;
        }
        BufferedImage img = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.drawImage(src, 0, 0, Color.WHITE, null);
        g.dispose();
        return img;
    }

    private static double clamp(double v, int max) {
        return Math.max(0, Math.min(max, v));
    }

    private static Color colour(String hex, Color fallback) {
        try {
            return hex == null ? fallback : Color.decode(hex);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Text is decoration only: a machine without usable fonts still gets the page. */
    private static void text(Graphics2D g, String s, Font font, Color c, int x, int y) {
        try {
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setFont(font);
            g.setColor(c);
            g.drawString(s == null ? "" : s, x, y);
        } catch (Throwable ignored) {
            // no font available
        }
    }
}
