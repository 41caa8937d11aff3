/*
 * Returns bounded pseudo-random values drawn from one shared Random.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil
{
    private static Random random = new Random();

    public static boolean roll(int percent)
    {
        // Shifting clears the sign bit, so the remainder lies in 0..99; roll(30) succeeds on
        // remainders 0..29.
        if ((random.nextInt() >>> 1) % 100 < percent)
        {
            return true;
        }
        return false;
    }

    public static int randomInt(int value, boolean flag)
    {
        int result;
        // A zero bound returns 0 instead of dividing by zero.
        if (value != 0)
        {
            result = (random.nextInt() >>> 1) % value;
        }
        else
        {
            result = 0;
        }
        return result;
    }
}
