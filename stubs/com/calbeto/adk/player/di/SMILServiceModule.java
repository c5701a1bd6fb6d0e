// Player library (missing part, rewritten): the release service: the SMIL download, the playlist
// parser with its extensions (the M3U8 manifest merge) and the post-processing.
package com.calbeto.adk.player.di;

import com.calbeto.pdk.renderer.ISelectorParser;
import com.calbeto.pdk.renderer.SelectorParser;
import com.calbeto.pdk.renderer.parsers.IParseExtension;
import com.calbeto.pdk.renderer.parsers.IPlaylistParser;
import com.calbeto.pdk.renderer.processes.PostProcessor;
import com.calbeto.pdk.smil.service.api.shared.SMILService;
import com.calbeto.pdk.smil.service.impl.server.SmilServiceServerImpl;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import java.util.Collections;
import javax.inject.Singleton;

public class SMILServiceModule extends AbstractModule {
    @Override
    protected void configure() {
        install(new SelectorParserModule());
        bind(SMILService.class).to(SmilServiceServerImpl.class).in(Singleton.class);
    }

    @Provides
    @Singleton
    ISelectorParser provideSelectorParser(IPlaylistParser parser, IParseExtension m3u8Extension, PostProcessor postProcessor) {
        return new SelectorParser(parser, Collections.singletonList(m3u8Extension), postProcessor);
    }
}
