// Stands in for the app's two web hosts, www.workout-feed.example (workout feed and its images)
// and www.feedback.example (rating feedback), on https://127.0.0.1:443. The JVM maps both names to
// 127.0.0.1 (-Djdk.net.hosts.file=stubs/server/hosts) and trusts the keytool certificate of the
// keystore named by javax.net.ssl.trustStore, which also holds this server's key.
// One TLS socket serves both hosts: the feedback call arrives with raw spaces in its query, so each
// request line is read as it is, the target running up to the final " HTTP/1.1".
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StandInServer {

    private static final Path DATA = Paths.get("stubs", "server");

    private static ServerSocket serverSocket;
    private static List<Map<String, String>> workouts;
    private static int lastServed;
    private static final StringBuilder feedback = new StringBuilder();

    public static synchronized void start() {
        if (serverSocket != null) return;
        try {
            workouts = new Gson().fromJson(
                    new String(Files.readAllBytes(DATA.resolve("workouts.json")), StandardCharsets.UTF_8),
                    new TypeToken<List<Map<String, String>>>() {}.getType());
            lastServed = 0;

            // The default providers: inside the Robolectric sandbox that is Conscrypt, and the JDK's
            // own TLS fails there on its elliptic curve set-up.
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keyStore, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keyManagers.getKeyManagers(), null, null);

            ServerSocket socket = tls.getServerSocketFactory().createServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443));
            serverSocket = socket;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
        final ServerSocket listening = serverSocket;
        Thread acceptor = new Thread(() -> {
            while (!listening.isClosed()) {
                try {
                    Socket socket = listening.accept();
                    // One thread a connection: the app leaves some connections open unused.
                    Thread handler = new Thread(() -> serve(socket), "stand-in request");
                    handler.setDaemon(true);
                    handler.start();
                } catch (IOException closed) {
                    return;
                }
            }
        }, "stand-in server");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public static synchronized void stop() {
        if (serverSocket == null) return;
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
        serverSocket = null;
    }

    public static String feedbackLog() {
        synchronized (feedback) {
            return feedback.toString();
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket) {
            s.setSoTimeout(30000);
            InputStream in = s.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null) return;
            String target = requestLine.substring(requestLine.indexOf(' ') + 1, requestLine.lastIndexOf(" HTTP/"));
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
            }
            skipBody(in, headers);

            String host = headers.getOrDefault("host", "").replaceFirst(":\\d+$", "");
            int query = target.indexOf('?');
            String path = query < 0 ? target : target.substring(0, query);
            Map<String, String> params = query < 0 ? Collections.emptyMap() : params(target.substring(query + 1));

            int status = 200;
            String type = "application/json";
            byte[] body;
            if (host.equals("www.workout-feed.example") && path.equals("/appware/lib/getFirstWorkout.php")) {
                body = json(workouts.get(0));
            } else if (host.equals("www.workout-feed.example") && path.equals("/appware/lib/getWorkouts.php")) {
                body = json(nextWorkout());
            } else if (host.equals("www.workout-feed.example") && path.equals("/appware/lib/getExerciseReplacement.php")) {
                body = json(replacement(params.get("excludeTypeId"), params.get("excludeWorkoutId")));
            } else if (host.equals("www.workout-feed.example") && path.startsWith("/appware/img/")
                    && !path.substring(13).contains("/") && Files.isRegularFile(DATA.resolve("img" + path.substring(12)))) {
                type = "image/png";
                body = Files.readAllBytes(DATA.resolve("img" + path.substring(12)));
            } else if (host.equals("www.feedback.example") && path.equals("/appware/lib/insertFeedback.php")) {
                synchronized (feedback) {
                    feedback.append(URLDecoder.decode(target, StandardCharsets.UTF_8)).append('\n');
                }
                type = "text/plain";
                body = "1".getBytes(StandardCharsets.UTF_8);
            } else {
                status = 404;
                type = "text/plain";
                body = "Not Found".getBytes(StandardCharsets.UTF_8);
            }

            OutputStream out = s.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                    + "Content-Type: " + type + "\r\n"
                    + "Content-Length: " + body.length + "\r\n"
                    + "Connection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(body);
            out.flush();
        } catch (Exception ignored) {
            // A connection the client opened and dropped unused ends here.
        }
    }

    private static synchronized Map<String, String> nextWorkout() {
        lastServed = (lastServed + 1) % workouts.size();
        return workouts.get(lastServed);
    }

    private static Map<String, String> replacement(String excludeTypeId, String excludeWorkoutId) {
        for (Map<String, String> workout : workouts) {
            if (!workout.get("TypeID").equals(excludeTypeId) && !workout.get("WorkoutID").equals(excludeWorkoutId)) {
                return workout;
            }
        }
        return null;
    }

    private static byte[] json(Map<String, String> workout) {
        List<Map<String, String>> array = new ArrayList<>();
        if (workout != null) array.add(workout);
        return new Gson().toJson(array).getBytes(StandardCharsets.UTF_8);
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void skipBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            for (int size; (size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in)) {
                in.readNBytes(size);
            }
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                // trailers
            }
        } else if (headers.containsKey("content-length")) {
            in.readNBytes(Integer.parseInt(headers.get("content-length")));
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') line.write(b);
        }
        if (b == -1 && line.size() == 0) return null;
        return line.toString(StandardCharsets.UTF_8);
    }
}
