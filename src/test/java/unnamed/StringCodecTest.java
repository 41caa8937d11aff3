package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringCodecTest
{
    @Test
    public void encodedTextDecodesToTheSameText()
    {
        String[] texts = {"http://127.0.0.1:8082/games", "每条短信2元，不含通信费", "8001Q01"};
        for (int i = 0; i < texts.length; i++)
        {
            assertEquals(texts[i], StringDecoder.decode(StringEncoder.encode(texts[i])));
        }
    }
}
