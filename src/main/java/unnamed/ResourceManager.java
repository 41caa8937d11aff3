/*
 * Lazily loads and caches sprite sheets, actors, animations and palette-swapped color sprites from
 * binary resource files, and draws through them. load reads an index file that sizes every table
 * and maps each public actor or animation id to a file group and a slot within it. The request
 * methods only mark items, with optional byte transforms, as wanted; loadPending then reads each
 * needed file once and passes the wanted slots on. Drawing and measuring resolve ids through the
 * same group and slot tables, so load must run first and loadPending before them. clearCache drops
 * loaded objects but keeps the index and flags.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ResourceManager {
	/* *
	 * 根据精灵ID，获取SpriteSheet
	 */
	private SpriteSheet[] sprites;
	/* *
	 * 根据动画动作ID，获取SpriteAnimation
	 */
	private SpriteAnimation[] animations;
	/* *
	 * 根据动作ID（actorId），获取SpriteFrame
	 */
	private SpriteFrame[] actors;
	/* *
	 * 颜色动画集合
	 */
	private ColorSprite[] colors;

	/**
	 * Paired tables mapping an actor id to its file group (actorIndex) and its slot within that
	 * group (actorSlot); load fills both together, so they have the same length.
	 */
	private byte[] actorIndex;
	private byte[] actorSlot;
	/**
	 * The same group and slot mapping for animation ids.
	 */
	private byte[] animIndex;
	private byte[] animSlot;

	private static ResourceManager instance;

	public static ResourceManager getInstance() {
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	/**
	 * Maps the rotate value 0 to 7 used by drawRotated to the MIDP Sprite transform constants:
	 * four rotations, then their mirrored forms.
	 */
	private final int[] rotateOrder = new int[]{Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270,
			Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270};
	/**
	 * Wanted flags set by the request methods and cleared by loadPending. Actor and animation
	 * flags are kept per group and slot; sprite and color flags per index.
	 */
	private boolean[] spriteDirty;
	private boolean[][] actorDirty;
	private boolean[][] animDirty;
	private boolean[] colorDirty;
	/**
	 * File names are built as path + prefix + index + ".bin", so animation group 3 becomes the
	 * path followed by ani_3.bin.
	 */
	private static String spritePrefix = "pic_";
	private static String actorPrefix = "actor_";
	private static String animPrefix = "ani_";
	private static String colorPrefix = "color_";
	private static String binSuffix = ".bin";

	/**
	 * Optional transforms passed with a request; loadPending uses each one for a single load and
	 * then sets it back to null.
	 */
	private ByteTransform[] spriteOverrides;
	private ByteTransform[][] actorOverrides;
	private ByteTransform[][] animOverrides;

	private AbstractTask loader = new ResourceLoader(this);
	private LoadingScreen host;

	public final void setHost(LoadingScreen host) {
		this.host = host;
	}

	public final LoadingScreen getHost() {
		return host;
	}

	/**
	 * Reads, in order: the sprite count (int); the actor group count (byte) and a slot count
	 * (byte) per group; the actor id table length (int) and a group/slot byte pair per id; the
	 * same three parts for animations; and last the color count (byte). Any exception is printed
	 * and swallowed, so tables not yet assigned keep their previous values.
	 */
	public final void load(String file) {
		try {
			InputStream is = getClass().getResourceAsStream(file);
			BitReader in = new BitReader(is);
			int i, scount = in.readInt();
			sprites = new SpriteSheet[scount];
			spriteDirty = new boolean[scount];
			spriteOverrides = new ByteTransform[scount];

			int acount = (int) in.readByte();
			actors = new SpriteFrame[acount];
			actorDirty = new boolean[acount][];
			actorOverrides = new ByteTransform[acount][];
			for (i = 0; i < acount; i++) {
				int len = (int) in.readByte();
				actorDirty[i] = new boolean[len];
				actorOverrides[i] = new ByteTransform[len];
			}

			i = in.readInt();
			actorIndex = new byte[i];
			actorSlot = new byte[i];
			for (i = 0; i < actorIndex.length; i++) {
				actorIndex[i] = in.readByte();
				actorSlot[i] = in.readByte();
			}

			acount = (int) in.readByte();
			animations = new SpriteAnimation[acount];
			animDirty = new boolean[acount][];
			animOverrides = new ByteTransform[acount][];
			for (i = 0; i < acount; i++) {
				int len = (int) in.readByte();
				animDirty[i] = new boolean[len];
				animOverrides[i] = new ByteTransform[len];
			}

			i = in.readInt();
			animIndex = new byte[i];
			animSlot = new byte[i];
			for (i = 0; i < animIndex.length; i++) {
				animIndex[i] = in.readByte();
				animSlot[i] = in.readByte();
			}

			acount = (int) in.readByte();
			colors = new ColorSprite[acount];
			colorDirty = new boolean[acount];
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * index is an actor id, translated to a group and slot. A null transform leaves any earlier
	 * override for that slot in place.
	 */
	public final void requestActor(int index, ByteTransform transform) {
		actorDirty[actorIndex[index]][actorSlot[index]] = true;
		if (transform != null) {
			actorOverrides[actorIndex[index]][actorSlot[index]] = transform;
		}
	}

	public final void requestAnim(int id, ByteTransform transform) {
		animDirty[animIndex[id]][animSlot[id]] = true;
		if (transform != null) {
			animOverrides[animIndex[id]][animSlot[id]] = transform;
		}
	}

	public final void requestColor(int index) {
		colorDirty[index] = true;
	}

	public final void requestSprite(int index, ByteTransform transform) {
		spriteDirty[index] = true;
		if (transform != null) {
			spriteOverrides[index] = transform;
		}
	}

	/**
	 * Handles animations, then actors, then colors, then sprites. A group file is read only while
	 * its object is still null. Each flagged slot is then passed to it with its override, and both
	 * the flag and the override are cleared.
	 */
	public final void loadPending(String path) {
		StringBuffer sb = new StringBuffer();
		int i, k;
		for (i = 0; i < animDirty.length; i++) {
			for (k = 0; k < animDirty[i].length; k++) {
				if (animDirty[i][k]) {
					if (animations[i] == null) {
						sb.delete(0, sb.length());
						sb.append(path);
						sb.append(animPrefix);
						sb.append(i);
						sb.append(binSuffix);
						animations[i] = SpriteAnimation.read(this, getClass().getResourceAsStream(sb.toString()));
					}
					animations[i].requestParts(k, animOverrides[i][k]);
					animDirty[i][k] = false;
					animOverrides[i][k] = null;
				}
			}
		}

		for (i = 0; i < actorDirty.length; i++) {
			for (k = 0; k < actorDirty[i].length; k++) {
				if (actorDirty[i][k]) {
					if (actors[i] == null) {
						sb.delete(0, sb.length());
						sb.append(path);
						sb.append(actorPrefix);
						sb.append(i);
						sb.append(binSuffix);
						actors[i] = SpriteFrame.load(this, getClass().getResourceAsStream(sb.toString()));
					}
					actors[i].requestParts(k, actorOverrides[i][k]);
					actorDirty[i][k] = false;
					actorOverrides[i][k] = null;
				}
			}
		}
		// A color entry is read only if it is flagged and not yet loaded. Its file holds a sprite
		// id, a palette byte array with its length, and a store flag, and the named sprite file is
		// loaded through a PaletteTransform of those bytes. When store is set, the result also
		// becomes that sprite's cached sheet and its dirty flag is cleared, so the sprite loop
		// after this one does not load it again.
		for (i = 0; i < colorDirty.length; i++) {
			if (colorDirty[i] && colors[i] == null) {
				sb.delete(0, sb.length());
				sb.append(path);
				sb.append(colorPrefix);
				sb.append(i);
				sb.append(binSuffix);
				InputStream is = getClass().getResourceAsStream(sb.toString());
				BitReader reader = new BitReader(is);
				byte[] result = null;
				try {
					short spriteId = reader.readSigned12();
					k = reader.readInt();
					result = new byte[k];
					reader.readBytes(result);
					boolean store = reader.readBoolean();
					reader.close();
					sb.delete(0, sb.length());
					sb.append(path);
					sb.append(spritePrefix);
					sb.append(spriteId);
					sb.append(binSuffix);
					SpriteSheet sprite = SpriteSheet
							.loadTransformed(this, getClass().getResourceAsStream(sb.toString()), new PaletteTransform(result));
					colors[i] = new ColorSprite(sprite, spriteId);
					if (store) {
						sprites[spriteId] = sprite;
						spriteDirty[spriteId] = false;
					}
				} catch (IOException e) {
					e.printStackTrace();
					reader.close();
				}
				// Cleared even when reading failed, so a failed color stays null until it is
				// requested again.
				colorDirty[i] = false;
			}
		}
		for (i = 0; i < spriteDirty.length; i++) {
			if (spriteDirty[i]) {
				// Reloads a sprite when it is not cached or when an override is waiting, so a
				// transform replaces an already loaded sheet. A cached sheet with no override is
				// kept.
				if (sprites[i] == null || spriteOverrides[i] != null) {
					sb.delete(0, sb.length());
					sb.append(path);
					sb.append(spritePrefix);
					sb.append(i);
					sb.append(binSuffix);
					if (spriteOverrides[i] != null) {
						System.out.println("" + i + " change ");
						sprites[i] = SpriteSheet.loadTransformed(this, getClass().getResourceAsStream(sb.toString()),
								spriteOverrides[i]);
						spriteOverrides[i] = null;
					} else {
						sprites[i] = SpriteSheet.load(this, getClass().getResourceAsStream(sb.toString()));
					}
				}
				spriteDirty[i] = false;
			}
		}
	}

	/**
	 * Drops only the loaded objects; index tables, flags and overrides stay, so a new request
	 * followed by loadPending reloads from the files. The null checks allow a call before load has
	 * run.
	 */
	public final void clearCache() {
		for (int i = 0; sprites != null && i < sprites.length; i++) {
			sprites[i] = null;
		}
		for (int i = 0; actors != null && i < actors.length; i++) {
			actors[i] = null;
		}
		for (int i = 0; animations != null && i < animations.length; i++) {
			animations[i] = null;
		}
		for (int i = 0; colors != null && i < colors.length; i++) {
			colors[i] = null;
		}
	}

	/**
	 * Turns an orientation index 0 to 7 by rotate 0 to 7, returning -1 for any other rotate value.
	 * For rotate 0 to 3 the index turns within its half: rotate 1 with index 3 gives 0, and with
	 * index 5 gives 6. For rotate 4 to 7 the index is first replaced by 8 - index and rotate is
	 * reduced by 4: rotate 5 with index 2 becomes index 6, rotate 1, giving 7 % 4 + 4 = 7.
	 */
	static int rotateIndex(int rotate, int index) {
		int rs = -1;
		switch (rotate) {
			case 0:
			case 1:
			case 2:
			case 3:
				if (index < 4) {
					rs = (index + rotate) % 4;
				} else {
					rs = (index + rotate) % 4 + 4;
				}
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				index = 8 - index;
				rotate -= 4;
				if (index <= 4) {
					rs = (index + rotate) % 4;
				} else {
					rs = (index + rotate) % 4 + 4;
				}
		}
		return rs;
	}

	final SpriteSheet getSprite(int idx) {
		return sprites[idx];
	}

	/**
	 * rotate 0 draws the image directly; 1 to 7 draw the whole image as a region with the matching
	 * rotateOrder transform.
	 */
	public final void drawRotated(Graphics g, Image image, int x, int y, int anchor, int rotate) {
		if (rotate == 0) {
			g.drawImage(image, x, y, anchor);
		} else {
			g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(),
					this.rotateOrder[rotate], x, y, anchor);
		}
	}

	/**
	 * These accessors resolve the id through animIndex and animSlot. loadPending must already have
	 * loaded the group; otherwise the entry is null and the call throws a NullPointerException.
	 */
	public final short[] getAnimFrameIds(int id) {
		return animations[animIndex[id]].frameIds[animSlot[id]];
	}

	public final byte[] getAnimFrameDurations(int id) {
		return animations[animIndex[id]].frameDurations[animSlot[id]];
	}

	public final int getAnimX(int id, int frame, int part) {
		return animations[animIndex[id]].getMinX(frame, part);
	}

	public final int getAnimY(int id, int frame, int part) {
		return animations[animIndex[id]].getMinY(frame, part);
	}

	public final int getAnimWidth(int id, int frame, int part) {
		return animations[animIndex[id]].getWidth(frame, part);
	}

	public final int getAnimHeight(int id, int frame, int part) {
		return animations[animIndex[id]].getHeight(frame, part);
	}

	/**
	 * Actor accessors resolve the id through actorIndex and actorSlot under the same precondition;
	 * the measurements pass 0 as the second argument.
	 */
	public final int getActorWidth(int id) {
		return actors[actorIndex[id]].computeWidth(actorSlot[id], 0);
	}

	public final int getActorHeight(int id) {
		return actors[actorIndex[id]].computeHeight(actorSlot[id], 0);
	}

	public final int getActorX(int id) {
		return actors[actorIndex[id]].computeMinX(actorSlot[id], 0);
	}

	public final int getActorY(int id) {
		return actors[actorIndex[id]].computeMinY(actorSlot[id], 0);
	}

	public final void drawActor(Graphics g, int id, int x, int y, int transform) {
		actors[actorIndex[id]].paintFrame(g, actorSlot[id], x, y, transform);
	}

	public final void drawActorRegion(Graphics g, int id, int x, int y,
									  int transform, int clipX, int clipY, int clipW, int clipH) {
		actors[actorIndex[id]].paintFrameClipped(g, actorSlot[id], x, y, transform, clipX, clipY, clipW, clipH);
	}

	public final void drawAnim(Graphics g, int id, int frame, int x, int y, int transform) {
		animations[animIndex[id]].paint(g, frame, x, y, transform);
	}

}
