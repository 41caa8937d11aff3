/*
 * Declares one abstract operation that maps an input byte array to a result array.
 */
package unnamed;

// 抽象字节转换器基类 - 定义字节数组转换接口
public abstract class ByteTransform {
    public abstract byte[] transform(byte[] input);
}
