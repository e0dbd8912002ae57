/*
 * Reads one JSON asset of location to item to mode to answer, keeps the location names in an
 * indexable list and pairs each with an image path. getLocationData turns an index into a
 * LocationData over that location's items.
 */
package map;

import com.gallatec.qualera.AppController;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import utils.AssetUtils;

/**
 * The map game's locations: each one's items with an answer per mode (the "flags" data) and its map image.
 */
public class MapData {
    public List<String> locationNames;
    private final Map<String, Map<String, Map<String, String>>> locations;
    private final Map<String, String> locationMap = new LinkedHashMap<>();

    public MapData(String basePath, String flagsName, String mapDir) {
        String json = AssetUtils.readAsset(AppController.getInstance(), basePath + "/" + flagsName + ".json");
        locations = new Gson().fromJson(json,
                new TypeToken<Map<String, Map<String, Map<String, String>>>>() {}.getType());
        // getLocationData indexes this list, so reordering it changes which location an index
        // means.
        locationNames = new ArrayList<>(locations.keySet());
        for (String name : locationNames) {
            // For mapDir "maps" and location "Africa" this gives "maps/Africa.png".
            locationMap.put(name, mapDir + "/" + name + ".png");
        }
    }

    /** Location name to the name of its map image. */
    public Map<String, String> getLocationMap() {
        return locationMap;
    }

    public LocationData getLocationData(int index) {
        // Each call wraps the same parsed map in a new LocationData; an index outside the list
        // throws.
        return new LocationData(locations.get(locationNames.get(index)));
    }
}
