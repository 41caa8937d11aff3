package unnamed;

// 字节转换器 - 按模式交给 PngColorChanger 处理，模式1使用构造时传入的数据
public final class KeyedCipher extends ByteTransform {
    private int cipherMode;  // 0=changeColors, 1=replacePalette
    private byte[] key;

    public KeyedCipher(byte[] key) {
        this.key = key;
        this.cipherMode = 1;
    }

    @Override
    public final byte[] transform(byte[] data) {
        if (cipherMode == 0) {
            return PngColorChanger.changeColors(data, null, null);
        } else if (cipherMode == 1) {
            return PngColorChanger.replacePalette(data, key);
        }
        return null;
    }
}
