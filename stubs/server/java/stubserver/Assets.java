// Stand-in for the app's server: images (books, avatars, banners) and the bought files' downloads, as small real bytes.
package stubserver;

import static stubserver.Store.*;
import static stubserver.StubServer.on;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import stubserver.StubServer.Http;
import stubserver.StubServer.Res;

/** Static answers: a generated PNG per known image name, a generated document per file. */
final class Assets {
    private Assets() {
    }

    static void routes() {
        on("GET", "/images/{folder}/{name}", r -> {
            String folder = r.p(1), name = r.p(2);
            if (folder.equals("avatars") && uploads.containsKey(name)) {
                byte[] b = uploads.get(name);
                return new Res(200, b.length > 1 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 ? "image/jpeg" : "image/png", b);
            }
            if (!imageNames(folder).contains(name)) throw new Http(404, Row.of("error", "image not found"));
            // Every known name gets a generated 40 × 30 PNG in two colour bands taken from the
            // name's hash, not a stored picture. The same name therefore always gives the same
            // bytes.
            return new Res(200, "image/png", png(40, 30, name.hashCode()));
        });
        on("GET", "/files/{id}/{name}", r -> {
            Row f = file(r.pi(1));
            if (f == null || !r.p(2).equals(f.s("file_name"))) throw new Http(404, Row.of("error", "file not found"));
            String text = "Sample file " + f.s("file_name") + " (file " + f.i("id") + ", content " + f.i("content_id") + ")";
            byte[] body = uploads.containsKey("file:" + f.i("id")) ? uploads.get("file:" + f.i("id"))
                    : f.s("file_name").toLowerCase().endsWith(".pdf") ? pdf(text) : text.getBytes(StandardCharsets.UTF_8);
            return new Res(200, mime(f.s("file_name")), body);
        });

        on("GET", "/download/{name}", r -> {
            if (!String.valueOf(seed.r("update").get("appUrl")).endsWith("/download/" + r.p(1))) throw new Http(404, Row.of("error", "not found"));
            // The body is a short text, not an installable package, though it is sent with the
            // package MIME type.
            return new Res(200, "application/vnd.android.package-archive", ("Sample package " + r.p(1)).getBytes(StandardCharsets.UTF_8));
        });
    }

    /** The image names the state refers to, per folder. */
    private static Set<String> imageNames(String folder) {
        Set<String> names = new HashSet<>();
        if (folder.equals("books")) for (Row b : books) names.add(b.s("image"));
        if (folder.equals("avatars")) for (Row u : users) names.add(u.s("avatar"));
        if (folder.equals("banners"))
            for (Object b : seed.l("banners")) names.add(((Row) b).s("image").replaceAll(".*/", ""));
        return names;
    }

    /**
     * A file's "mime" as the app reads it: the detail screen looks for "pdf", "doc" or "ppt" in it, which real MIME
     * types of Word and PowerPoint files lack, so the file's extension (or the one of its MIME type) is kept.
     */
    static String kind(String name, String mime) {
        String n = name.toLowerCase(), m = String.valueOf(mime).toLowerCase();
        for (String ext : new String[]{"pdf", "docx", "doc", "pptx", "ppt"}) if (n.endsWith("." + ext)) return ext;
        return m.contains("pdf") ? "pdf" : m.contains("word") ? "docx" : m.contains("presentation") || m.contains("powerpoint") ? "pptx" : m;
    }

    /** The MIME type of a file name's extension. */
    static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".docx")) return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
        if (n.endsWith(".doc")) return "application/msword";
        if (n.endsWith(".pptx")) return "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        if (n.endsWith(".ppt")) return "application/vnd.ms-powerpoint";
        return "application/octet-stream";
    }

    /** A w x h RGB PNG: two colour bands derived from the seed. */
    static byte[] png(int w, int h, int seed) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            int c = y < h / 2 ? seed : ~seed;
            for (int x = 0; x < w; x++) {
                raw.write(c >> 16);
                raw.write(c >> 8);
                raw.write(c);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** A one-page PDF showing one line of ASCII text. */
    static byte[] pdf(String text) {
        String t = text.replaceAll("[^ -~]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String stream = "BT /F1 12 Tf 40 780 Td (" + t + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder s = new StringBuilder("%PDF-1.4\n");
        int[] at = new int[objs.length];
        for (int k = 0; k < objs.length; k++) {
            at[k] = s.length();
            s.append(k + 1).append(" 0 obj\n").append(objs[k]).append("\nendobj\n");
        }
        int xref = s.length();
        s.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int a : at) s.append(String.format("%010d 00000 n \n", a));
        s.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return s.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
