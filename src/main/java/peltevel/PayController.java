package peltevel;

import java.io.DataInputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

/**
 * Drives one payment at a time. startPayment blocks its calling thread while the payment screen
 * and background server tasks call back into this object; the outcome is carried back in done and
 * success.
 */
public final class PayController implements PaymentTypes {
    private int price;
    private String description;
    private int attempt;
    private int sequence;
    private int quantity;
    private boolean done;
    private boolean success;
    private boolean exitPending;
    private OrderPoller view;
    private ServerManager server;
    private PayStore store;
    private MIDlet midlet;
    private boolean awaitingPlatform;
    private String orderId;
    private String note;

    public PayController() {
        server = new ServerManager();
        store = new PayStore();
        store.load();
        view = new OrderPoller("游戏支付");
        view.setListener(this);
    }

    public final boolean startPayment(final MIDlet midlet, final Displayable parent, final int amount,
                                      final String description, final int option)
    {
        done = false;
        success = false;
        try {
            price = amount;
            this.description = description;
            sequence = 0;
            attempt = 0;
            // Stored credit (the channel index) is used first. When it covers the whole amount, it
            // is reduced, nothing is billed and the payment screen is never shown.
            if (store.getChannelIndex() >= amount) {
                store.setChannelIndex(store.getChannelIndex() - amount);
                success = true;
                done = true;
            } else {
                ChannelInfo channel;
                if ((channel = store.getCurrentServer()) != null) {
                    // With a unit size of 1, one payment bills at most 4 units above the stored
                    // credit. For example, credit 2 and amount 10 give price 6, so 4 are billed.
                    if ((channel.getUnitSize() == 1) && ((amount - store.getChannelIndex()) > 4)) {
                        price = store.getChannelIndex() + 4;
                    }
                    int billedAmount = price - store.getChannelIndex();
                    // The second argument is the billed amount in hundredths: 4 becomes 400.
                    view.showPayment(billedAmount, billedAmount * 100, description);
                    System.out.println(new StringBuffer().append("pay ").append(billedAmount).toString());
                } else {
                    view.showNotice(new StringBuffer().append("找不到地区为")
                                    .append(store.getCurrentChannel().getCode()).append("的收费通道").toString());
                }
                // The screen is shown only when something must be billed or no channel was found
                // for the region.
                Display.getDisplay(midlet).setCurrent(view);
            }
        } catch (final Exception e) {
            e.printStackTrace();
            // Any failure ends the wait below with success false, so the caller is never left
            // blocked by an exception.
            done = true;
            success = false;
        }
        // block the caller until the payment screen reports completion
        while (!done) {
            try {
                Thread.sleep(50L);
            } catch (final InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The caller's screen is restored whatever the outcome.
        Display.getDisplay(midlet).setCurrent(parent);
        return success;
    }

    public final void checkPayment() {
        // An expired server closes the view instead of asking for a quantity.
        if (store.getCurrentServer().isExpired()) {
            view.close();
            return;
        }
        if (store.isEnabled() && (store.getCurrentServer().getMode() == 1)) {
            // Units to buy, rounded down but never below 1. For example, price 10, credit 2 and
            // unit size 3 give 8 / 3 = 2.
            quantity = (price - store.getChannelIndex()) / store.getCurrentServer().getUnitSize();
            if (quantity == 0) {
                quantity = 1;
            }
            view.showQuantity(quantity, store.getCurrentServer().getUnitSize());
        } else {
            promptQuantity();
        }
    }

    public final void requestOrder() {
        view.clear();
        ChannelInfo channel;
        // Mode 1 queries with the bare channel code. Other modes build an order code from the
        // channel code, the token and the sequence number.
        if ((channel = store.getCurrentServer()).getMode() == 1) {
            server.startChannelQuery(channel.getChannelCode(),
                                      channel.getProductName(), this);
        } else {
            final StringBuffer buff = new StringBuffer();
            System.out.println(new StringBuffer().append("channelCode:").append(channel.getChannelCode()).toString());
            System.out.println(new StringBuffer().append("info:").append(store.getToken()).toString());
            // the sequence number goes in front of the 'Q' marker of the token
            buff.append(channel.getChannelCode());
            // The token must contain 'Q'. Without it indexOf gives -1 and substring throws.
            buff.append(store.getToken().substring(0, store.getToken().indexOf('Q')));
            buff.append(sequence);
            buff.append(store.getToken().substring(store.getToken().indexOf('Q'), store.getToken().length()));
            server.startChannelQuery(buff.toString(), channel.getProductName(), this);
        }
    }

    public final void onPayResult(final boolean result) {
        if (result) {
            // Each success adds one unit size to the credit. Once the credit reaches the price,
            // the price is taken off and any excess stays as credit. For example, price 6, credit
            // 4 and unit 3 give 7, leaving 1.
            ++attempt;
            ChannelInfo channel = store.getCurrentServer();
            store.setChannelIndex(store.getChannelIndex() + channel.getUnitSize());
            if (store.getChannelIndex() < price) {
                // The second count is the number of units still to pay: quantity minus attempts so
                // far.
                view.showProgress(attempt,
                                  quantity - attempt, channel.getPayUrl(), channel.getExtraInfo(),
                                  channel.getUnitSize(), channel.getTip());
            } else {
                store.setChannelIndex(store.getChannelIndex() - price);
                success = true;
                if (channel.getMode() == 1) {
                    view.showNote(channel.getCallbackUrl());
                } else {
                    view.showDone();
                }
            }
        } else {
            view.showFailed();
        }
    }

    /**
     * Builds the same order code as the non-mode-1 branch of requestOrder, sent as a recharge with
     * the callback URL.
     */
    public final void retryOrder() {
        ChannelInfo channel = store.getCurrentServer();
        StringBuffer buffer = new StringBuffer();
        buffer.append(channel.getChannelCode());
        buffer.append(store.getToken().substring(0, store.getToken().indexOf('Q')));
        buffer.append(sequence);
        buffer.append(store.getToken().substring(store.getToken().indexOf('Q'), store.getToken().length()));
        server.startRecharge(buffer.toString(), channel.getCallbackUrl(), this);
    }

    public final void onCancel() {
        view.hideDialog();
    }

    public final void requestStatus(final String userId, final String payCode) {
        view.showWaiting();
        // The config refresh runs on its own thread and is not awaited before the request below
        // starts.
        if (store.getCurrentServer().isExpired()) {
            server.startSimpleUpdate(store.getToken(), store.getSmsc(),store);
        }
        server.startUpdate(userId, payCode, this,store);
    }

    public final void showMessage(final String message) {
        view.displayError(message);
    }

    public final void onPayCallback(final int pieces, final String info) {
        orderId = info;
        // pieces is in hundredths of the price, so price 6 needs at least 600 to count as
        // complete.
        if ((price * 100) <= pieces) {
            view.showSuccess(info, pieces);
        } else {
            view.showPartial(info, pieces);
        }
    }

    public final void resendCode() {
        view.hideLoading();
        if (store.getCurrentServer().isExpired()) {
            server.startSimpleUpdate(store.getToken(), store.getSmsc(),store);
        }
        server.startDelivery(orderId, price * 100, this,store);
    }

    public final void onPaid(final int pieceCount) {
        view.showCount(pieceCount);
        // This sets success but not done; the blocked caller waits until markDone or
        // markCancelled.
        success = true;
    }

    public final void showError(final String info) {
        view.showRetry(info);
    }

    public final void showFinished() {
        view.showWait();
    }

    public final void requestPayment(final String account, final String channelCode,
                               final String productInfo, final int quantity)
    {
        view.showStarting();
        if (store.getCurrentServer().isExpired()) {
            server.startSimpleUpdate(store.getToken(), store.getSmsc(),store);
        }
        server.startSubmitOrder(account, channelCode, productInfo, quantity, this,store);
    }

    public final void setPayInfo(final String note, final String orderId) {
        this.note = note;
        this.orderId = orderId;
        runWorker();
    }

    public final void runWorker() {
        // Every call starts a new thread.
        new Thread(new DelayedPayTask(this,this)).start();
    }

    public final void showFailure(final String info) {
        view.showFail(info);
    }

    public final void onSmsInfo(final int channel, final int price, final int quantity, final String orderId) {
        this.orderId = orderId;
        // The price and quantity parameters shadow the fields and are not stored; the description
        // comes from the field.
        view.showResult(channel, price, quantity, description);
    }

    public final void markDone() {
        done = true;
    }

    public final void markCancelled() {
        // Only the wait ends here. success keeps its value, so a payment already credited still
        // reports as paid.
        done = true;
    }

    public final void showLoading() {
        int billedAmount = price - store.getChannelIndex();
        view.showPayment(billedAmount, billedAmount * 100, description);
    }

    public final void openPlatformUrl(final int idx) {
        try {
            // idx must index store.getProducts(). A bad index or a platform error is only logged,
            // and the flow goes on.
            midlet.platformRequest(store.getProducts()[idx].getValue());
        } catch (final Exception e) {
            e.printStackTrace();
        }
        // An expired server fetches a new config first. onStreamLoaded or onFailed then ends the
        // MIDlet while exitPending is set.
        if (store.getCurrentServer().isExpired()) {
            server.startUpdateStream(store.getToken(), store.getSmsc(), this,store);
        } else {
            midlet.notifyDestroyed();
        }
    }

    public final void startQuery(final MIDlet midlet) {
        // The midlet field is set only here, so destroy, openPlatformUrl and openRegisterUrl need
        // startQuery to have run first.
        exitPending = true;
        this.midlet = midlet;
        if (store.getCurrentServer().isExpired()) {
            view.showReady();
        } else {
            view.showProducts(store.getProducts());
        }
        Display.getDisplay(midlet).setCurrent(view);
    }

    public final void onStreamLoaded(final DataInputStream instream) {
        store.readConfig(instream);
        // The new config is saved before deciding how to continue.
        store.saveConfig();
        // exitPending takes precedence over a pending payment. awaitingPlatform is not cleared on
        // this path.
        if (exitPending) {
            exitPending = false;
            midlet.notifyDestroyed();
        } else if (awaitingPlatform) {
            // This is the same 4-unit cap as in startPayment, applied against the refreshed
            // credit.
            if ((store.getCurrentServer().getUnitSize() == 1)
                && ((price - store.getChannelIndex()) > 4)) {
                price = store.getChannelIndex() + 4;
            }
            if (store.isEnabled() && (store.getCurrentServer()
                                     .getMode() == 1)) {
                quantity = (price - store.getChannelIndex()) / store.getCurrentServer().getUnitSize();
                if (quantity == 0) {
                    quantity = 1;
                }
                view.showQuantity(quantity, store.getCurrentServer().getUnitSize());
            } else {
                promptQuantity();
            }
        }
    }

    public final void onFailed() {
        if (exitPending) {
            exitPending = false;
            midlet.notifyDestroyed();
        } else if (awaitingPlatform) {
            awaitingPlatform = false;
            promptQuantity();
        }
    }

    public final void onConfirm(final boolean cancelled) {
        if (cancelled) {
            // true refreshes the config first and resumes in onStreamLoaded or onFailed; false
            // asks for a quantity at once.
            awaitingPlatform = true;
            view.showLoading();
            server.startUpdateStream(store.getToken(), store.getSmsc(), this,store);
        } else {
            promptQuantity();
        }
    }

    private void promptQuantity() {
        ChannelInfo channel = store.getCurrentServer();
        // The unit size must not be zero.
        quantity = (price - store.getChannelIndex()) / channel.getUnitSize();
        if (quantity == 0) {
            quantity = 1;
        }
        view.showOrder(channel.getPayUrl(),
                       channel.getExtraInfo(), quantity,
                       channel.getUnitSize(), channel.getTip());
    }

    public final void destroy() {
        midlet.notifyDestroyed();
    }

    public final void openRegisterUrl() {
        try {
            midlet.platformRequest(store.getPayUrl());
        } catch (final Exception e) {
            e.printStackTrace();
        }
        if (store.getCurrentServer().isExpired()) {
            server.startUpdateStream(store.getToken(), store.getSmsc(), this,store);
        } else {
            midlet.notifyDestroyed();
        }
    }

    public final void retryPrompt() {
        promptQuantity();
    }

    /**
     * Static accessors give same-package tasks access to private state.
     */
    static String getNote(final PayController controller) {
        return controller.note;
    }

    static String getOrderId(final PayController controller) {
        return controller.orderId;
    }

    static PayStore getStore(final PayController controller) {
        return controller.store;
    }

    static ServerManager getServer(final PayController controller) {
        return controller.server;
    }
}
