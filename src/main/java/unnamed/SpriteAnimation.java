/*
 * Loads a sprite animation from a bit-packed stream, then reports layout for it and draws it. read
 * fills parallel tables: each animation lists frames, each frame names a group, each group lists
 * pieces, and each piece points either at a sprite frame (picIds/picFrames) or at an actor id
 * (resIds). Both kinds are resolved through the ResourceManager held in host. requestParts asks
 * host to load everything one animation uses, getMinX, getMinY, getWidth and getHeight give a
 * group's bounding box under one of eight transforms, and paint draws every piece of a group at
 * its transformed place. read must run first, since the other methods index arrays it creates.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class SpriteAnimation
{

    /**
     * Reads the sections in a fixed order that the stream must match: animations with their
     * frames, group piece lists, group deltas, pieces, sprite frame refs, actor ids, then regions.
     * Section counts are ints, but inner list counts are single bytes, so a count of 128 or more
     * is negative and the array allocation throws NegativeArraySizeException. The reader is closed
     * only after the last section, so an exception thrown earlier leaves it open.
     */
    static SpriteAnimation read(ResourceManager resourceManager, InputStream inputstream)
    {
        SpriteAnimation animation = new SpriteAnimation(resourceManager);
        BitReader bitreader = new BitReader(inputstream);
        int i = bitreader.readInt();
        animation.frameIds = new short[i][];
        animation.frameDurations = new byte[i][];
        for(int j = 0; j < i; j++)
        {
            byte frameCount = bitreader.readByte();
            animation.frameIds[j] = new short[frameCount];
            animation.frameDurations[j] = new byte[frameCount];
            for(int i1 = 0; i1 < frameCount; i1++)
            {
                // Each frame stores a group index, which requestParts later uses to index groups.
                animation.frameIds[j][i1] = bitreader.readSigned12();
                animation.frameDurations[j][i1] = bitreader.readByte();
            }

        }

        int k = bitreader.readInt();
        animation.groups = new short[k][];
        for(int l = 0; l < k; l++)
        {
            byte groupSize = bitreader.readByte();
            animation.groups[l] = new short[groupSize];
            for(int j1 = 0; j1 < groupSize; j1++)
                animation.groups[l][j1] = bitreader.readShort();

        }

        // Delta lists come after all the group lists, one per group, so their count reuses k.
        animation.groupDeltas = new short[k][];
        for(int i1 = 0; i1 < k; i1++)
        {
            byte deltaCount = bitreader.readByte();
            animation.groupDeltas[i1] = new short[deltaCount];
            for(int k1 = 0; k1 < deltaCount; k1++)
                animation.groupDeltas[i1][k1] = bitreader.readSigned12();

        }

        // Pieces: when isImage is true, imageIndex selects into picIds/picFrames, and otherwise
        // into resIds.
        int j1 = bitreader.readInt();
        animation.isImage = new boolean[j1];
        animation.imageIndex = new short[j1];
        animation.startX = new short[j1];
        animation.startY = new short[j1];
        animation.kinds = new byte[j1];
        for(int l1 = 0; l1 < j1; l1++)
        {
            animation.isImage[l1] = bitreader.readBoolean();
            animation.imageIndex[l1] = bitreader.readSigned12();
            animation.startX[l1] = bitreader.readSigned12();
            animation.startY[l1] = bitreader.readSigned12();
            animation.kinds[l1] = bitreader.readByte();
        }

        int k1 = bitreader.readInt();
        animation.picIds = new short[k1];
        animation.picFrames = new byte[k1];
        for(int i2 = 0; i2 < k1; i2++)
        {
            animation.picIds[i2] = bitreader.readSigned12();
            animation.picFrames[i2] = bitreader.readByte();
        }

        k1 = bitreader.readInt();
        animation.resIds = new int[k1];
        for(int j2 = 0; j2 < k1; j2++)
            animation.resIds[j2] = bitreader.readInt();

        k1 = bitreader.readInt();
        animation.regionKinds = new byte[k1];
        animation.regionX = new short[k1];
        animation.regionY = new short[k1];
        animation.regionW = new short[k1];
        animation.regionH = new short[k1];
        for(int k2 = 0; k2 < k1; k2++)
        {
            animation.regionKinds[k2] = bitreader.readByte();
            animation.regionX[k2] = bitreader.readSigned12();
            animation.regionY[k2] = bitreader.readSigned12();
            animation.regionW[k2] = bitreader.readSigned12();
            animation.regionH[k2] = bitreader.readSigned12();
        }

        bitreader.close();
        return animation;
    }

    private SpriteAnimation(ResourceManager resourceManager)
    {
        host = resourceManager;
    }

    /**
     * i is an animation index. For each of its frames, the frame's group is found, and each piece
     * in that group is requested from host as a sprite or an actor with the same byteTransform. A
     * piece used by several frames is requested once per use, with no de-duplication here.
     */
    final void requestParts(int i, ByteTransform byteTransform)
    {
        for(int j = 0; j < frameIds[i].length; j++)
        {
            int k = frameIds[i][j];
            for(int l = 0; l < groups[k].length; l++)
            {
                int i1 = groups[k][l];
                if(isImage[i1])
                    host.requestSprite(picIds[imageIndex[i1]], byteTransform);
                else
                    host.requestActor(resIds[imageIndex[i1]], byteTransform);
            }

        }

    }

    /**
     * i is a group index and j is a transform from 0 to 7; any other j gives 0. For 0 and 6 the
     * result is the smallest piece start X, with actor pieces shifted by the actor's X from
     * ResourceManager.getInstance(). Transforms 2 and 4 mirror across the origin: starts 3 and -2
     * with widths 5 and 4 give a min of -2 and a width of 10, so the mirrored min is 2 - 10 = -8.
     * Transforms 1, 3, 5 and 7 take their value from the Y axis instead.
     */
    final int getMinX(int i, int j)
    {
        if(j == 0 || j == 6)
        {
            int k = 0;
            for(int j1 = 0; j1 < groups[i].length; j1++)
            {
                int l1 = groups[i][j1];
                int i2;
                if(isImage[l1])
                    i2 = startX[l1];
                else
                    i2 = startX[l1] + ResourceManager.getInstance().getActorX(resIds[imageIndex[l1]]);
                // The first piece seeds the minimum, and an empty group returns 0.
                if(j1 == 0 || k > i2)
                    k = i2;
            }

            return k;
        }
        if(j == 4 || j == 2)
            return -getMinX(i, 0) - getWidth(i, 0);
        if(j == 1 || j == 5)
            return -getMinY(i, 0) - getHeight(i, 0);
        if(j == 3 || j == 7)
            return getMinY(i, 0);
        else
            return 0;
    }

    /**
     * Vertical counterpart of getMinX: 0 and 4 scan start Y, 2 and 6 flip it, and the
     * axis-swapping transforms return X-based values.
     */
    final int getMinY(int i, int j)
    {
        switch(j)
        {
        case 0:
        case 4:
            int k = 0;
            for(int l = 0; l < groups[i].length; l++)
            {
                int i1 = groups[i][l];
                int k1;
                if(isImage[i1])
                    k1 = startY[i1];
                else
                    k1 = startY[i1] + ResourceManager.getInstance().getActorY(resIds[imageIndex[i1]]);
                if(l == 0 || k > k1)
                    k = k1;
            }

            return k;

        case 1:
        case 7:
            return getMinX(i, 0);

        case 2:
        case 6:
            return -getMinY(i, 0) - getHeight(i, 0);

        case 3:
        case 5:
            int i1 = -getMinX(i, 0) - getWidth(i, 0);
            return i1;
        }
        return 0;
    }

    /**
     * The result spans from the smallest startX to the largest startX plus piece width, and
     * transforms 1, 3, 5 and 7 return the untransformed height instead. Only startX is used here,
     * with no actor offset added. For pieces at 3 (width 5) and -2 (width 4) the span is 8 - (-2)
     * = 10.
     */
    final int getWidth(int i, int j)
    {
        if(j == 1 || j == 3 || j == 5 || j == 7)
            return getHeight(i, 0);
        int k = 0;
        // minStart is a short so it compares directly with the startX entries, and the first piece
        // seeds both it and k.
        short minStart = 0;
        for(int i1 = 0; i1 < groups[i].length; i1++)
        {
            int l = groups[i][i1];
            int j1 = pieceWidth(l);
            if(i1 == 0 || minStart > startX[l])
                minStart = startX[l];
            if(i1 == 0 || k < startX[l] + j1)
                k = startX[l] + j1;
        }

        return k - minStart;
    }

    /**
     * Same span calculation on the Y axis, with transforms 1, 3, 5 and 7 returning the
     * untransformed width.
     */
    final int getHeight(int i, int j)
    {
        if(j == 1 || j == 3 || j == 5 || j == 7)
            return getWidth(i, 0);
        int k = 0;
        short minStart = 0;
        for(int i1 = 0; i1 < groups[i].length; i1++)
        {
            int l = groups[i][i1];
            int j1 = pieceHeight(l);
            if(i1 == 0 || minStart > startY[l])
                minStart = startY[l];
            if(i1 == 0 || k < startY[l] + j1)
                k = startY[l] + j1;
        }

        return k - minStart;
    }

    /**
     * Gives the on-screen width of one piece. Kinds 1, 3, 5 and 7 swap the axes, so for them the
     * width comes from the region or actor height, and other kinds use the width directly. Sprite
     * sizes come from the sprite's regionWidth/regionHeight at the piece's frame.
     */
    private int pieceWidth(int i)
    {
        int j = kinds[i];
        if(j == 1 ||
           j == 3 ||
           j == 5 ||
           j == 7)
        {
            if(isImage[i])
                return host.getSprite(picIds[imageIndex[i]]).regionHeight[picFrames[imageIndex[i]]];
            else
                return host.getActorHeight(resIds[imageIndex[i]]);
        }
        if(isImage[i])
            return host.getSprite(picIds[imageIndex[i]]).regionWidth[picFrames[imageIndex[i]]];
        else
            return host.getActorWidth(resIds[imageIndex[i]]);
    }

    /**
     * Counterpart of pieceWidth with the axes exchanged.
     */
    private int pieceHeight(int i)
    {
        int j = kinds[i];
        if(j == 1 ||
           j == 3 ||
           j == 5 ||
           j == 7)
        {
            if(isImage[i])
                return host.getSprite(picIds[imageIndex[i]]).regionWidth[picFrames[imageIndex[i]]];
            else
                return host.getActorWidth(resIds[imageIndex[i]]);
        }
        if(isImage[i])
            return host.getSprite(picIds[imageIndex[i]]).regionHeight[picFrames[imageIndex[i]]];
        else
            return host.getActorHeight(resIds[imageIndex[i]]);
    }

    /**
     * Draws group i with its origin at (j, k) under transform. X and Y are set in two separate
     * switches because each transform pairs its axes differently. On a flipped axis the piece sits
     * at minus its start minus its size, so its far edge lands where its start was. Actor pieces
     * also add or subtract the actor's own X/Y offset, and an unknown transform draws every piece
     * at the origin.
     */
    final void paint(Graphics g, int i, int j, int k, int transform)
    {

        for(int i1 = 0; i1 < groups[i].length; i1++)
        {
            int j1 = 0;
            int k1 = 0;
            int l = groups[i][i1];
            // position of the piece under the given transform
            switch(transform)
            {
            case 0:
            case 6:
                j1 = j + startX[l];
                break;

            case 1:
            case 5:
                if(isImage[l])
                    j1 = j + (-startY[l] - pieceHeight(l));
                else
                    j1 = j + (-(startY[l] + host.getActorY(resIds[imageIndex[l]])) - pieceHeight(l)) - host.getActorX(resIds[imageIndex[l]]);
                break;

            case 2:
            case 4:
                if(isImage[l])
                    j1 = j + (-startX[l] - pieceWidth(l));
                else
                    j1 = j + (-(startX[l] + host.getActorX(resIds[imageIndex[l]])) - pieceWidth(l)) - host.getActorX(resIds[imageIndex[l]]);
                break;

            case 3:
            case 7:
                if(isImage[l])
                    j1 = j + startY[l];
                else
                    j1 = j + startY[l] + host.getActorY(resIds[imageIndex[l]]) - host.getActorX(resIds[imageIndex[l]]);
                break;

            default:
                j1 = j;
                break;
            }
            switch(transform)
            {
            case 0:
            case 4:
                k1 = k + startY[l];
                break;

            case 1:
            case 7:
                if(isImage[l])
                    k1 = k + startX[l];
                else
                    k1 = k + startX[l] + host.getActorX(resIds[imageIndex[l]]) - host.getActorY(resIds[imageIndex[l]]);
                break;

            case 2:
            case 6:
                if(isImage[l])
                    k1 = k + (-startY[l] - pieceHeight(l));
                else
                    k1 = k + (-(startY[l] + host.getActorY(resIds[imageIndex[l]])) - pieceHeight(l)) - host.getActorY(resIds[imageIndex[l]]);
                break;

            case 3:
            case 5:
                if(isImage[l])
                    k1 = k + (-startX[l] - pieceWidth(l));
                else
                    k1 = k + (-(startX[l] + host.getActorX(resIds[imageIndex[l]])) - pieceWidth(l)) - host.getActorY(resIds[imageIndex[l]]);
                break;

            default:
                k1 = k;
                break;
            }
            // ResourceManager.rotateIndex combines the group transform with the piece's own kind,
            // so the draw reflects both.
            int pieceTransform = ResourceManager.rotateIndex(transform, kinds[l]);
            int i2 = imageIndex[l];
            if(isImage[l])
            {
                // A missing sprite is reported on standard output and its piece is skipped instead
                // of throwing.
                if(host.getSprite(picIds[i2]) != null)
                    host.getSprite(picIds[i2]).draw(g, picFrames[i2], j1, k1, pieceTransform);
                else
                    System.out.println((new StringBuffer()).append("pic ").append(picIds[i2]).append(" is null").toString());
            } else
            {
                host.drawActor(g, resIds[i2], j1, k1, pieceTransform);
            }
        }

    }

    /**
     * Indexed by animation, then frame: the group index to draw, with frameDurations holding the
     * duration byte at the same position.
     */
    short frameIds[][];
    byte frameDurations[][];
    /**
     * Piece indices for each group.
     */
    private short groups[][];
    /**
     * Piece tables, all indexed by piece number and sized by one shared count.
     */
    private boolean isImage[];
    private short imageIndex[];
    private short startX[];
    private short startY[];
    private byte kinds[];
    /**
     * Sprite references for image pieces, a sprite id and a frame, both selected by imageIndex.
     */
    private short picIds[];
    private byte picFrames[];
    /**
     * Actor ids for non-image pieces, selected by imageIndex.
     */
    private int resIds[];
    /**
     * One signed 12-bit list per group, in group order.
     */
    private short groupDeltas[][];
    /**
     * Region tables, parallel by region number: kind, position and size.
     */
    private byte regionKinds[];
    private short regionX[];
    private short regionY[];
    private short regionW[];
    private short regionH[];
    /**
     * Supplies sprites, actor sizes and offsets, and actor drawing; set once in the constructor.
     */
    private ResourceManager host;
}
