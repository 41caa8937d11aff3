package unnamed;

public final class StringDecoder
{
	// 解码
	public static String decode(String text)
	{
		if (text == null)
		{
			return null;
		}
		else if (text.length() == 0)
		{
			return "";
		}
		
		String text2 = "";
		String text3 = "";
		
		// 重排
		text2 = text;
		if (text.length() % 3 != 0)
			return "-1";
		
		for (int beginIndex = 0; beginIndex < text2.length() / 3; beginIndex++)
		{
			if (beginIndex % 3 == 0)
			{
				text3 = text3 + text2.substring(beginIndex * 3 + 1, (beginIndex + 1) * 3);
			}
			else if (beginIndex % 3 == 1)
			{
				text3 = text3 + text2.substring(beginIndex * 3, beginIndex * 3 + 1)
						+ text2.substring(beginIndex * 3 + 2, (beginIndex + 1) * 3);
			}
			else
			{
				text3 = text3 + text2.substring(beginIndex * 3, beginIndex * 3 + 2);
			}
		}
		
		// 恢复
		text2 = "";
		for (int i = 0; i < text3.length() / 2; i++)
		{
			text2 = text2
					+ (char) ((StringCodec
						.digitValue(text3.charAt(i * 2)) << 4) + StringCodec.digitValue(text3
							.charAt(i * 2 + 1)));
		}
		
		return StringCodec.decodeString(text2);
	}
}
