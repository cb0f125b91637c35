package standin.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in server (stubs/server): a small working replacement for the app's own servers (the
 * hosts its code names), on loopback, written from the app's callers. It answers the paths the
 * app's operations send, in the JSON shapes their parsers read, from an in-memory {@link Store}
 * seeded from /standin/seed.json, and serves the audio, lyrics and pictures it makes.
 *
 * Routes are matched on the END of the path ("main/indexJson.json" answers
 * https://any-host/app_manage/main/indexJson.json), so one route serves every host and prefix
 * the code names for it. The app is pointed here with -Dvelvanor.server=http://127.0.0.1:PORT.
 *
 * Port: system property velvanor.server.port (default 8899); 0 picks a free port.
 */
public final class StandInServer {
    public static final int DEFAULT_PORT = 8899;

    private static StandInServer running;

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
    private final List<String> missed = Collections.synchronizedList(new ArrayList<String>());

    private StandInServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        for (Routes g : findRouteGroups()) g.register(this);
    }

    /** Starts the server on the velvanor.server.port setting (default 8899) unless it already runs; returns it. */
    public static synchronized StandInServer start() throws IOException {
        return start(Integer.getInteger("velvanor.server.port", DEFAULT_PORT));
    }

    /** Starts the server on the port (0 = any free port) unless one already runs in this JVM; returns the running one. */
    public static synchronized StandInServer start(int port) throws IOException {
        if (running != null) return running;
        StandInServer s = new StandInServer(port, Store.seeded());
        s.http.start();
        running = s;
        return s;
    }

    /** Starts (if needed) and sets velvanor.server to this server's address, so the app's requests come here. */
    public static synchronized StandInServer startAndPointApp(int port) throws IOException {
        StandInServer s = start(port);
        System.setProperty("velvanor.server", s.address());
        return s;
    }

    /** The server running in this JVM, or null. */
    public static synchronized StandInServer running() {
        return running;
    }

    public static synchronized void stopRunning() {
        if (running != null) {
            running.http.stop(0);
            running.pool.shutdownNow();
            running = null;
        }
    }

    /** http://127.0.0.1:PORT */
    public String address() {
        return "http://127.0.0.1:" + port();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    /** Paths asked for that no route answers (each once, in order). */
    public List<String> missedPaths() {
        synchronized (missed) {
            return new ArrayList<String>(missed);
        }
    }

    /** Registers a route for every path ending in suffix (e.g. "member_json/memberLoginJson.json"). */
    public synchronized void on(String suffix, Route route) {
        String k = suffix.startsWith("/") ? suffix.substring(1) : suffix;
        routes.put(k, route);
    }

    public synchronized List<String> routeSuffixes() {
        return new ArrayList<String>(new TreeSet<String>(routes.keySet()));
    }

    private synchronized Route find(String path) {
        String p = path.replaceAll("/{2,}", "/");
        Route best = null;
        int bestLen = -1;
        for (Map.Entry<String, Route> e : routes.entrySet()) {
            String k = e.getKey();
            boolean hit = k.endsWith("/") ? p.contains("/" + k) : (p.equals("/" + k) || p.endsWith("/" + k));
            if (hit && k.length() > bestLen) {
                best = e.getValue();
                bestLen = k.length();
            }
        }
        return best;
    }

    /** Answers a request built by hand (tests): the same routing as over HTTP. */
    public Resp call(Req req) throws Exception {
        Route r = find(req.path);
        if (r == null) return Resp.json(404, Json.o("result_info", Json.o("success", "false", "code", "404", "error_des", "no stand-in route for " + req.path)));
        synchronized (store) {
            return r.handle(req);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = new Req(ex);
            Route r = find(req.path);
            if (r == null) {
                if (!missed.contains(req.path)) missed.add(req.path);
                System.out.println("[stand-in server] no route: " + req);
                resp = Resp.json(404, Json.o("result_info", Json.o("success", "false", "code", "404", "error_des", "no stand-in route for " + req.path)));
            } else {
                synchronized (store) {
                    resp = r.handle(req);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            resp = Resp.text(500, "text/plain; charset=utf-8", "stand-in server error: " + e);
        }
        try {
            // A download resumed with "Range: bytes=N-" gets the rest of the file (206), as from a web server.
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range != null && range.matches("bytes=\\d{1,9}-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : -1;
            if (resp.status == 200 && from >= 0 && from < resp.body.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (resp.body.length - 1) + "/" + resp.body.length);
                resp = new Resp(206, resp.contentType, java.util.Arrays.copyOfRange(resp.body, from, resp.body.length));
            }
            ex.getResponseHeaders().set("Content-Type", resp.contentType);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(resp.status, head ? -1 : (resp.body.length == 0 ? -1 : resp.body.length));
            if (!head && resp.body.length > 0) {
                OutputStream out = ex.getResponseBody();
                out.write(resp.body);
                out.close();
            }
        } finally {
            ex.close();
        }
    }

    /** Every public class standin.server.*Routes implementing Routes, found next to this class (directory or jar). */
    private static List<Routes> findRouteGroups() {
        TreeSet<String> names = new TreeSet<String>();
        try {
            Enumeration<URL> urls = StandInServer.class.getClassLoader().getResources("standin/server/");
            while (urls.hasMoreElements()) {
                URL u = urls.nextElement();
                if ("file".equals(u.getProtocol())) {
                    File[] files = new File(URLDecoder.decode(u.getPath(), "UTF-8")).listFiles();
                    if (files != null) for (File f : files) names.add(f.getName());
                } else if ("jar".equals(u.getProtocol())) {
                    JarFile jar = ((JarURLConnection) u.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                        String n = en.nextElement().getName();
                        if (n.startsWith("standin/server/") && n.indexOf('/', 15) < 0) names.add(n.substring(15));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        List<Routes> out = new ArrayList<Routes>();
        for (String n : names) {
            if (!n.endsWith("Routes.class") || n.contains("$") || n.equals("Routes.class")) continue;
            try {
                Class<?> c = Class.forName("standin.server." + n.substring(0, n.length() - 6));
                if (Routes.class.isAssignableFrom(c) && Modifier.isPublic(c.getModifiers()) && !c.isInterface()) {
                    out.add((Routes) c.getConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot register " + n, e);
            }
        }
        return out;
    }

    /** Runs the server alone: java -cp ... standin.server.StandInServer [port] */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("velvanor.server.port", DEFAULT_PORT);
        StandInServer s = start(port);
        System.out.println("[stand-in server] listening on " + s.address() + " with " + s.routeSuffixes().size() + " routes");
        System.out.println("[stand-in server] point the app here with -Dvelvanor.server=" + s.address());
        Thread.currentThread().join();
    }
}
