/*
 * Holds one material's reading progress and round-trips it through a JSON object with snake_case
 * keys. The constructor parses the JSON with Gson into a map and applies it through fromMap. toMap
 * writes only the fields that differ from their defaults, so toJson of untouched progress is an
 * empty string.
 */
package com.qualera.lec;

import common.AppUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class LectureProgress {
    public int pageNumber = 0;
    public double videoTime = 0;
    public int pageViewCount = 0;
    public int watchTime = 0;
    public String note = "";
    public boolean fileSaved = false;

    public LectureProgress(String json) {
        try {
            var gson = new Gson();
            // Parsed into a raw HashMap, every JSON number becomes a Double under Gson, which is
            // why the integer fields pass through AppUtils.toInt.
            var map = (Map) gson.fromJson(json, new HashMap().getClass());
            fromMap(map);
        }
        catch (Exception e){

        }
    }


    public Map toMap(){
        var results = new HashMap<>();

        // Zero or negative values are left out and read back as the default 0.
        if(pageNumber > 0)
            results.put("page_number", pageNumber);

        if(videoTime > 0)
            results.put("video_time", videoTime);

        if(pageViewCount > 0)
            results.put("page_view_count", pageViewCount);

        if(watchTime > 0)
            results.put("watch_time", watchTime);

        if(!note.isEmpty())
            results.put("note", note);

        if(fileSaved)
            results.put("file_saved", fileSaved);

        return results;
    }

    public String toJson()
    {
        var items = toMap();
        // Progress with no stored fields yields "" rather than "{}".
        if(items.size() == 0)
            return "";

        var gson = new Gson();
        return gson.toJson(items);
    }

    public void fromMap(Map value){
        if(value == null)
            return;

        if(value.containsKey("page_number")){
            pageNumber = AppUtils.toInt(value.get("page_number"));
        }

        if(value.containsKey("video_time")){
            videoTime = (double) value.get("video_time");
        }

        if(value.containsKey("page_view_count")){
            pageViewCount = AppUtils.toInt(value.get("page_view_count"));
        }

        if(value.containsKey("watch_time")){
            watchTime = AppUtils.toInt(value.get("watch_time"));
        }

        if(value.containsKey("note")){
            note = value.get("note").toString();
        }

        if(value.containsKey("file_saved")){
            fileSaved = (boolean) value.get("file_saved");
        }
    }
}
