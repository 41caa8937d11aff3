/*
 * Holds one image and a table of rectangular regions, read from a stream laid out as a name
 * string, a region count, four values per region, an image byte length and the image bytes. load
 * decodes the image bytes directly, while loadTransformed first passes them through a
 * ByteTransform. draw and drawClipped then paint one region at a screen position under one of
 * eight transform codes, using the graphics clip to limit output. The private constructor means
 * instances come only from the two static loaders.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class SpriteSheet
{
    
    private Image image;
    /**
     * Parallel arrays indexed by region id; readRegions sizes all four from the same count.
     */
    private short[] regionX;
    private short[] regionY;
    /**
     * Width and height are visible to the package, unlike the x and y arrays.
     */
    short[] regionWidth;
    short[] regionHeight;
    
    // -------------------------------------------------------------//
    final void draw(Graphics g, int drawId, int x, int y,
            int transform)
    {
        // 变换 1、3、5、7 时宽高互换
        if (transform == 1
                || transform == 3
                || transform == 5
                || transform == 7)
        {
            // Codes 1, 3, 5 and 7 turn the region a quarter turn, so its on-screen box is
            // regionHeight wide and regionWidth tall; the clip passed on is exactly that box.
            drawClipped(g, drawId, x, y, transform, x, y,
                            regionHeight[drawId], regionWidth[drawId]);
        }
        else
        {
            drawClipped(g, drawId, x, y, transform, x, y,
                            regionWidth[drawId], regionHeight[drawId]);
        }
    }
    
    // ---------------------------------------------------------------//
    final void drawClipped(Graphics g, int drawId, int x, int y,
            int transform, int clipX, int clipY, int clipW, int clipH)
    {
        int id = drawId;
        
        // w and h start as the stored size and are swapped below for the quarter-turn codes,
        // giving the on-screen size.
        int regionTransform = 0, w = regionWidth[id], h = regionHeight[id];
        short rx = regionX[id];
        short ry = regionY[id];
        
        if (image != null)
        {
            // 变换选择
            switch (transform)
            {
            // Codes 0 to 7 map to the Sprite transform constants. Any other code leaves
            // regionTransform at 0 and w and h unswapped, yet still takes the drawRegion path
            // because it is not 0.
            case 0:
                regionTransform = Sprite.TRANS_NONE;
                break;
            case 1:
                regionTransform = Sprite.TRANS_ROT90;
                w = regionHeight[id];
                h = regionWidth[id];
                break;
            case 2:
                regionTransform = Sprite.TRANS_ROT180;
                break;
            case 3:
                regionTransform = Sprite.TRANS_ROT270;
                w = regionHeight[id];
                h = regionWidth[id];
                break;
            case 4:
                regionTransform = Sprite.TRANS_MIRROR;
                break;
            case 5:
                regionTransform = Sprite.TRANS_MIRROR_ROT90;
                w = regionHeight[id];
                h = regionWidth[id];
                break;
            case 6:
                regionTransform = Sprite.TRANS_MIRROR_ROT180;
                break;
            case 7:
                regionTransform = Sprite.TRANS_MIRROR_ROT270;
                w = regionHeight[id];
                h = regionWidth[id];
            }
            
            // 修正裁剪区域
            int cx = x, cy = y, cw = w, ch = h;
            // Intersects the on-screen box with the clip rectangle: a box at x 10 and 20 wide
            // against a clip at 15 and 30 wide gives cx 15 and cw 15, and its right edge at 30
            // stays within 45.
            if (x < clipX)
            {
                cx = clipX;
                cw -= clipX - x;
            }
            
            if (y < clipY)
            {
                cy = clipY;
                ch -= clipY - y;
            }
            

            if (cx + cw > clipX + clipW)
                cw = clipX + clipW - cx;
            if (cy + ch > clipY + clipH)
                ch = clipY + clipH - cy;
                        
            // Both drawing paths rely on this clip so that only the one region appears.
            g.setClip(cx, cy, cw, ch);
            // Without a transform, the whole sheet is drawn shifted by the region's origin so the
            // region lands at x, y and the clip hides the rest; with a transform, drawRegion
            // copies only the region.
            if (transform != 0)          
                g.drawRegion(image, regionX[id], regionY[id],
                                regionWidth[id], regionHeight[id],
                                regionTransform, x, y, Graphics.TOP
                                        | Graphics.LEFT);
            else
                g.drawImage(image, x - rx, y - ry, Graphics.TOP
                                | Graphics.LEFT);
        }
        else
        	System.out.println("image  is null");
    }
    
    /**
     * Reads the same stream layout as load, but the image bytes pass through transformer.transform
     * before Image.createImage.
     */
    static SpriteSheet loadTransformed(ResourceManager rm,
            InputStream is, ByteTransform transformer)
    {
        BitReader input = new BitReader(is);
        try
        {
            SpriteSheet sheet = new SpriteSheet();
            
            // The name is used only for the log lines, which print when the manager has a host.
            String resName = input.readString();
            
            if (rm.getHost() != null)
                System.out.println("load "+resName);
          
            readRegions(input, sheet);
            
            int size = input.readInt();
            byte[] buffer = new byte[size];
            input.readBytes(buffer);
            // The reader is closed as soon as all bytes are read, before the image is decoded.
            input.close();
            
            byte[] destBuffer = transformer.transform(buffer);
            sheet.image = Image.createImage(destBuffer, 0,
                            destBuffer.length);
            
            if (rm.getHost() != null)
                System.out.println("load " + resName + " success");
            
            return sheet;
        }
        catch (IOException e)
        {
            // On an IOException the reader is closed and null is returned; exceptions of any other
            // type leave the method uncaught.
            e.printStackTrace();
            input.close();
        }
        return null;
    }
    
    // 从数据流中读取精灵表
    static SpriteSheet load(ResourceManager rm, InputStream is)
    {
        BitReader input = new BitReader(is);
        try
        {
            SpriteSheet sheet = new SpriteSheet();
            
            // 读取名字
            String resName = input.readString();
            
            if (rm.getHost() != null)
                System.out.println("load " + resName);
                
            // 读取区域的数据
            readRegions(input, sheet);
            
            // 读取图像数据的长度值
            int size = input.readInt();
            // size comes straight from the stream, and readBytes fills the buffer with the image
            // data that follows it.
            byte[] buffer = new byte[size];
            
            // 读取图像数据
            input.readBytes(buffer);
            
            // 成功读则释放数据流
            input.close();
            
            // 创建图像
            sheet.image = Image.createImage(buffer, 0,
                            buffer.length);
            
            if (rm.getHost() != null)
                System.out.println("load " + resName + " success");
            
            return sheet;
        }
        
        catch (IOException e)
        {
            // Returns null on an IOException after closing the reader.
            e.printStackTrace();
            input.close();
        }
        return null;
    }
    
    // 读取区域的数据
    private static void readRegions(BitReader input, SpriteSheet sheet)
    {
        // 读取表格中图块的数目
        short count = input.readSigned12();
        
        // The count is read first and sizes all four arrays; each region then supplies x, y, width
        // and height in that order.
        sheet.regionX = new short[count];
        sheet.regionY = new short[count];
        sheet.regionWidth = new short[count];
        sheet.regionHeight = new short[count];
        
        for (int l = 0; l < count; l++)
        {
            // 读取图块在表格中的坐标.宽，高
            sheet.regionX[l] = input.readSigned12();
            sheet.regionY[l] = input.readSigned12();
            sheet.regionWidth[l] = input.readSigned12();
            sheet.regionHeight[l] = input.readSigned12();
        }
    }
    
    /**
     * Only load and loadTransformed build sheets, and each fills every field before returning.
     */
    private SpriteSheet()
    {
    }
}
