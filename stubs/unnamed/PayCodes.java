package unnamed;

// 短信计费服务的替身：按参数算出订单的短信号码、内容、单价与条数，不连接任何计费平台。
public final class PayCodes
{
    private static final int PRICE_PER_MESSAGE = 2;

    public static PlayerInfo createOrder(String channelId, String productId, String type, String version, String amount)
    {
        int total = Integer.parseInt(amount);
        PlayerInfo order = new PlayerInfo();
        order.setIp("1066" + channelId);
        order.setAddress(productId + type + version + amount);
        order.setSeat(PRICE_PER_MESSAGE);
        order.setScore((total + PRICE_PER_MESSAGE - 1) / PRICE_PER_MESSAGE);
        order.setExtra("\u672c\u670d\u52a1\u7531\u77ed\u4fe1\u4ee3\u6536\u8d39");
        return order;
    }
}
