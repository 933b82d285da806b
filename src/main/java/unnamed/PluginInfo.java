/*
 * Describes one theme plugin, with its package, icon, theme and version, in an insertion-ordered
 * map that toJson turns into one JSON object.
 */
package unnamed;

import com.brinedor.solitaireplugin.model.GameTheme;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginInfo {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public static PluginInfo create(String packageName, String iconUrl, GameTheme theme, int version) {
        PluginInfo info = new PluginInfo();
        info.values.put("packageName", packageName);
        info.values.put("iconUrl", iconUrl);
        // The theme is stored as its own JSON object, so it nests inside the plugin object; a null
        // theme throws here.
        info.values.put("theme", theme.toJson());
        info.values.put("version", version);
        return info;
    }

    public JSONObject toJson() {
        return new JSONObject(values);
    }
}
