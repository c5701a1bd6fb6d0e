// Player library (missing part, rewritten).
package com.calbeto.pdk.chapters.api;

import com.calbeto.pdk.contentsequencer.api.data.Content;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import java.util.List;

public interface ChapterContentBuilder {
    List<Content> build(List<BaseClip> baseClips);
}
