/*
 * Reads a key and value from a data stream, each passed through StringDecoder, and writes them
 * back through StringEncoder in the same key-then-value order.
 */
package peltevel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.StringDecoder;
import unnamed.StringEncoder;

/**
 * 键值对
 */
public final class KeyValue {

    /**
     * 键
     */
    private String key;

    /**
     * 值
     */
    private String value;

    /**
     * 构造函数
     *
     * @param ds <p>自指定的数据输入流中读取生成键值对</p>
     */
    public KeyValue(DataInputStream ds) throws IOException {
        // The key is read before the value, so write must keep that order or the pair reads back
        // swapped.
        this.key = StringDecoder.decode(ds.readUTF());
        this.value = StringDecoder.decode(ds.readUTF());
    }

    /**
     * <p>将键值对输出至指定的数据输出流</p>
     *
     * @param ds 数据输出流
     */
    public final void write(DataOutputStream ds) throws IOException {
        // writeUTF stores a two-byte length before the string, so an encoded string over 65535
        // bytes throws UTFDataFormatException.
        ds.writeUTF(StringEncoder.encode(this.key));
        ds.writeUTF(StringEncoder.encode(this.value));
    }

    /**
     * @return 取得当前键值对的键
     */
    public final String getKey() {
        return this.key;
    }

    /**
     * @return 取得当前键值对的值
     */
    public final String getValue() {
        return this.value;
    }

}
