package localserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Builds the book files the app downloads from /v2/book/{id}/file (see BookApi):
 * <ul>
 * <li>the download is a zip holding {@code <id>.epub} (DownloaderTaskManager unpacks a ".zip" task
 * beside it, and BookUtil.getLocalBookPath looks for {@code <id>/<id>.epub});</li>
 * <li>the EPUB is a zip with mimetype, META-INF/container.xml, OPS/content.opf (EpubLoader reads
 * that fixed path), OPS/toc.ncx (found through the spine's toc id) and one xhtml file per
 * chapter;</li>
 * <li>each chapter file is encrypted as com.galvirio.tool.EpubUtils.decodeContent reads it: raw
 * AES/ECB/PKCS5Padding bytes, the key being the 32 ASCII characters of the lower-case MD5 hex of
 * the string resource welveza_user_aeskey (read from the app's res/values files).</li>
 * </ul>
 * Entry times are fixed, so the same book always gives the same bytes.
 */
final class EpubBuilder {

    /** Fixed entry time (2020-01-01), so builds are byte-identical. */
    private static final long ENTRY_TIME = 1577836800000L;

    private EpubBuilder() {
    }

    // ------------------------------------------------------------------ key

    private static String cachedResourceKey;

    /**
     * The value of the string resource {@code name} from the app's res/values/*.xml: looked up under
     * the system property localserver.res, else src/main/res (working directory), else
     * ../../src/main/res beside stubs/server/data. Null when not found.
     */
    static synchronized String appStringResource(String name) {
        if ("welveza_user_aeskey".equals(name) && cachedResourceKey != null) {
            return cachedResourceKey;
        }
        List<Path> roots = new ArrayList<>();
        String prop = System.getProperty("localserver.res");
        if (prop != null && !prop.isEmpty()) {
            roots.add(Paths.get(prop));
        }
        String app = System.getProperty("localserver.app");
        if (app != null && !app.isEmpty()) {
            // .../src/main/res/raw/app -> .../src/main/res
            Path p = Paths.get(app).toAbsolutePath().getParent();
            if (p != null && p.getParent() != null) {
                roots.add(p.getParent());
            }
        }
        roots.add(Paths.get("src/main/res"));
        roots.add(Paths.get("../../src/main/res"));
        roots.add(Paths.get("../../../src/main/res"));
        Pattern pattern = Pattern.compile("<string\\s+name=\"" + Pattern.quote(name) + "\"[^>]*>([^<]*)</string>");
        for (Path root : roots) {
            Path values = root.resolve("values");
            if (!Files.isDirectory(values)) {
                continue;
            }
            try (DirectoryStream<Path> files = Files.newDirectoryStream(values, "*.xml")) {
                for (Path f : files) {
                    Matcher m = pattern.matcher(Files.readString(f, StandardCharsets.UTF_8));
                    if (m.find()) {
                        String value = m.group(1).trim();
                        if ("welveza_user_aeskey".equals(name)) {
                            cachedResourceKey = value;
                        }
                        return value;
                    }
                }
            } catch (IOException e) {
                // try the next root
            }
        }
        return null;
    }

    /** Lower-case hex MD5 of the UTF-8 text (as the app's Md5Encrypt). */
    static String md5Hex(String text) {
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Hex(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder b = new StringBuilder();
            for (byte x : d) {
                b.append(String.format("%02x", x & 0xff));
            }
            return b.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * AES/ECB/PKCS5Padding with the first 32 UTF-8 bytes of password as key, as the app's
     * AESUtil.encrypt (com.welveza.usercenter.utils.security / com.obleren.epocket.utils).
     */
    static byte[] aesEncrypt(byte[] data, String password) {
        try {
            byte[] key = new byte[32];
            System.arraycopy(password.getBytes(StandardCharsets.UTF_8), 0, key, 0, 32);
            Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ book file

    /** The download: a zip holding {@code <id>.epub}. */
    static byte[] bookZip(Map<String, Object> book, String chapterKey) throws IOException {
        String id = Json.str(book.get("id"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            put(z, id + ".epub", epub(book, chapterKey), false);
        }
        return out.toByteArray();
    }

    /** The EPUB of a book record (chapters: [{"title", "paragraphs": [..]} or {"title", "html"}]), chapters encrypted. */
    static byte[] epub(Map<String, Object> book, String chapterKey) throws IOException {
        String id = Json.str(book.get("id"));
        String title = title(book);
        List<Object> chapters = chapters(book);
        String aesKey = md5Hex(chapterKey);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(out)) {
            put(z, "mimetype", "application/epub+zip".getBytes(StandardCharsets.US_ASCII), true);
            put(z, "META-INF/container.xml", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">\n"
                    + "  <rootfiles>\n"
                    + "    <rootfile full-path=\"OPS/content.opf\" media-type=\"application/oebps-package+xml\"/>\n"
                    + "  </rootfiles>\n"
                    + "</container>\n"), false);

            StringBuilder manifest = new StringBuilder();
            StringBuilder spine = new StringBuilder();
            StringBuilder nav = new StringBuilder();
            for (int i = 0; i < chapters.size(); i++) {
                Map<String, Object> ch = Json.asMap(chapters.get(i));
                String file = "chapter" + (i + 1) + ".xhtml";
                String chTitle = Json.str(ch.get("title"));
                manifest.append("    <item id=\"chapter").append(i + 1).append("\" href=\"").append(file)
                        .append("\" media-type=\"application/xhtml+xml\"/>\n");
                spine.append("    <itemref idref=\"chapter").append(i + 1).append("\"/>\n");
                nav.append("    <navPoint id=\"navPoint-").append(i + 1).append("\" playOrder=\"").append(i + 1).append("\">\n")
                        .append("      <navLabel><text>").append(xml(chTitle)).append("</text></navLabel>\n")
                        .append("      <content src=\"").append(file).append("\"/>\n")
                        .append("    </navPoint>\n");
                put(z, "OPS/" + file, aesEncrypt(utf8(chapterHtml(title, ch)), aesKey), false);
                // the images a chapter's html names, beside the chapter (the reader resolves img src there)
                Matcher img = Pattern.compile("<img[^>]*\\ssrc=\"([^\"]+)\"").matcher(String.valueOf(ch.get("html")));
                for (int k = 1; img.find(); k++) {
                    manifest.append("    <item id=\"chapter").append(i + 1).append("-img").append(k).append("\" href=\"")
                            .append(img.group(1)).append("\" media-type=\"image/png\"/>\n");
                    put(z, "OPS/" + img.group(1), StaticApi.png(120, 90, 0x6699cc), false);
                }
            }
            put(z, "OPS/content.opf", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"bookid\">\n"
                    + "  <metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\">\n"
                    + "    <dc:title>" + xml(title) + "</dc:title>\n"
                    + "    <dc:creator>" + xml(Json.str(book.get("author"))) + "</dc:creator>\n"
                    + "    <dc:publisher>" + xml(Json.str(book.get("press"))) + "</dc:publisher>\n"
                    + "    <dc:language>zh-CN</dc:language>\n"
                    + "    <dc:identifier id=\"bookid\">urn:epocket:book:" + id + ":" + Json.str(book.get("ver")) + "</dc:identifier>\n"
                    + "  </metadata>\n"
                    + "  <manifest>\n"
                    + "    <item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>\n"
                    + manifest
                    + "  </manifest>\n"
                    + "  <spine toc=\"ncx\">\n"
                    + spine
                    + "  </spine>\n"
                    + "</package>\n"), false);
            put(z, "OPS/toc.ncx", utf8("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                    + "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">\n"
                    + "  <head><meta name=\"dtb:uid\" content=\"urn:epocket:book:" + id + "\"/></head>\n"
                    + "  <docTitle><text>" + xml(title) + "</text></docTitle>\n"
                    + "  <navMap>\n"
                    + nav
                    + "  </navMap>\n"
                    + "</ncx>\n"), false);
        }
        return out.toByteArray();
    }

    /** The book's table of contents as HTML (BookDetailBean.bookDir, shown by BookDirActivity). */
    static String tocHtml(Map<String, Object> book) {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><ul>");
        for (Object o : chapters(book)) {
            Map<String, Object> ch = Json.asMap(o);
            b.append("<li>").append(xml(Json.str(ch.get("title")))).append("</li>");
        }
        return b.append("</ul></body></html>").toString();
    }

    private static String chapterHtml(String bookTitle, Map<String, Object> ch) {
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n<head><meta charset=\"utf-8\"/><title>")
                .append(xml(bookTitle)).append("</title></head>\n<body>\n<h2>")
                .append(xml(Json.str(ch.get("title")))).append("</h2>\n");
        List<Object> ps = Json.asList(ch.get("paragraphs"));
        if (ch.get("html") != null) {  // a chapter's own markup (notes, images, links), as is
            b.append(Json.str(ch.get("html"))).append('\n');
        } else if (ps != null) {
            for (Object p : ps) {
                b.append("<p>").append(xml(Json.str(p))).append("</p>\n");
            }
        }
        return b.append("</body>\n</html>\n").toString();
    }

    static String title(Map<String, Object> book) {
        String cn = Json.str(book.get("cnTitle"));
        return cn != null && !cn.isEmpty() ? cn : Json.str(book.get("enTitle"));
    }

    private static List<Object> chapters(Map<String, Object> book) {
        List<Object> l = Json.asList(book.get("chapters"));
        return l == null ? new ArrayList<>() : l;
    }

    private static void put(ZipOutputStream z, String name, byte[] data, boolean stored) throws IOException {
        ZipEntry e = new ZipEntry(name);
        e.setTime(ENTRY_TIME);
        if (stored) {
            CRC32 crc = new CRC32();
            crc.update(data);
            e.setMethod(ZipEntry.STORED);
            e.setSize(data.length);
            e.setCompressedSize(data.length);
            e.setCrc(crc.getValue());
        }
        z.putNextEntry(e);
        z.write(data);
        z.closeEntry();
    }

    private static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String xml(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
