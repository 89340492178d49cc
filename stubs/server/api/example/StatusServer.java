// Stand-in for the status server api.example, which can't be had here. It serves statuses from a
// folder of files: <folder>/<language>/<name>.mp4 with its image <name>.png. The app reaches it as
// its HTTP proxy (http.proxyHost/http.proxyPort), so requests keep their address and Host api.example.
package api.example;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.StringJoiner;

public class StatusServer {

    /** Serves the folder on the loopback port until the returned server is stopped. */
    public static HttpServer start(File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/Status/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            if (path.equals("/Status/status_list_all.php")) {
                String query = "&" + exchange.getRequestURI().getQuery();
                int at = query.indexOf("&language=");
                String language = at < 0 ? "" : query.substring(at + 10).split("&")[0];
                body = list(new File(folder, language), "http://" + exchange.getRequestHeaders().getFirst("Host") + "/Status/" + language + "/")
                        .getBytes(StandardCharsets.UTF_8);
            } else {
                File file = new File(folder, path.substring("/Status/".length()));
                if (!file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                body = Files.readAllBytes(file.toPath());
            }
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    /** One record "name<*>image<*>video" a video in the language's folder, joined by "<**>"; "" with no folder. */
    static String list(File languageFolder, String base) {
        StringJoiner records = new StringJoiner("<**>");
        String[] files = languageFolder.list();
        if (files != null) {
            Arrays.sort(files);
            for (String file : files) {
                if (file.endsWith(".mp4")) {
                    String name = file.substring(0, file.length() - 4);
                    records.add(name + "<*>" + base + name + ".png<*>" + base + file);
                }
            }
        }
        return records.toString();
    }
}
