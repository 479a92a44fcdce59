// Stand-in for Minecraft's language table: merges assets/*/lang/en_us.json found on the classpath (host stand-in).
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarFile;
import java.util.stream.Stream;

final class Lang {
    private static Map<String, String> table;

    private Lang() {}

    static synchronized String get(String key) {
        if (table == null) table = load();
        return table.get(key);
    }

    /** Resolves the key (falls back to the key itself) and fills %s, %n$s, %d, %% with the args. */
    static String format(String key, Object[] args) {
        String pattern = get(key);
        if (pattern == null) return key;
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%' || i + 1 >= pattern.length()) {
                out.append(c);
                continue;
            }
            int j = i + 1;
            int index = -1;
            int k = j;
            while (k < pattern.length() && Character.isDigit(pattern.charAt(k))) k++;
            if (k > j && k < pattern.length() && pattern.charAt(k) == '$') {
                index = Integer.parseInt(pattern.substring(j, k)) - 1;
                j = k + 1;
            }
            char conv = j < pattern.length() ? pattern.charAt(j) : 0;
            if (conv == '%' && index < 0) {
                out.append('%');
                i = j;
            } else if (conv == 's' || conv == 'd') {
                // Unlike the game, %d is filled like %s and an argument index past the end gives
                // empty text; the game treats both as format errors.
                int a = index >= 0 ? index : next++;
                out.append(a < args.length ? argString(args[a]) : "");
                i = j;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static String argString(Object o) {
        return o instanceof Component c ? c.getString() : String.valueOf(o);
    }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            if (cl == null) cl = Lang.class.getClassLoader();
            Set<String> seen = new HashSet<>();
            for (URL root : Collections.list(cl.getResources("assets"))) {
                if (!seen.add(root.toString())) continue;
                if ("file".equals(root.getProtocol())) {
                    Path dir = Paths.get(root.toURI());
                    try (Stream<Path> ns = Files.list(dir)) {
                        for (Path p : ns.toList()) {
                            Path f = p.resolve("lang").resolve("en_us.json");
                            if (Files.isRegularFile(f)) {
                                try (InputStream in = Files.newInputStream(f)) { read(in, map); }
                            }
                        }
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    URLConnection conn = root.openConnection();
                    if (conn instanceof JarURLConnection jc) {
                        JarFile jar = jc.getJarFile();
                        for (var e : Collections.list(jar.entries())) {
                            String n = e.getName();
                            if (n.startsWith("assets/") && n.endsWith("/lang/en_us.json") && n.split("/").length == 4) {
                                try (InputStream in = jar.getInputStream(e)) { read(in, map); }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not load en_us.json language files", e);
        }
        return map;
    }

    private static void read(InputStream in, Map<String, String> map) throws IOException {
        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) map.put(e.getKey(), e.getValue().getAsString());
    }
}
