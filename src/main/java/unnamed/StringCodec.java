package unnamed;

// StringDecoder 的辅助方法
public final class StringCodec
{
	// 十六进制数字的值
	public static int digitValue(char c)
	{
		return Character.digit(c, 16);
	}

	// 每两个字符（高字节、低字节）合成一个字符，与 StringEncoder.encode 的第一步相反
	public static String decodeString(String text)
	{
		StringBuffer result = new StringBuffer();
		for (int i = 0; i + 1 < text.length(); i += 2)
		{
			result.append((char) ((text.charAt(i) << 8) | text.charAt(i + 1)));
		}
		return result.toString();
	}
}
