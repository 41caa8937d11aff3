/*
 * Turns an encoded string back into text by regrouping its characters into digit pairs, turning
 * each pair into one char, and handing the result to StringCodec.decodeString.
 */
package unnamed;

public final class StringDecoder
{
	// 解码
	public static String decode(String text)
	{
		// Null and empty input return at once; a length not divisible by 3 returns "-1" rather
		// than throwing.
		if (text == null)
		{
			return null;
		}
		else if (text.length() == 0)
		{
			return "";
		}
		
		String hexDigits = "";
		
		// 重排
		if (text.length() % 3 != 0)
			return "-1";
		
		// Each three-character group yields two characters: group index mod 3 of 0 drops the
		// first, 1 drops the middle and 2 drops the last.
		for (int group = 0; group < text.length() / 3; group++)
		{
			if (group % 3 == 0)
			{
				hexDigits = hexDigits + text.substring(group * 3 + 1, (group + 1) * 3);
			}
			else if (group % 3 == 1)
			{
				hexDigits = hexDigits + text.substring(group * 3, group * 3 + 1)
						+ text.substring(group * 3 + 2, (group + 1) * 3);
			}
			else
			{
				hexDigits = hexDigits + text.substring(group * 3, group * 3 + 2);
			}
		}
		
		// 恢复
		String bytes = "";
		for (int i = 0; i < hexDigits.length() / 2; i++)
		{
			// Each pair becomes one char: digitValue of the first shifted left by 4, plus
			// digitValue of the second.
			bytes = bytes
					+ (char) ((StringCodec
						.digitValue(hexDigits.charAt(i * 2)) << 4) + StringCodec.digitValue(hexDigits
							.charAt(i * 2 + 1)));
		}
		
		return StringCodec.decodeString(bytes);
	}
}
