package localserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Static files on url.static: GET /images/{path...}.png answers a placeholder PNG, one solid
 * colour derived from the path (so different images look different), 120x90, or the size given as
 * ?w=&amp;h= (1..1024). Data files name images as ${url.static}/images/....
 */
final class StaticApi {

    private StaticApi() {
    }

    static void register(LocalServer s) {
        s.route("url.static", "GET", "/images/{path...}", r -> {
            String path = r.pathParam("path");
            if (!path.toLowerCase().endsWith(".png")) {
                return Reply.fail(404, "only .png images: " + path);
            }
            int w = Math.max(1, Math.min(1024, r.intParam("w", 120)));
            int h = Math.max(1, Math.min(1024, r.intParam("h", 90)));
            int hash = path.hashCode();
            // a mid-light colour so text over it stays readable
            int rgb = ((0x60 + ((hash >> 16) & 0x7f)) << 16) | ((0x60 + ((hash >> 8) & 0x7f)) << 8) | (0x60 + (hash & 0x7f));
            return Reply.bytes("image/png", png(w, h, rgb)).header("Cache-Control", "max-age=86400");
        });
    }

    /** A w x h PNG of one RGB colour. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        byte[] raw = new byte[h * (1 + 3 * w)];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        d.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream ih = new DataOutputStream(ihdr);
        ih.writeInt(w);
        ih.writeInt(h);
        ih.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB, deflate, no filter method, no interlace
        chunk(o, "IHDR", ihdr.toByteArray());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.writeInt(data.length);
        o.write(t);
        o.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        o.writeInt((int) crc.getValue());
    }
}
