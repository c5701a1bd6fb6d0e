// Player library (missing part, rewritten): a companion that shows over the video for a time.
package com.calbeto.pdk.renderer.parsers.m3u8.domain;

import com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter.IFormatter;
import java.util.Map;

public class OverlayAdBuilder extends CompanionAdBuilder {
    private final IFormatter formatter;
    private String duration;
    private String scalable;

    public OverlayAdBuilder(IFormatter formatter) {
        this.formatter = formatter;
    }

    public void setDuration(String duration) { this.duration = duration; }
    public void setScalable(String scalable) { this.scalable = scalable; }

    @Override
    public Map<String, String> fillExportImage() {
        Map<String, String> image = super.fillExportImage();
        image.put("overlay", "true");
        if (duration != null) {
            image.put("duration", formatter.removeDecimalFormat(duration));
        }
        if (scalable != null) {
            image.put("scalable", scalable);
        }
        return image;
    }
}
