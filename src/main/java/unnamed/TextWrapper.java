package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

// 按宽度把文本拆成行，文本中的 $ 为换行
public final class TextWrapper
{
    public static String[] wrap(String text, int width, Font font)
    {
        Vector lines = new Vector();
        int start = 0;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            if (c == '$')
            {
                lines.addElement(text.substring(start, i));
                start = i + 1;
            }
            else if (i > start && font.substringWidth(text, start, i - start + 1) > width)
            {
                lines.addElement(text.substring(start, i));
                start = i;
            }
        }
        if (start < text.length())
        {
            lines.addElement(text.substring(start));
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }
}
