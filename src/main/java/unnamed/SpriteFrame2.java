package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class SpriteFrame2
{

    static SpriteFrame2 read(ResourceManager resourceManager, InputStream inputstream)
    {
        SpriteFrame2 spriteframe2 = new SpriteFrame2(resourceManager);
        BitReader bitreader = new BitReader(inputstream);
        int i = bitreader.readInt();
        spriteframe2.partIds = new short[i][];
        spriteframe2.partKinds = new byte[i][];
        for(int j = 0; j < i; j++)
        {
            byte partCount = bitreader.readByte();
            spriteframe2.partIds[j] = new short[partCount];
            spriteframe2.partKinds[j] = new byte[partCount];
            for(int i1 = 0; i1 < partCount; i1++)
            {
                spriteframe2.partIds[j][i1] = bitreader.readSigned12();
                spriteframe2.partKinds[j][i1] = bitreader.readByte();
            }

        }

        int k = bitreader.readInt();
        spriteframe2.groups = new short[k][];
        for(int l = 0; l < k; l++)
        {
            byte groupSize = bitreader.readByte();
            spriteframe2.groups[l] = new short[groupSize];
            for(int j1 = 0; j1 < groupSize; j1++)
                spriteframe2.groups[l][j1] = bitreader.readShort();

        }

        spriteframe2.groupDeltas = new short[k][];
        for(int i1 = 0; i1 < k; i1++)
        {
            byte deltaCount = bitreader.readByte();
            spriteframe2.groupDeltas[i1] = new short[deltaCount];
            for(int k1 = 0; k1 < deltaCount; k1++)
                spriteframe2.groupDeltas[i1][k1] = bitreader.readSigned12();

        }

        int j1 = bitreader.readInt();
        spriteframe2.isImage = new boolean[j1];
        spriteframe2.imageIndex = new short[j1];
        spriteframe2.startX = new short[j1];
        spriteframe2.startY = new short[j1];
        spriteframe2.kinds = new byte[j1];
        for(int l1 = 0; l1 < j1; l1++)
        {
            spriteframe2.isImage[l1] = bitreader.readBoolean();
            spriteframe2.imageIndex[l1] = bitreader.readSigned12();
            spriteframe2.startX[l1] = bitreader.readSigned12();
            spriteframe2.startY[l1] = bitreader.readSigned12();
            spriteframe2.kinds[l1] = bitreader.readByte();
        }

        int k1 = bitreader.readInt();
        spriteframe2.picIds = new short[k1];
        spriteframe2.picFrames = new byte[k1];
        for(int i2 = 0; i2 < k1; i2++)
        {
            spriteframe2.picIds[i2] = bitreader.readSigned12();
            spriteframe2.picFrames[i2] = bitreader.readByte();
        }

        k1 = bitreader.readInt();
        spriteframe2.resIds = new int[k1];
        for(int j2 = 0; j2 < k1; j2++)
            spriteframe2.resIds[j2] = bitreader.readInt();

        k1 = bitreader.readInt();
        spriteframe2.regionKinds = new byte[k1];
        spriteframe2.regionX = new short[k1];
        spriteframe2.regionY = new short[k1];
        spriteframe2.regionW = new short[k1];
        spriteframe2.regionH = new short[k1];
        for(int k2 = 0; k2 < k1; k2++)
        {
            spriteframe2.regionKinds[k2] = bitreader.readByte();
            spriteframe2.regionX[k2] = bitreader.readSigned12();
            spriteframe2.regionY[k2] = bitreader.readSigned12();
            spriteframe2.regionW[k2] = bitreader.readSigned12();
            spriteframe2.regionH[k2] = bitreader.readSigned12();
        }

        bitreader.close();
        return spriteframe2;
    }

    private SpriteFrame2(ResourceManager resourceManager)
    {
        host = resourceManager;
    }

    final void requestParts(int i, ByteTransform byteTransform)
    {
        for(int j = 0; j < partIds[i].length; j++)
        {
            int k = partIds[i][j];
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
                    i2 = startX[l1] + ResourceManager.getInstance().getActorWidth(resIds[imageIndex[l1]]);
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

    final int getMinY(int i, int j)
    {
        switch(j)
        {
        case 0: // '\0'
        case 4: // '\004'
            int k = 0;
            for(int l = 0; l < groups[i].length; l++)
            {
                int i1 = groups[i][l];
                int k1;
                if(isImage[i1])
                    k1 = startY[i1];
                else
                    k1 = startY[i1] + ResourceManager.getInstance().getActorHeight(resIds[imageIndex[i1]]);
                if(l == 0 || k > k1)
                    k = k1;
            }

            return k;

        case 1: // '\001'
        case 7: // '\007'
            return getMinX(i, 0);

        case 2: // '\002'
        case 6: // '\006'
            return -getMinY(i, 0) - getHeight(i, 0);

        case 3: // '\003'
        case 5: // '\005'
            int i1 = -getMinX(i, 0) - getWidth(i, 0);
            return i1;
        }
        return 0;
    }

    final int getWidth(int i, int j)
    {
        if(j == 1 || j == 3 || j == 5 || j == 7)
            return getHeight(i, 0);
        int k = 0;
        short minStart = 0;
        for(int i1 = 0; i1 < groups[i].length; i1++)
        {
            int l = groups[i][i1];
            int j1 = pieceMinX(l);
            if(i1 == 0 || minStart > startX[l])
                minStart = startX[l];
            if(i1 == 0 || k < startX[l] + j1)
                k = startX[l] + j1;
        }

        return k - minStart;
    }

    final int getHeight(int i, int j)
    {
        if(j == 1 || j == 3 || j == 5 || j == 7)
            return getWidth(i, 0);
        int k = 0;
        short minStart = 0;
        for(int i1 = 0; i1 < groups[i].length; i1++)
        {
            int l = groups[i][i1];
            int j1 = pieceMinY(l);
            if(i1 == 0 || minStart > startY[l])
                minStart = startY[l];
            if(i1 == 0 || k < startY[l] + j1)
                k = startY[l] + j1;
        }

        return k - minStart;
    }

    private int pieceMinX(int i)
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
                return host.getActorY(resIds[imageIndex[i]]);
        }
        if(isImage[i])
            return host.getSprite(picIds[imageIndex[i]]).regionWidth[picFrames[imageIndex[i]]];
        else
            return host.getActorX(resIds[imageIndex[i]]);
    }

    private int pieceMinY(int i)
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
                return host.getActorX(resIds[imageIndex[i]]);
        }
        if(isImage[i])
            return host.getSprite(picIds[imageIndex[i]]).regionHeight[picFrames[imageIndex[i]]];
        else
            return host.getActorY(resIds[imageIndex[i]]);
    }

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
            case 0: // '\0'
            case 6: // '\006'
                j1 = j + startX[l];
                break;

            case 1: // '\001'
            case 5: // '\005'
                if(isImage[l])
                    j1 = j + (-startY[l] - pieceMinY(l));
                else
                    j1 = j + (-(startY[l] + host.getActorHeight(resIds[imageIndex[l]])) - pieceMinY(l)) - host.getActorWidth(resIds[imageIndex[l]]);
                break;

            case 2: // '\002'
            case 4: // '\004'
                if(isImage[l])
                    j1 = j + (-startX[l] - pieceMinX(l));
                else
                    j1 = j + (-(startX[l] + host.getActorWidth(resIds[imageIndex[l]])) - pieceMinX(l)) - host.getActorWidth(resIds[imageIndex[l]]);
                break;

            case 3: // '\003'
            case 7: // '\007'
                if(isImage[l])
                    j1 = j + startY[l];
                else
                    j1 = j + startY[l] + host.getActorHeight(resIds[imageIndex[l]]) - host.getActorWidth(resIds[imageIndex[l]]);
                break;

            default:
                j1 = j;
                break;
            }
            switch(transform)
            {
            case 0: // '\0'
            case 4: // '\004'
                k1 = k + startY[l];
                break;

            case 1: // '\001'
            case 7: // '\007'
                if(isImage[l])
                    k1 = k + startX[l];
                else
                    k1 = k + startX[l] + host.getActorWidth(resIds[imageIndex[l]]) - host.getActorHeight(resIds[imageIndex[l]]);
                break;

            case 2: // '\002'
            case 6: // '\006'
                if(isImage[l])
                    k1 = k + (-startY[l] - pieceMinY(l));
                else
                    k1 = k + (-(startY[l] + host.getActorHeight(resIds[imageIndex[l]])) - pieceMinY(l)) - host.getActorHeight(resIds[imageIndex[l]]);
                break;

            case 3: // '\003'
            case 5: // '\005'
                if(isImage[l])
                    k1 = k + (-startX[l] - pieceMinX(l));
                else
                    k1 = k + (-(startX[l] + host.getActorWidth(resIds[imageIndex[l]])) - pieceMinX(l)) - host.getActorHeight(resIds[imageIndex[l]]);
                break;

            default:
                k1 = k;
                break;
            }
            int pieceTransform = ResourceManager.rotateIndex(transform, kinds[l]);
            int i2 = imageIndex[l];
            if(isImage[l])
            {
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

    short partIds[][];
    byte partKinds[][];
    private short groups[][];
    private boolean isImage[];
    private short imageIndex[];
    private short startX[];
    private short startY[];
    private byte kinds[];
    private short picIds[];
    private byte picFrames[];
    private int resIds[];
    private short groupDeltas[][];
    private byte regionKinds[];
    private short regionX[];
    private short regionY[];
    private short regionW[];
    private short regionH[];
    private ResourceManager host;
}
