// Stand-in for Minecraft's JSON field readers with type checks (host stand-in).
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {}

    private static JsonElement require(JsonObject o, String key, String what) {
        if (!o.has(key)) throw new JsonSyntaxException("Missing " + key + ", expected to find a " + what);
        return o.get(key);
    }

    private static JsonSyntaxException wrong(String key, String what, JsonElement e) {
        return new JsonSyntaxException("Expected " + key + " to be a " + what + ", was " + e);
    }

    public static String getAsString(JsonObject o, String key) {
        JsonElement e = require(o, key, "string");
        if (!e.isJsonPrimitive()) throw wrong(key, "string", e);
        return e.getAsString();
    }

    /**
     * Private in this stub, as are the two-argument getAsDouble and getAsJsonArray below;
     * Minecraft's GsonHelper makes all three public, so callers of this stub must use the
     * overloads that take a fallback.
     */
    private static int getAsInt(JsonObject o, String key) {
        JsonElement e = require(o, key, "int");
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) throw wrong(key, "int", e);
        return e.getAsInt();
    }

    public static int getAsInt(JsonObject o, String key, int fallback) {
        return o.has(key) ? getAsInt(o, key) : fallback;
    }

    private static double getAsDouble(JsonObject o, String key) {
        JsonElement e = require(o, key, "double");
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) throw wrong(key, "double", e);
        return e.getAsDouble();
    }

    public static double getAsDouble(JsonObject o, String key, double fallback) {
        return o.has(key) ? getAsDouble(o, key) : fallback;
    }

    private static JsonArray getAsJsonArray(JsonObject o, String key) {
        JsonElement e = require(o, key, "JsonArray");
        if (!e.isJsonArray()) throw wrong(key, "JsonArray", e);
        return e.getAsJsonArray();
    }

    public static JsonArray getAsJsonArray(JsonObject o, String key, JsonArray fallback) {
        return o.has(key) ? getAsJsonArray(o, key) : fallback;
    }
}
