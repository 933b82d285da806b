/*
 * Builds the payload sent to the host app. A fixed GameTheme with CDN image and archive URLs is
 * marked local and wrapped with this package name and an icon URL in a PluginInfo. It is then
 * serialized as a one-element JSON array.
 */
package unnamed;

import android.content.Context;

import com.brinedor.solitaireplugin.model.GameTheme;

import org.json.JSONArray;

public class PluginDataBuilder {

    /**
     * Prepends a fixed CDN base; the filename is appended as is, without escaping.
     */
    private static String buildCdnUrl(String filename) {
        return "https://cdn.examplecorp.example/game/" + filename;
    }

    /**
     * Describes this plugin's theme as a JSON array for the host app.
     */
    public static String buildPluginJson(Context context) {
        GameTheme theme = GameTheme.newTheme(
                160, 160, "WildFlower", 160, 153, 160,
                buildCdnUrl("160WildFlower_bg.png"),
                buildCdnUrl("160WildFlower_bg_land.png"),
                buildCdnUrl("160WildFlower.zip"), false, null);
        theme.setType(GameTheme.Type.local);

        PluginInfo pluginInfo = PluginInfo.create(context.getPackageName(),
                buildCdnUrl("160WildFlower_icon.png"), theme, 1);

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(pluginInfo.toJson());

        return jsonArray.toString();
    }

}
