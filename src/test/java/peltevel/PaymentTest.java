package peltevel;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class PaymentTest
{
    private PayStore store;

    /**
     * Each test starts with balance 0, so payments go through the screens. The store is the shared
     * controller's.
     */
    @Before
    public void unpaid() throws Exception
    {
        Host.start();
        store = PayController.getStore(Host.controller());
        store.setChannelIndex(0);
    }

    @Test
    public void activationIsPaidAtOnceFromTheStoredBalanceElseOffersTheThreeWaysToPay() throws Exception
    {
        // A balance of 10 pays the cost of 4 at once: the balance becomes 6 and no payment screen
        // opens.
        store.setChannelIndex(10);
        Host.command(Host.demoListener(), "levelCommand");
        // Waits up to 5 s for the balance to change.
        for (int i = 0; i < 100 && store.getChannelIndex() == 10; i++)
        {
            Thread.sleep(50);
        }
        assertEquals(6, store.getChannelIndex());
        assertSame(Host.demo, Host.current());

        store.setChannelIndex(0);
        OrderPoller view = Host.openPayment();
        assertTrue(Host.text(view).contains("需支付4元"));
        // Item 1 is the choice of the three ways to pay, labelled from PaymentTypes.paymentTypes.
        ChoiceGroup ways = (ChoiceGroup) view.get(1);
        assertEquals(3, ways.size());
        assertEquals(PaymentTypes.paymentTypes[2], ways.getString(2));
        Host.command(view, "cancelCommand");
    }

    @Test
    public void smsPaymentFailsHereWithARetryAndAWayBack() throws Exception
    {
        OrderPoller view = Host.openPayment();
        Host.command(view, "okCommand");
        Host.waitForText("需要发送2条短信");
        Host.command(view, "sendCommand");
        Host.waitForText("短信发送失败");
        assertTrue(Host.shows(view, "resendCommand"));
        Host.cancel(view, "backCommand");
        assertSame(Host.demo, Host.current());
    }

    @Test
    public void kbiLoginShowsTheBalanceWhichIsShortSoBuyingIsRefused() throws Exception
    {
        OrderPoller view = Host.openPayment();
        ((ChoiceGroup) view.get(1)).setSelectedIndex(1, true);
        Host.command(view, "okCommand");
        ((TextField) view.get(0)).setString("user1");
        ((TextField) view.get(1)).setString("secret");
        Host.command(view, "loginCommand");
        Host.waitForText("user1登录成功，K币余额0，余额不足");
        assertTrue(Host.shows(view, "reloginCommand"));
        Host.cancel(view, "closeCommand");
    }

    @Test
    public void cardRechargeIsRefusedAfterTheCountdown() throws Exception
    {
        OrderPoller view = Host.openPayment();
        ((ChoiceGroup) view.get(1)).setSelectedIndex(2, true);
        Host.command(view, "okCommand");
        ((TextField) view.get(0)).setString("user1");
        ((TextField) view.get(1)).setString("1234567");
        ((TextField) view.get(2)).setString("7654321");
        ((TextField) view.get(3)).setString("50");
        Host.command(view, "rechargeCommand");
        assertTrue(Host.waitForText("充值中").contains("秒"));
        Host.waitForText("充值失败");
        // poll gives 0 after the refused recharge.
        assertEquals(0, OrderPoller.poll(view));
        Host.cancel(view, "backCommand");
    }

    @Test
    public void cancelEndsThePaymentUnpaidAndShowsTheFormAgain() throws Exception
    {
        final boolean[] paid = {true};
        // startPayment blocks until the payment ends, so it runs on its own thread. paid starts
        // true, so only a false return passes.
        Thread payment = new Thread(() -> paid[0] = Host.controller().startPayment(Host.midlet, Host.demo, 4, "关卡激活", 0));
        payment.start();
        OrderPoller view = (OrderPoller) Host.waitFor(OrderPoller.class);
        Host.waitForText("需支付");
        Host.command(view, "cancelCommand");
        payment.join(5000);
        assertFalse(paid[0]);
        Host.waitForDemo();
        assertSame(Host.demo, Host.current());
    }

    @Test
    public void recordsAreFilteredByTheirLeadingType() throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeInt(2) gives the four bytes 00 00 00 02. A one-byte record is too short for a type
        // and matches not even 0.
        new DataOutputStream(bytes).writeInt(2);
        assertTrue(new RecordTypeFilter(2).matches(bytes.toByteArray()));
        assertFalse(new RecordTypeFilter(1).matches(bytes.toByteArray()));
        assertFalse(new RecordTypeFilter(0).matches(new byte[] {0}));
    }

    @Test
    public void balanceAndServerIndexAreSavedAndLoadedBack() throws Exception
    {
        store.setChannelIndex(7);
        store.setServerIndex(0);
        PayStore loaded = new PayStore();
        loaded.load();
        assertEquals(7, loaded.getChannelIndex());
        assertEquals(0, loaded.getServerIndex());
        // The balance is stored, so it is set back to 0 for the tests that follow.
        store.setChannelIndex(0);
    }
}
