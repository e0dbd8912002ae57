/*
 * Reads the title and text from a parsed map and fills their placeholders; a missing key yields
 * the text "null" through String.valueOf.
 */
package carousel;

import java.util.Map;

import common.AppConfig;

/**
 * One featured item of the home carousel.
 */
public class CarouselItem {
    final String title;
    final String text;

    public CarouselItem(Map data) {
        title = AppConfig.fillPlaceholders(String.valueOf(data.get("title")));
        text = AppConfig.fillPlaceholders(String.valueOf(data.get("text")));
    }
}
