package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import doudizhu.BaseScene;

public final class GameScreen extends BaseScene {
	private GameTable board;

	public GameScreen(int mode, boolean vsCpu) {
		if (vsCpu) {
			board = new GameTable(this, mode, 1);
		} else {
			board = new GameTable(this, mode, 2);
		}
	}

	public GameScreen(String record, boolean vsCpu) {
		if (vsCpu) {
			board = new GameTable(this, record, 1);
		} else {
			board = new GameTable(this, record, 2);
		}
	}

	public final void onKeyPressed(int keyCode) {
		board.onKeyAction(keyCode);
	}

	public final void onKeyReleased(int keyCode) {
		board.onKeyDown(keyCode);
	}

	public final void loadResources() throws IOException {
		reportProgress(20);
		CardView.loadImages();
		reportProgress(40);
		board.initGame();
		reportProgress(60);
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
