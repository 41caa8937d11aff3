/*
 * Scene that owns one GameTable and forwards key input, painting, per-frame update, resource
 * loading and release to it. Loading runs in a fixed order with progress reports. Release empties
 * the shared ResourceManager cache and the card images.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import doudizhu.BaseScene;

public final class GameScreen extends BaseScene {
	private GameTable board;

	public GameScreen(int level, boolean oneDeck) {
		// The flag only selects the last GameTable argument: 1 when true, 2 otherwise.
		if (oneDeck) {
			board = new GameTable(this, level, 1);
		} else {
			board = new GameTable(this, level, 2);
		}
	}

	public GameScreen(String playerName, boolean oneDeck) {
		if (oneDeck) {
			board = new GameTable(this, playerName, 1);
		} else {
			board = new GameTable(this, playerName, 2);
		}
	}

	public final void onKeyPressed(int keyCode) {
		board.onKeyPressed(keyCode);
	}

	public final void onKeyReleased(int keyCode) {
		board.onKeyReleased(keyCode);
	}

	public final void loadResources() throws IOException {
		reportProgress(20);
		CardView.loadImages();
		reportProgress(40);
		board.initGame();
		reportProgress(60);
		// Loads only what was requested from ResourceManager before this call, so it runs after
		// the card images and initGame and before layout.
		ResourceManager.getInstance().loadPending(resourcePath);
		reportProgress(80);
		board.layoutScreen();
		board.resetForNewGame();
	}

	public final void release() {
		ResourceManager.getInstance().clearCache();
		CardView.releaseImages();
		board.stopMenus();
	}

	public final void paint(Graphics g) {
		board.paint(g);
	}

	public final void update() {
		board.update();
	}
}
