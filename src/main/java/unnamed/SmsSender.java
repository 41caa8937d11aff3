package unnamed;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender {
    public static boolean sendSms(final String number, final String payloadText) {
        final String url = new StringBuffer().append("sms://").append(number).toString();
        MessageConnection messageConnection = null;
        try {
            TextMessage message;
            (message = (TextMessage)(messageConnection = (MessageConnection)Connector.open(url)).newMessage("text")).setAddress(url);
            message.setPayloadText(payloadText);
            messageConnection.close();
            System.out.println(new StringBuffer().append("send ").append(payloadText).append(" to ").append(number).toString());
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
