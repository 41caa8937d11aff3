/*
 * Plays one MIDI resource at a time through a shared static Player, remembering the last resource
 * and loop count so enable() can restart it after disable() stopped playback; stopPlayer()
 * releases the player but keeps currentResource.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Controllable;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MusicPlayer {
	private static boolean enabled = true;
	private static Player player;
	private static String currentResource;
	private static int currentLoops;
	private static int volume = 100;

	public static void enable() {
		enabled = true;
		if (currentResource != null) {
			play(currentLoops, currentResource);
		}
	}

	public static void disable() {
		enabled = false;
		stopPlayer();
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void play(int loops, String resource) {
		if (enabled) {
			currentLoops = loops;
			// A new player is built only when none exists, its state equals 300, or another
			// resource is asked for; otherwise only the loop count is recorded.
			if (player == null || player.getState() == 300 || currentResource != null && !currentResource.equals(resource)) {
				if (player != null) {
					stopPlayer();
				}
				try {
					InputStream is = MusicPlayer.class.getResourceAsStream(resource);
					Player created = Manager.createPlayer(is, "audio/midi");
					// Stored before realize, so a later failure still leaves this resource and
					// player set.
					currentResource = resource;
					player = created;
					player.realize();
					player.prefetch();
					VolumeControl control = (VolumeControl) ((Controllable) player).getControl("VolumeControl");
					control.setLevel(MusicPlayer.volume);
					if (player.getState() != 400) {
						if (loops >= 0) {
							// Zero maps to -1, endless looping; negative counts skip setLoopCount
							// and keep its default.
							if (loops == 0) {
								loops = -1;
							}
							player.setLoopCount(loops);
						}
						player.start();
					} else {
						System.out.println("Player already started!");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private static void stopPlayer() {
		if (player != null) {
			try {
				player.stop();
			} catch (MediaException e) {
				e.printStackTrace();
			}
			player.deallocate();
			player.close();
			player = null;
		}
	}
}
