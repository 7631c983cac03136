package com.dalralix.model;

import java.util.HashMap;
import java.util.Map;

/**
 * A device video as the "Mis Videos" list keeps it: name, path, type and thumbnail (Base64).
 */
public class MediaFileInfo {

    public static Map<String, String> convertMediaInfoToMap(String fileName, String filePath, String fileType, String thumbnail) {
        Map<String, String> map = new HashMap<>();
        map.put("file_name", fileName);
        map.put("file_path", filePath);
        map.put("file_type", fileType);
        map.put("file_image_path", thumbnail);
        return map;
    }
}
