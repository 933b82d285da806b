/*
 * Collects a card theme's fields in an insertion-ordered map and turns them into one JSON object
 * for the plugin data. newTheme fills every field except type in a fixed order, and setType adds
 * type afterwards, so type ends up as the last key.
 */
package com.brinedor.solitaireplugin.model;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class GameTheme {

    public enum Type {
        local
    }

    /**
     * LinkedHashMap keeps keys in the order they were first put, and the expected JSON in the
     * tests lists the keys in that order.
     */
    private final Map<String, Object> values = new LinkedHashMap<>();

    /**
     * The theme's files lie under one name made of its id and its name, such as 160WildFlower.zip.
     */
    public static GameTheme newTheme(int id, int order, String name, int cardFaceId, int cardBackId,
                                     int backgroundId, String backgroundUrl, String backgroundLandUrl,
                                     String zipUrl, boolean downloaded, String localPath) {
        GameTheme theme = new GameTheme();
        theme.values.put("id", id);
        theme.values.put("order", order);
        theme.values.put("name", name);
        theme.values.put("cardFaceId", cardFaceId);
        theme.values.put("cardBackId", cardBackId);
        theme.values.put("backgroundId", backgroundId);
        theme.values.put("backgroundUrl", backgroundUrl);
        theme.values.put("backgroundLandUrl", backgroundLandUrl);
        theme.values.put("zipUrl", zipUrl);
        theme.values.put("downloaded", downloaded);
        theme.values.put("localPath", localPath);
        return theme;
    }

    public void setType(Type type) {
        // Stores the enum constant's name, here the string local; a second call replaces the value
        // but keeps the key in its first position.
        values.put("type", type.name());
    }

    /**
     * Every value of the theme, a missing one as JSON null.
     */
    public JSONObject toJson() {
        return new JSONObject(values);
    }
}
