/*
 * Steps through the frames of one animation resource and draws the current frame through
 * ResourceManager. The frame ids and per-frame durations are fetched lazily on first use and kept
 * until setAnimId switches to another animation. A bounding box over all frames is computed once
 * and cached. Callers call advanceFrame once per tick, test its result or isLastFrame, and call
 * reset to loop the animation.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Animation {
   private int animId;
   private short[] frameIds;
   private byte[] frameDurations;
   private int frameIndex;
   private int frameTick;
   /**
    * The -1 values mark bounds that are not yet computed. cachedKey -1 never equals the key 0 that
    * the getters pass, so the first getter call always runs computeBounds.
    */
   private int offsetX = -1;
   private int offsetY = -1;
   private int width = -1;
   private int height = -1;
   private int cachedKey = -1;

   public Animation(int animId) {
      this.animId = animId;
      this.frameIndex = 0;
      this.frameTick = 0;
   }

   /**
    * Each array is fetched only while it is null, so repeated calls do no work until setAnimId
    * clears them.
    */
   private void loadFrames() {
      if(this.frameIds == null) {
         this.frameIds = ResourceManager.getInstance().getAnimFrameIds(this.animId);
      }

      if(this.frameDurations == null) {
         this.frameDurations = ResourceManager.getInstance().getAnimFrameDurations(this.animId);
      }

   }

   // Computes and caches the bounding box over all frames.
   private void computeBounds(byte key) {
      if(this.cachedKey != key) {
         int minX = 0;
         int maxX = 0;
         int minY = 0;
         int maxY = 0;

         for(int i = 0; i < this.frameIds.length; ++i) {
            int value;
            int size;
            // Frame 0 sets the starting extents and later frames only widen them. For example,
            // frames at x 2 width 10 and x -4 width 8 give offsetX -4 and width 16. An empty frame
            // list leaves every bound at 0.
            if(i == 0) {
               minX = ResourceManager.getInstance().getAnimX(this.animId, this.frameIds[i], key);
               maxX = minX + ResourceManager.getInstance().getAnimWidth(this.animId, this.frameIds[i], key);
               minY = ResourceManager.getInstance().getAnimY(this.animId, this.frameIds[i], key);
               maxY = minY + ResourceManager.getInstance().getAnimHeight(this.animId, this.frameIds[i], key);
            } else {
               value = ResourceManager.getInstance().getAnimX(this.animId, this.frameIds[i], key);
               size = ResourceManager.getInstance().getAnimWidth(this.animId, this.frameIds[i], key);
               if(minX > value) {
                  minX = value;
               }

               if(maxX < value + size) {
                  maxX = value + size;
               }

               value = ResourceManager.getInstance().getAnimY(this.animId, this.frameIds[i], key);
               size = ResourceManager.getInstance().getAnimHeight(this.animId, this.frameIds[i], key);
               if(minY > value) {
                  minY = value;
               }

               if(maxY < value + size) {
                  maxY = value + size;
               }
            }
         }

         this.offsetX = minX;
         this.width = maxX - minX;
         this.offsetY = minY;
         this.height = maxY - minY;
         // Recording the key lets later calls with the same key reuse the box. setAnimId puts it
         // back to -1 so the box is computed again.
         this.cachedKey = key;
      }
   }

   public final int getWidth(byte flags) {
      this.loadFrames();
      this.computeBounds((byte)0);
      return this.width;
   }

   public final int getOffsetX(byte flags) {
      this.loadFrames();
      this.computeBounds((byte)0);
      return this.offsetX;
   }

   public final int getOffsetY(byte flags) {
      this.loadFrames();
      this.computeBounds((byte)0);
      return this.offsetY;
   }

   public final int getHeight(byte flags) {
      this.loadFrames();
      this.computeBounds((byte)0);
      return this.height;
   }

   /**
    * Clears the loaded arrays, the cached bounds and the playback position, so the next call
    * reloads everything for the new id.
    */
   public final void setAnimId(int animId) {
      this.animId = animId;
      this.frameIds = null;
      this.frameDurations = null;
      this.cachedKey = -1;
      this.frameTick = 0;
      this.frameIndex = 0;
   }

   public final void reset() {
      this.frameIndex = 0;
      this.frameTick = 0;
   }

   public final boolean isLastFrame() {
      this.loadFrames();
      // True exactly when the next advanceFrame call would return true, that is when the final
      // frame has reached its duration.
      return this.frameIndex == this.frameIds.length - 1 && this.frameTick == this.frameDurations[this.frameIndex];
   }

   // Returns true once the last frame has run its full duration.
   public final boolean advanceFrame() {
      this.loadFrames();
      // A frame stays current for its duration plus one calls: with duration 2 the tick goes from
      // 0 to 1 to 2, and the third call moves on. On the last frame this keeps returning true,
      // without changing any state, until reset is called.
      if(this.frameTick < this.frameDurations[this.frameIndex]) {
         ++this.frameTick;
         return false;
      } else if(this.frameIndex >= this.frameIds.length - 1) {
         return true;
      } else {
         this.frameTick = 0;
         ++this.frameIndex;
         return false;
      }
   }

   public final void draw(Graphics g, int x, int y, byte flags) {
      this.loadFrames();
      // Only the current frame id is drawn; the playback position is not changed here.
      ResourceManager.getInstance().drawAnim(g, this.animId, this.frameIds[this.frameIndex], x, y, 0);
   }
}
