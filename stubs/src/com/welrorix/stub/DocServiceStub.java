// Stand-in for the document service the app com.welrorix.arcmate is a client of.
// A small HTTP server on 127.0.0.1 speaking the app's three URL families:
//   A  POST /arcmateDroidSvc/WebServices/AmDroidSvc.asmx/<Method>   form body, JSON reply
//   B  POST /ArcmateDroidSvc/ArcMate.ashx?action=<Action>           form body, {Status, Message, Result}
//   C  /arcmateDroidSvc/Handlers/<Name>.ashx                        page images, download, upload, signatures
// Paths match without regard to case. Each start() serves a fresh state read from the seed folder.
package com.welrorix.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves each request on a pool of eight daemon threads through handle, which lowercases the raw
 * path, parses the query and the form body into case-insensitive maps, and lets a body value win
 * over a query value of the same name before passing them to Api by method name or by the action
 * query value. Handler paths are dispatched by file name to page images, signature images,
 * download and upload, the upload bytes being cut from the multipart part named upload. An
 * Api.Refusal becomes a JSON reply with its own HTTP code and status, any other exception a 500
 * reply, and the exchange is closed in every case.
 */
public final class DocServiceStub {
    private static final String ASMX = "/arcmatedroidsvc/webservices/amdroidsvc.asmx/";
    private static final String ASHX = "/arcmatedroidsvc/arcmate.ashx";
    private static final String HANDLERS = "/arcmatedroidsvc/handlers/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final Api api;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private DocServiceStub(HttpServer server, ExecutorService executor, Api api) {
        this.server = server;
        this.executor = executor;
        this.api = api;
    }

    /** Starts a server on 127.0.0.1 (port 0: a free port) with a fresh state read from seedDir. */
    public static DocServiceStub start(int port, File seedDir) throws IOException {
        if (System.getProperty("java.awt.headless") == null) {
            System.setProperty("java.awt.headless", "true");
        }
        Api api = new Api(new Store(seedDir));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "doc-service-stub");
            t.setDaemon(true);
            return t;
        });
        DocServiceStub stub = new DocServiceStub(server, executor, api);
        server.createContext("/", stub::handle);
        server.setExecutor(executor);
        server.start();
        return stub;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Stops serving and frees the port. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Arguments: port [seedDir, default "stubs/seed"]. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File seed = new File(args.length > 1 ? args[1] : "stubs/seed");
        DocServiceStub stub = start(port, seed);
        Runtime.getRuntime().addShutdownHook(new Thread(stub::stop));
        System.out.println("Document service stub listening on http://127.0.0.1:" + stub.getPort()
                + " (seed " + seed.getPath() + "); the app's server address setting: 127.0.0.1:" + stub.getPort());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange x) {
        try {
            String path = x.getRequestURI().getRawPath().toLowerCase(Locale.ROOT);
            Map<String, String> query = form(x.getRequestURI().getRawQuery());
            byte[] body = readAll(x.getRequestBody());
            if (path.startsWith(ASMX)) {
                Map<String, String> p = form(new String(body, StandardCharsets.UTF_8));
                query.forEach(p::putIfAbsent);
                json(x, 200, api.call(path.substring(ASMX.length()), p));
            } else if (path.equals(ASHX)) {
                Map<String, String> p = form(new String(body, StandardCharsets.UTF_8));
                query.forEach(p::putIfAbsent);
                json(x, 200, api.action(query.get("action"), p));
            } else if (path.startsWith(HANDLERS)) {
                handler(x, path.substring(HANDLERS.length()), query, body);
            } else {
                json(x, 404, Api.reply("ERROR", "Not found"));
            }
        } catch (Api.Refusal r) {
            send(x, r.http, "application/json; charset=utf-8", gson.toJson(Api.reply(r.status, r.getMessage())).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(x, 500, "application/json; charset=utf-8", gson.toJson(Api.reply("ERROR", String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            x.close();
        }
    }

    private void handler(HttpExchange x, String name, Map<String, String> q, byte[] body) throws IOException {
        String sid = q.get("sessionId");
        switch (name) {
            case "filepageimagehandler.ashx":
                image(x, api.pageImage(sid, q.get("fileId"), q.get("pageNumber"), false));
                break;
            case "filepagethumhandler.ashx":
                image(x, api.pageImage(sid, q.get("fileId"), q.get("pageNumber"), true));
                break;
            case "signatureimagehandler.ashx":
                image(x, api.signaturePng(sid, q.get("key")));
                break;
            case "filedownloadhandler.ashx":
                Object[] file = api.download(sid, q.get("fileId"));
                x.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file[0] + "\"");
                send(x, 200, "application/octet-stream", (byte[]) file[1]);
                break;
            case "fileuploadhandler.ashx":
                String[] part = new String[1];
                byte[] data = uploadPart(x.getRequestHeaders().get("Content-Type"), body, part);
                json(x, 200, api.upload(sid, q.get("documentId"), q.get("categoryFileId"), part[0], data));
                break;
            default:
                json(x, 404, Api.reply("ERROR", "Not found"));
        }
    }

    private void image(HttpExchange x, byte[] png) throws IOException {
        x.getResponseHeaders().set("Cache-Control", "no-cache, no-store");
        send(x, 200, "image/png", png);
    }

    private void json(HttpExchange x, int code, Object reply) throws IOException {
        send(x, code, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int code, String type, byte[] body) {
        try {
            x.getResponseHeaders().set("Content-Type", type);
            x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            try (OutputStream out = x.getResponseBody()) {
                out.write(body);
            }
        } catch (IOException ignored) {
            // the client went away
        }
    }

    /** A form or query string; names match without regard to case, a repeated name keeps its first value. */
    static Map<String, String> form(String s) throws UnsupportedEncodingException {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (s == null || s.isEmpty()) {
            return map;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) {
                map.putIfAbsent(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            }
        }
        return map;
    }

    /**
     * The bytes of the multipart part named "upload", its file name put in name[0]; null if absent.
     * Every Content-Type header is looked at for the boundary, as a client may send two.
     */
    static byte[] uploadPart(List<String> contentTypes, byte[] body, String[] name) {
        String boundary = null;
        for (String ct : contentTypes == null ? Collections.<String>emptyList() : contentTypes) {
            int i = ct.toLowerCase(Locale.ROOT).indexOf("boundary=");
            if (i >= 0) {
                boundary = ct.substring(i + 9).split(";")[0].trim().replace("\"", "");
            }
        }
        if (boundary == null) {
            return null;
        }
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = s.indexOf(delimiter);
        while (at >= 0 && !s.startsWith("--", at + delimiter.length())) {
            int headersEnd = s.indexOf("\r\n\r\n", at);
            int next = headersEnd < 0 ? -1 : s.indexOf("\r\n" + delimiter, headersEnd + 4);
            if (next < 0) {
                return null;
            }
            String headers = new String(s.substring(at, headersEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            Matcher disposition = Pattern.compile("(?im)^content-disposition:(.*)$").matcher(headers);
            String d = disposition.find() ? disposition.group(1).trim() : "";
            if (Pattern.compile("(?i)(^|[;\\s])name=\"?upload\"?\\s*(;|$)").matcher(d).find()) {
                Matcher file = Pattern.compile("(?i)filename=\"([^\"]*)\"").matcher(d);
                name[0] = file.find() ? file.group(1) : "upload";
                byte[] data = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, data, 0, data.length);
                return data;
            }
            at = next + 2;
        }
        return null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
