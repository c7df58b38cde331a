// Part of the stand-in for the Handy HTTP backend (see Backend.java): the Amazon S3 stand-in the app's AWS client
// reaches with path-style URLs: PUT /<bucket>/<key> (plain or aws-chunked bodies) keeps the file in memory,
// GET/HEAD serve it back, DELETE removes it. Table "files" keeps each file's content type, size and ETag.
package handybackend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import static handybackend.Backend.Response;
import static handybackend.Store.str;

public class FilesRoutes {

    public static void register(Backend b, Store s) {
        b.route("PUT", "/{bucket}/{key...}", r -> {
            String key = key(r);
            byte[] data = isChunked(r) ? decodeChunked(r.body()) : r.body();
            String decodedLength = r.header("x-amz-decoded-content-length");
            if (decodedLength != null && Long.parseLong(decodedLength.trim()) != data.length)
                return s3Error(400, "IncompleteBody", "The request body is shorter than x-amz-decoded-content-length", key);
            String etag = md5(data);
            s.putFile(key, data);
            JsonObject meta = new JsonObject();
            meta.addProperty("key", key);
            meta.addProperty("contentType", r.header("Content-Type") == null ? "application/octet-stream" : r.header("Content-Type"));
            meta.addProperty("size", data.length);
            meta.addProperty("etag", etag);
            meta.addProperty("date", System.currentTimeMillis());
            s.upsert("files", "key", meta);
            return Response.status(200).header("ETag", "\"" + etag + "\"");
        });

        Backend.Handler get = r -> {
            String key = key(r);
            byte[] data = s.file(key);
            if (data == null) return s3Error(404, "NoSuchKey", "The specified key does not exist.", key);
            JsonObject meta = s.find("files", "key", key);
            return Response.bytes(data, meta == null ? "application/octet-stream" : str(meta, "contentType"))
                    .header("ETag", "\"" + md5(data) + "\"")
                    .header("Content-Length", String.valueOf(data.length));
        };
        b.route("GET", "/{bucket}/{key...}", get);
        b.route("HEAD", "/{bucket}/{key...}", get);

        b.route("DELETE", "/{bucket}/{key...}", r -> {
            String key = key(r);
            s.deleteFile(key);
            s.delete("files", "key", key);
            return Response.status(204);
        });
    }

    /** "<bucket>/<key>", URL-decoded. */
    private static String key(Backend.Request r) {
        return r.pathParam("bucket") + "/" + Backend.decode(r.pathParams.get("key"));
    }

    private static boolean isChunked(Backend.Request r) {
        String enc = r.header("Content-Encoding"), sha = r.header("x-amz-content-sha256");
        return (enc != null && enc.contains("aws-chunked")) || (sha != null && sha.startsWith("STREAMING-"))
                || r.header("x-amz-decoded-content-length") != null;
    }

    /** Decodes "<hex size>;chunk-signature=...\r\n<data>\r\n" chunks up to the final zero-size chunk. */
    static byte[] decodeChunked(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int eol = indexOf(body, pos);
            if (eol < 0) break;
            String header = new String(body, pos, eol - pos, StandardCharsets.US_ASCII);
            int semi = header.indexOf(';');
            int size = Integer.parseInt((semi < 0 ? header : header.substring(0, semi)).trim(), 16);
            pos = eol + 2;
            if (size == 0) break;
            out.write(body, pos, Math.min(size, body.length - pos));
            pos += size + 2; // data and its CRLF
        }
        return out.toByteArray();
    }

    private static int indexOf(byte[] b, int from) {
        for (int i = from; i + 1 < b.length; i++) if (b[i] == '\r' && b[i + 1] == '\n') return i;
        return -1;
    }

    static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static Response s3Error(int status, String code, String message, String key) {
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + message
                + "</Message><Key>" + CustomerRoutes.esc(key) + "</Key></Error>";
        return Response.bytes(xml.getBytes(StandardCharsets.UTF_8), "application/xml").code(status);
    }
}
