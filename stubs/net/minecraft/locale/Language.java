// Stand-in für Minecraft 1.21.1: net.minecraft.locale.Language (liest assets/<namespace>/lang/en_us.json).
package net.minecraft.locale;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new HashMap<>();

    public static Language getInstance() {
        return INSTANCE;
    }

    public String getOrDefault(String key) {
        return table.getOrDefault(key, key);
    }

    /** Lädt die englische Sprachdatei eines Namespaces, falls vorhanden. */
    public void load(String namespace) {
        // Reads one namespace's file from the classpath on request, where Minecraft fills the
        // table from every loaded resource pack.
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            Map<String, String> entries = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
            table.putAll(entries);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }
}
