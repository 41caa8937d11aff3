/*
 * Decodes a bit-packed stream. Within each byte it reads the least significant bit first, and the
 * n-th bit read lands at bit n of the value. Every typed reader goes through readBits and shares
 * its bit cursor, so calls must follow the order the data was written. readBytes drops leftover
 * bits and returns to whole-byte reads.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

// 位读取的类
public final class BitReader
{
    private InputStream stream;

    /**
     * Bits still unread in currentByte, counting down from 8; zero means the next bit needs a
     * fresh byte.
     */
    private int bitPos;
    private int currentByte;
    private static String charset = "UTF-8";

    public BitReader(InputStream stream)
    {
        this.stream = stream;
        this.bitPos = 0;
        this.currentByte = 0;
    }
    
    public final void close()
    {
        try
        {
            stream.close();
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }
    
    //读取位
    private int readBits(int bit) 
    {
        try
        {
            int result = 0;
            for (int i = 0; i < bit; i++)
            {
                if (bitPos == 0)
                {
                    currentByte = stream.read();
                    bitPos = 8;
                }
                
                // Shifts by the number of bits already used: with bitPos 8 the shift is 0 (bit 0),
                // and with bitPos 1 it is 7 (bit 7).
                int bitValue = currentByte >>> 8 - bitPos;
                bitValue &= 1;
                result |= bitValue << i;
                bitPos -= 1;
            }
            return result;
        }
        catch (Throwable t)
        {
            throw rethrow(t);
        }
    }

    public final byte readByte()
    {
        return (byte) readBits(8);
    }

    public final boolean readBoolean()
    {
        return readBits(1) == 1;
    }

    public final short readSigned12()
    {
        int result = readBits(12);

        int test = 0;
        if ((test = result & 0x800) != 0)
        {
            // Sign-magnitude: bit 11 is the sign, so 0x805 clears to 5 and becomes -5.
            result = -(result ^ test);
        }

        return (short) result;
    }

    public final short readShort()
    {
        return (short) readBits(16);
    }

    public final int readInt()
    {
        return readBits(32);
    }

    public final String readString() throws UnsupportedEncodingException
    {
        int size = readBits(32);
        
        byte[] buffer = new byte[size];
        for (int i = 0; i < size; i++)
        {
           buffer[i] = (byte) readBits(8);
        }
        return new String(buffer,0,size,charset);
    }

    public final int readBytes(byte[] data)
            throws IOException
    {
        // Discards leftover bits so the marker byte and the payload are read byte-aligned; a wrong
        // marker is only printed, not thrown.
        bitPos = 0;
        if (stream.read() != 97)
        {
            System.out
                    .println("---------------------DataInputStream.read(byte[] data) ERROR!!----------------------");
        }
        return stream.read(data);
    }

    // 不声明地重新抛出受检异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The unchecked cast lets a checked Throwable escape undeclared; callers write throw
        // rethrow(t) so the compiler sees the branch end.
        throw (T) thrown;
    }
}
