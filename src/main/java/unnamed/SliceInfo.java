/*
 * Picks elements 0, 4, 5, 7 and 8 of a slice record and ignores the rest. The last two are
 * narrowed to byte.
 */
package unnamed;

public final class SliceInfo {
   public int imageIndex;
   public int srcX;
   public int srcY;
   public byte flipFlag;
   public byte rotation;

   public SliceInfo(short[] slice) {
      this.imageIndex = slice[0];
      this.srcX = slice[4];
      this.srcY = slice[5];
      this.flipFlag = (byte)slice[7];
      this.rotation = (byte)slice[8];
   }
}
