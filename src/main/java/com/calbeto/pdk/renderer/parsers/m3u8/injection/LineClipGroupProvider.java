/*
 * Creates LineClipGroup instances for injection, handing each one the stored chapter clip and the
 * injected AdClipBuilder provider. get() reads whichever clip was set last, or null if none was
 * set, so setSharedChapterClip must run first for a group to receive it.
 */
package com.calbeto.pdk.renderer.parsers.m3u8.injection;

import com.calbeto.pdk.renderer.parsers.m3u8.clipgroup.LineClipGroup;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.AdClipBuilder;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;

import javax.inject.Inject;
import javax.inject.Provider;

public class LineClipGroupProvider implements Provider<LineClipGroup> {
   @Inject
   Provider<AdClipBuilder> adClipBuilderProvider;
   private BaseClip sharedChapterClip;

   @Override
   public LineClipGroup get() {
      LineClipGroup lineClipGroup = new LineClipGroup(sharedChapterClip);
      lineClipGroup.setAdClipBuilderProvider(adClipBuilderProvider);
      return lineClipGroup;
   }

   public void setSharedChapterClip(BaseClip sharedChapterClip) {
      this.sharedChapterClip = sharedChapterClip;
   }

   public BaseClip getSharedChapterClip() {
      return sharedChapterClip;
   }
}
