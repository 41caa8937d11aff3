package unnamed;

// 字节转换器 - 按模式交给 PngColorChanger 处理，模式1使用构造时传入的数据
public final class PaletteTransform extends ByteTransform {
    private int mode;  // 0=changeColors, 1=replacePalette
    private byte[] palette;

    /**
     * The only constructor sets mode 1, so transform always replaces the palette with the given
     * one.
     */
    public PaletteTransform(byte[] palette) {
        this.palette = palette;
        this.mode = 1;
    }

    @Override
    public final byte[] transform(byte[] data) {
        if (mode == 0) {
            return PngColorChanger.changeColors(data, null, null);
        } else if (mode == 1) {
            return PngColorChanger.replacePalette(data, palette);
        }
        return null;
    }
}
