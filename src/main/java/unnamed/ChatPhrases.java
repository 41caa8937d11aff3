/*
 * Holds a fixed table of chat phrases for speech bubbles and draws one phrase at a time on the
 * left or right side of the screen. The constructor fills the table and sets the anchor and side
 * from one flag. getPhrase picks a phrase by phrase index and seat. The two draw methods place the
 * text at y 50, 30 pixels in from the chosen screen edge, with its width capped by clampedWidth.
 */
package unnamed;

import doudizhu.BaseScene;

public final class ChatPhrases extends Dialog {
	/**
	 * Rows are indexed by seat (0 to 9) and columns by phrase index; the constructor fills columns
	 * 0 to 5 of every row.
	 */
	private final String[][] texts = new String[10][7];
	/**
	 * Set from the constructor flag. When true, bubbles are placed near the left edge at x 30;
	 * otherwise near the right edge, at screen width minus 30.
	 */
	private boolean mirrored;

	public ChatPhrases(boolean onRight) {
		this.texts[0][0] = "新年抢个好兆头";
		this.texts[0][1] = "恭喜发财";
		this.texts[0][2] = "我都等了你半辈子了!";
		this.texts[0][3] = "龙马精神";
		this.texts[0][4] = "冠军是我！败者为寇!你们这些寇";
		this.texts[0][5] = "再见!";
		this.texts[1][0] = "新年抢个好兆头";
		this.texts[1][1] = "步步高升";
		this.texts[1][2] = "我这十八年来一直都在等你出牌！";
		this.texts[1][3] = "万事如意";
		this.texts[1][4] = "谁输了就永远离开这个舞台!";
		this.texts[1][5] = "我没有钱，要劫劫色 ";
		this.texts[2][0] = "新年抢个好兆头";
		this.texts[2][1] = "身体健康";
		this.texts[2][2] = "你想这么久，不如先让我唱首歌！";
		this.texts[2][3] = "合家欢乐";
		this.texts[2][4] = "我晋级是靠实力滴~~咩~~";
		this.texts[2][5] = "我的梦想没啦~~55555~~";
		this.texts[3][0] = "新年抢个好兆头";
		this.texts[3][1] = "事业有成";
		this.texts[3][2] = "你再不出牌，我就要吻你罗！";
		this.texts[3][3] = "珠玉满堂";
		this.texts[3][4] = "我赢啦，送你们几本我的写真集吧";
		this.texts[3][5] = "洁洁，我输啦~~55555~~";
		this.texts[4][0] = "新年抢个好兆头";
		this.texts[4][1] = "多福多寿";
		this.texts[4][2] = "你很跩嘛!出个牌还要这么久！";
		this.texts[4][3] = "菩萨保佑你";
		this.texts[4][4] = "没意思，猪都可以赢你！";
		this.texts[4][5] = "我上下八百辈子都不可能喜欢你";
		this.texts[5][0] = "新年抢个好兆头";
		this.texts[5][1] = "财神养着你";
		this.texts[5][2] = "看我入迷了吧？到你出牌啦！";
		this.texts[5][3] = "关公罩着你";
		this.texts[5][4] = "胜利是靠造型的！";
		this.texts[5][5] = "难道帅是一种罪~~";
		this.texts[6][0] = "新年抢个好兆头";
		this.texts[6][1] = "天公青睐你";
		this.texts[6][2] = "快点吧！搞到我想睡觉！";
		this.texts[6][3] = "如来欣赏你";
		this.texts[6][4] = "我是策神，天上地下无敌！";
		this.texts[6][5] = "势不可当之无愧于心甘情愿赌服输";
		this.texts[7][0] = "新年抢个好兆头";
		this.texts[7][1] = "老板器重你";
		this.texts[7][2] = "你不出牌，我心情不好，我咬你！";
		this.texts[7][3] = "亲友关照你";
		this.texts[7][4] = "哈哈，来！都给本大爷笑一个";
		this.texts[7][5] = "你伤害了我，所以你要负责~~~";
		this.texts[8][0] = "新年抢个好兆头";
		this.texts[8][1] = "金钱跟着你";
		this.texts[8][2] = "你再不出牌，我就天天蹲在你门口";
		this.texts[8][3] = "异性仰慕你";
		this.texts[8][4] = "终于能搞定费德南啦！";
		this.texts[8][5] = "牙齿装铁轨,还是赢不了你";
		this.texts[9][0] = "新年抢个好兆头";
		this.texts[9][1] = "脾气由着你";
		this.texts[9][2] = "快点吧！我还有几个会要开呢！";
		this.texts[9][3] = "美事想到你";
		this.texts[9][4] = "你们真是头脑发达，四肢不遂";
		this.texts[9][5] = "你会被雷劈到脸到紫！";
		mirrored = onRight;
		// The anchor value given to Dialog depends on the side: 0 when the flag is true, 1
		// otherwise.
		if (onRight) {
			setAnchor(0);
		} else {
			setAnchor(1);
		}
	}

	/**
	 * Caps the measured width at 70 pixels: a text measuring 95 pixels gives 70, and one measuring
	 * 40 gives 40.
	 */
	private static int clampedWidth(String text) {
		return textFont.stringWidth(text) > 70 ? 70 : textFont.stringWidth(text);
	}

	public final String getPhrase(int index, int seatIndex) {
		// Phrase index 6 returns one fixed string for every seat without reading the table. Any
		// other index outside 0 to 5, or a seat outside 0 to 9, makes the array access throw.
		return index != 6 ? this.texts[seatIndex][index] : "我是地主";
	}

	public final void drawBubble(String text) {
		if (mirrored) {
			setText(30, 50, text, clampedWidth(text));
		} else {
			setText(BaseScene.screenWidth - 30, 50, text, clampedWidth(text));
		}
	}

	/**
	 * Uses the same placement as drawBubble and passes the card views along as the bubble's
	 * choices.
	 */
	public final void drawBubbleWithChoices(String text, CardView[] options) {
		if (mirrored) {
			setTextWithButtons(30, 50, text, clampedWidth(text), options);
		} else {
			setTextWithButtons(BaseScene.screenWidth - 30, 50, text, clampedWidth(text), options);
		}
	}
}
