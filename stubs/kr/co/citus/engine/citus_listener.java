package kr.co.citus.engine;

/**
 * Stand-in for the native navigation engine's listener: the app plays the engine's voice prompts
 * (sound files) and is told when a route search has finished.
 */
public interface citus_listener {

	void SNDplayer_SetVolume(int volume);

	void SNDplayer_Play(String soundFile);

	int SNDplayer_GetVolume();

	boolean SNDfileLoad(String soundFile);

	boolean RouteSearchFinished();
}
