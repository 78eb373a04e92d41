/*
 * Stand-in for the app's backend (part of the local replacement server, see BackendServer): the
 * small HTTP layer under it, built on the JDK's com.sun.net.httpserver. A request wrapper, the
 * reply kinds, an error that becomes the backend's {message, code} body, and a router that matches
 * "/api/v1/rides/{id}" style patterns.
 */
package stubs.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Web {

    static final ObjectMapper JSON = new ObjectMapper();

    private Web() {
    }

    /** An object node built from key/value pairs, in order. */
    static ObjectNode obj(Object... pairs) {
        ObjectNode node = JsonNodeFactory.instance.objectNode();
        for (int i = 0; i < pairs.length; i += 2) {
            node.set((String) pairs[i], JSON.valueToTree(pairs[i + 1]));
        }
        return node;
    }

    /** One HTTP request, its body read once. */
    static final class Req {
        final HttpExchange exchange;
        final String method;
        final String path;
        final String[] segments;
        final Map<String, String> query;
        final byte[] body;
        final Map<String, String> params = new LinkedHashMap<>();

        Req(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            this.method = exchange.getRequestMethod();
            String rawPath = exchange.getRequestURI().getRawPath();
            this.path = rawPath;
            List<String> parts = new ArrayList<>();
            for (String part : rawPath.split("/")) {
                if (!part.isEmpty()) {
                    parts.add(decode(part));
                }
            }
            this.segments = parts.toArray(new String[0]);
            this.query = parseForm(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                this.body = in.readAllBytes();
            }
        }

        String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        String q(String name) {
            return query.get(name);
        }

        String param(String name) {
            return params.get(name);
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON body; an empty object for an empty body. */
        JsonNode json() {
            if (body.length == 0) {
                return JsonNodeFactory.instance.objectNode();
            }
            try {
                return JSON.readTree(body);
            } catch (IOException e) {
                throw new HttpError(400, 400, "Malformed JSON body");
            }
        }

        /**
         * Form fields. A body with a multipart boundary is read as multipart; anything else as
         * url-encoded, whatever the Content-Type says (the app's card post names multipart but sends
         * url-encoded fields).
         */
        Map<String, String> form() {
            Map<String, String> out = new LinkedHashMap<>();
            for (Part part : multipart()) {
                if (part.filename == null) {
                    out.put(part.name, new String(part.data, StandardCharsets.UTF_8));
                }
            }
            if (boundary() == null) {
                out.putAll(parseForm(text()));
            }
            return out;
        }

        String boundary() {
            String type = header("Content-Type");
            if (type == null) {
                return null;
            }
            for (String piece : type.split(";")) {
                String p = piece.trim();
                if (p.startsWith("boundary=")) {
                    String b = p.substring("boundary=".length());
                    return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
                }
            }
            return null;
        }

        /** The parts of a multipart/form-data body; empty when there is no boundary. */
        List<Part> multipart() {
            List<Part> parts = new ArrayList<>();
            String boundary = boundary();
            if (boundary == null) {
                return parts;
            }
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delimiter, 0);
            while (pos >= 0) {
                int start = pos + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                start += 2; // CRLF after the delimiter
                int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headerEnd < 0) {
                    break;
                }
                int next = indexOf(body, delimiter, headerEnd + 4);
                if (next < 0) {
                    break;
                }
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                int dataEnd = next - 2; // CRLF before the next delimiter
                byte[] data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                Part part = new Part();
                for (String line : headers.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        part.name = attribute(line, "name");
                        part.filename = attribute(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        part.contentType = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                part.data = data;
                parts.add(part);
                pos = next;
            }
            return parts;
        }

        /** The Basic credentials as {user, password}, or null. */
        String[] basic() {
            String auth = header("Authorization");
            if (auth == null || !auth.regionMatches(true, 0, "Basic ", 0, 6)) {
                return null;
            }
            String decoded;
            try {
                decoded = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                return null;
            }
            int colon = decoded.indexOf(':');
            if (colon < 0) {
                return null;
            }
            return new String[] {decoded.substring(0, colon), decoded.substring(colon + 1)};
        }

        /** scheme://host:port of the listener that took this request, as the client addressed it. */
        String origin(String scheme) {
            String host = header("Host");
            return scheme + "://" + host;
        }
    }

    static final class Part {
        String name;
        String filename;
        String contentType;
        byte[] data;
    }

    private static String attribute(String line, String name) {
        String key = name + "=\"";
        int i = line.indexOf("; " + key);
        if (i < 0) {
            i = line.indexOf(";" + key);
            if (i < 0) {
                return null;
            }
            i += 1;
        } else {
            i += 2;
        }
        int start = i + key.length();
        int end = line.indexOf('"', start);
        return end < 0 ? null : line.substring(start, end);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** What a route answers. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(Object value) {
            return json(200, value);
        }

        static Reply json(int status, Object value) {
            try {
                return new Reply(status, "application/json; charset=utf-8", JSON.writeValueAsBytes(value));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        static Reply bytes(String contentType, byte[] data) {
            return new Reply(200, contentType, data);
        }

        static Reply html(String page) {
            return new Reply(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
        }

        static Reply redirect(String location) {
            Reply reply = new Reply(302, "text/plain; charset=utf-8", ("Found: " + location).getBytes(StandardCharsets.UTF_8));
            reply.headers.put("Location", location);
            return reply;
        }

        static Reply noContent() {
            return new Reply(204, null, new byte[0]);
        }

        Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    /** An error status with the backend's error body {message, code}. */
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final Object body;
        final Map<String, String> headers = new LinkedHashMap<>();

        HttpError(int status, Integer code, String message) {
            this(status, obj("message", message, "code", code));
        }

        HttpError(int status, Object body) {
            super(String.valueOf(body));
            this.status = status;
            this.body = body;
        }

        HttpError header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }

    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    /** Routes of one listener, tried in order; {name} segments are captured into Req.params. */
    static final class Router implements HttpHandler {
        private final String name;
        private final List<Object[]> routes = new ArrayList<>();

        Router(String name) {
            this.name = name;
        }

        Router on(String method, String pattern, Handler handler) {
            List<String> parts = new ArrayList<>();
            for (String part : pattern.split("/")) {
                if (!part.isEmpty()) {
                    parts.add(part);
                }
            }
            routes.add(new Object[] {method, parts.toArray(new String[0]), handler});
            return this;
        }

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            Reply reply;
            try {
                Req req = new Req(exchange);
                reply = route(req);
            } catch (HttpError e) {
                reply = Reply.json(e.status, e.body);
                reply.headers.putAll(e.headers);
            } catch (Exception e) {
                e.printStackTrace();
                reply = Reply.json(500, obj("message", "Server error: " + e, "code", 500));
            }
            send(exchange, reply);
        }

        private Reply route(Req req) throws Exception {
            boolean pathMatched = false;
            for (Object[] route : routes) {
                String[] pattern = (String[]) route[1];
                if (pattern.length != req.segments.length) {
                    continue;
                }
                Map<String, String> captured = new LinkedHashMap<>();
                boolean ok = true;
                for (int i = 0; i < pattern.length && ok; i++) {
                    if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                        captured.put(pattern[i].substring(1, pattern[i].length() - 1), req.segments[i]);
                    } else {
                        ok = pattern[i].equals(req.segments[i]);
                    }
                }
                if (!ok) {
                    continue;
                }
                pathMatched = true;
                if (!route[0].equals(req.method)) {
                    continue;
                }
                req.params.clear();
                req.params.putAll(captured);
                return ((Handler) route[2]).handle(req);
            }
            if (pathMatched) {
                throw new HttpError(405, 405, "Method not allowed on " + name + ": " + req.method + " " + req.path);
            }
            throw new HttpError(404, 404, "Not found on " + name + ": " + req.method + " " + req.path);
        }

        static void send(HttpExchange exchange, Reply reply) throws IOException {
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                exchange.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            if (reply.contentType != null) {
                exchange.getResponseHeaders().set("Content-Type", reply.contentType);
            }
            boolean empty = reply.body.length == 0 || reply.status == 204 || "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(reply.status, empty ? -1 : reply.body.length);
            if (!empty) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(reply.body);
                }
            }
            exchange.close();
        }
    }
}
