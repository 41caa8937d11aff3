/*
 * Turns a string into hex-like text, where each character becomes two bytes and each byte becomes
 * two hex digits plus one random decimal digit whose position cycles every three bytes.
 */
package unnamed;

import java.util.Random;

public final class StringEncoder {
   // Expands each char to two bytes, then writes each byte as two hex digits with a random digit mixed in.
   public static String encode(String str) {
      // A null input gives null and an empty input gives an empty string, so no random digits
      // appear.
      if(str == null) {
         return null;
      } else if(str.length() == 0) {
         return "";
      } else {
         int len = str.length();
         String result = "";

         int ascii;
         String ch;
         for(int i = 0; i < len; ++i) {
            ch = str.substring(i, i + 1);
            // The hashCode of a one-char string equals that char's code, from 0 to 65535.
            ascii = ch.hashCode();
            if(ascii > 255) {
               result = result + String.valueOf((char)(ascii >> 8)) + String.valueOf((char)(ascii & 255));
            } else {
               // Chars up to 255 get a zero high byte, so every char becomes exactly two bytes.
               result = result + String.valueOf((char)0) + ch;
            }
         }

         str = result;
         len = result.length();
         result = "";
         Random random = new Random();

         for(ascii = 0; ascii < len; ++ascii) {
            // Every char here is at most 255, so each nibble is one hex digit and the output has
            // six chars per input char.
            ch = Integer.toHexString(str.substring(ascii, ascii + 1).hashCode() >> 4);
            String lowHex = Integer.toHexString(str.substring(ascii, ascii + 1).hashCode() & 15);
            String randomDigits = Integer.toString(random.nextInt());
            // The last char of the random int is a decimal digit, even when the int is negative.
            String rand = randomDigits.substring(randomDigits.length() - 1, randomDigits.length());
            // For example, 'A' gives bytes 0 and 65: index 0 yields digit+"00" and index 1 yields
            // "4"+digit+"1".
            if(ascii % 3 == 0) {
               result = result + rand + ch + lowHex;
            } else if(ascii % 3 == 1) {
               result = result + ch + rand + lowHex;
            } else {
               result = result + ch + lowHex + rand;
            }
         }

         return result;
      }
   }
}
