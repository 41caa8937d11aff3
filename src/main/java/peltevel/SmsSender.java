package peltevel;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender {
    /**
     * Returns true when no exception occurs between opening and closing the connection; any
     * exception is logged and gives false.
     */
    public static boolean sendSms(final String number, final String message) {
        boolean success;
        String url = new StringBuffer().append("sms://").append(number).toString();
        try {
            final MessageConnection conn = (MessageConnection) Connector.open(url);
            final TextMessage msg = (TextMessage) conn.newMessage("text");
            msg.setAddress(url);
            msg.setPayloadText(message);
            conn.close();
            System.out.println(new StringBuffer().append("send ").append(message).append(" to ").append(number).toString());
            success = true;
        } catch (final Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }
}
