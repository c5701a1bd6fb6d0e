/*
 * Runs clips and playlists through three command chains that delegate to the clip, ad, failover,
 * jump, connection, subtitle, image and renderer managers. Clip processing, playlist processing
 * and playlist rendering are separate entry points, and each hands its input to its chain and
 * returns the chain's result. The constructor wires every command in a fixed sequence. clipManager
 * is injected into a field after construction, so injection must finish before any entry point
 * runs. The other managers are built per instance and shared by every call on one ProcessManager.
 */
package com.calbeto.pdk.renderer.processes;

import com.calbeto.pdk.renderer.processes.chain.Command;
import com.calbeto.pdk.renderer.processes.chain.CommandChain;
import com.calbeto.pdk.renderer.processes.managers.AdManager;
import com.calbeto.pdk.renderer.processes.managers.ClipManager;
import com.calbeto.pdk.renderer.processes.managers.FailoverManager;
import com.calbeto.pdk.renderer.processes.managers.ImageManager;
import com.calbeto.pdk.renderer.processes.managers.JumpManager;
import com.calbeto.pdk.renderer.processes.managers.NetConnectionManager;
import com.calbeto.pdk.renderer.processes.managers.PlaylistRenderer;
import com.calbeto.pdk.renderer.processes.managers.SubtitlesBaseClipParser;
import com.calbeto.pdk.smil.api.shared.data.BaseClip;
import com.calbeto.pdk.smil.api.shared.data.Playlist;

import javax.inject.Inject;

public class ProcessManager {

	/**
	 * Null until the injector runs; only the two clip-manager commands dereference it, and only
	 * when a chain executes.
	 */
	@Inject private ClipManager clipManager;
	/**
	 * Clip-level chain with seven commands, one per manager that handles individual base clips.
	 */
	private CommandChain<BaseClip> processBaseClipCommandChain = new CommandChain<BaseClip>();
	private CommandChain<Playlist> processPlaylistCommandChain = new CommandChain<Playlist>();
	/**
	 * Rendering chain: the playlist renderer is registered first, then the ad, failover and jump
	 * managers.
	 */
	private CommandChain<Playlist> renderPlaylistCommandChain = new CommandChain<Playlist>();

	private AdManager adManager = new AdManager();
	private FailoverManager failoverManager = new FailoverManager();
	private ImageManager imageManager = new ImageManager();
	private JumpManager jumpManager = new JumpManager();
	private NetConnectionManager netConnectionManager = new NetConnectionManager();
	private SubtitlesBaseClipParser subtitlesManager = new SubtitlesBaseClipParser();
	
	/**
	 * Used only by the render chain, never per clip.
	 */
	private PlaylistRenderer playlistRenderer = new PlaylistRenderer();

	/**
	 * Only wires commands into chains. Each new ProcessManager, such as one handed out by
	 * PostProcessor's provider, gets its own managers and chains.
	 */
	public ProcessManager() {
		processBaseClipCommandChain.insertCommand(new ClipManagerProcessClip());
		processBaseClipCommandChain.insertCommand(new AdManagerProcessClip());
		processBaseClipCommandChain.insertCommand(new FailoverManagerProcessClip());
		processBaseClipCommandChain.insertCommand(new JumpManagerProcessClip());
		processBaseClipCommandChain.insertCommand(new NetConnectionManagerProcessClip());
		processBaseClipCommandChain.insertCommand(new SubtitlesManagerProcessClip());
		processBaseClipCommandChain.insertCommand(new ImageManagerProcessClip());
		
		processPlaylistCommandChain.insertCommand(new ClipManagerProcessPlaylist());
		processPlaylistCommandChain.insertCommand(new ImageManagerProcessPlaylist());
		
		renderPlaylistCommandChain.insertCommand(new PlaylistRendererRenderPlaylist());
		renderPlaylistCommandChain.insertCommand(new AdManagerRenderPlaylist());
		renderPlaylistCommandChain.insertCommand(new FailoverManagerRenderPlaylist());
		renderPlaylistCommandChain.insertCommand(new JumpManagerRenderPlaylist());
		
	}

	/**
	 * Used for each base clip and each failover clip; callers store the returned clip in place of
	 * the one passed in.
	 */
	public BaseClip processClip(BaseClip clip) {
		return processBaseClipCommandChain.executeSynchronous(clip);
	}

	/**
	 * Playlist-level pass that involves only the clip and image managers.
	 */
	public Playlist processPlayList(Playlist playlist) {
		return processPlaylistCommandChain.executeSynchronous(playlist);
	}

    /**
     * Final pass that produces the rendered playlist. It is run after the clip and playlist
     * passes.
     */
    public Playlist renderPlayList(Playlist playlist) {
		return renderPlaylistCommandChain.executeSynchronous(playlist);
    }
    
    /**
     * Each inner command wraps one manager call. Being non-static inner classes, they read the
     * enclosing instance's manager fields when executed, not when created.
     */
    private class ClipManagerProcessClip implements Command<BaseClip> {
    	@Override public BaseClip execute(BaseClip object) {
			return clipManager.processBaseClip(object);
    	}
    }
    private class AdManagerProcessClip implements Command<BaseClip>{
    	@Override public BaseClip execute(BaseClip object) {
			return adManager.processBaseClip(object);
    	}
    }
    private class FailoverManagerProcessClip implements Command<BaseClip> {
    	@Override public BaseClip execute(BaseClip object) {
			return failoverManager.processBaseClip(object);
    	}
    }
    private class ImageManagerProcessClip implements Command<BaseClip> {
    	@Override public BaseClip execute(BaseClip object) {
			return imageManager.processBaseClip(object);
    	}
    }
    private class JumpManagerProcessClip implements Command<BaseClip> {
    	@Override public BaseClip execute(BaseClip object) {
			return jumpManager.processBaseClip(object);
    	}
    }
    private class NetConnectionManagerProcessClip implements Command<BaseClip> {
    	@Override public BaseClip execute(BaseClip object) {
			return netConnectionManager.processBaseClip(object);
    	}
    }
    private class SubtitlesManagerProcessClip implements Command<BaseClip> {
    	@Override public BaseClip execute(BaseClip object) {
			return subtitlesManager.processBaseClip(object);
    	}
    }
    private class ClipManagerProcessPlaylist implements Command<Playlist> {
    	@Override public Playlist execute(Playlist object) {
			return clipManager.processPlayList(object);
    	}
    }
    /**
     * ImageManager serves both the clip chain, through processBaseClip, and the playlist chain,
     * through processPlaylist.
     */
    private class ImageManagerProcessPlaylist implements Command<Playlist> {
    	@Override public Playlist execute(Playlist object) {
			return imageManager.processPlaylist(object);
    	}
    }
    private class FailoverManagerRenderPlaylist implements Command<Playlist> {
    	@Override public Playlist execute(Playlist object) {
			return failoverManager.renderPlaylist(object);
    	}
    }
    private class JumpManagerRenderPlaylist implements Command<Playlist> {
    	@Override public Playlist execute(Playlist object) {
			return jumpManager.renderPlaylist(object);
    	}
    }
    private class PlaylistRendererRenderPlaylist implements Command<Playlist> {
    	@Override public Playlist execute(Playlist object) {
			return playlistRenderer.renderPlaylist(object);
    	}
    }

    /**
     * AdManager also serves the clip chain, so any state it keeps from processBaseClip is visible
     * to renderPlaylist on the same ProcessManager.
     */
    private class AdManagerRenderPlaylist implements Command<Playlist>{
    	@Override public Playlist execute(Playlist object) {
			return adManager.renderPlaylist(object);
    	}
    }
    
}
