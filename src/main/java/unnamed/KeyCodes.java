package unnamed;

// 按键位标志，一个键对应一位，调用方以 (keyCode & (A | B)) != 0 判断
public final class KeyCodes
{
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int FIRE = 1 << 4;
    public static final int UP_ALT = 1 << 5;
    public static final int DOWN_ALT = 1 << 6;
    public static final int LEFT_ALT = 1 << 7;
    public static final int RIGHT_ALT = 1 << 8;
    public static final int FIRE_ALT = 1 << 9;
    public static final int LEFT_SOFT = 1 << 10;
    public static final int RIGHT_SOFT = 1 << 11;
    public static final int SKILL = 1 << 12;
    public static final int MAGIC = 1 << 13;
}
