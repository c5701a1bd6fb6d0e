/*
 * Binds the pieces used to parse playlists: a decimal formatter, the playlist parser, a URL
 * decoder, an M3U8 parse extension and a string loader, each as a singleton. It implements Module
 * directly, so bindings go through the passed Binder instead of AbstractModule helpers.
 */
package com.calbeto.adk.player.di;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.TypeLiteral;
import com.calbeto.pdk.renderer.PlaylistParserJavaNative;
import com.calbeto.pdk.renderer.parsers.IParseExtension;
import com.calbeto.pdk.renderer.parsers.IPlaylistParser;
import com.calbeto.pdk.renderer.parsers.M3u8Parser;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter.DecimalFormatterAndroid;
import com.calbeto.pdk.renderer.parsers.m3u8.domain.formatter.IFormatter;
import com.calbeto.pdk.renderer.processes.managers.decoder.IUrlDecoder;
import com.calbeto.pdk.renderer.processes.managers.decoder.UrlDecoderJava;
import com.calbeto.pdk.util.ILoader;
import com.calbeto.pdk.util.M3U8QueuedDownloader;

import javax.inject.Singleton;

public class SelectorParserModule implements Module {

    @Override
    public void configure(Binder binder) {
        binder.bind(IFormatter.class).to(DecimalFormatterAndroid.class).in(Singleton.class);
        binder.bind(IPlaylistParser.class).to(PlaylistParserJavaNative.class).in(Singleton.class);
        binder.bind(IUrlDecoder.class).to(UrlDecoderJava.class).in(Singleton.class);
        binder.bind(IParseExtension.class).to(M3u8Parser.class).in(Singleton.class);

        // A class literal cannot carry the String type argument, so the anonymous TypeLiteral
        // subclass captures ILoader<String> as the key. Only injection points for exactly
        // ILoader<String> match it.
        binder.bind(new TypeLiteral<ILoader<String>>() {}).to(M3U8QueuedDownloader.class).in(Singleton.class);
    }
}
