package peltevel;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

// 支付界面：按 PayController 的调用显示各个画面，命令交回 PayController
public final class OrderPoller extends Form implements CommandListener, PaymentTypes {
    private final Command okCommand = new Command("确定", Command.OK, 1);
    private final Command cancelCommand = new Command("取消", Command.CANCEL, 1);
    private final Command sendCommand = new Command("发送", Command.OK, 1);
    private final Command resendCommand = new Command("重试", Command.OK, 1);
    private final Command noticeCommand = new Command("确定", Command.OK, 1);
    private final Command doneCommand = new Command("确定", Command.OK, 1);
    private final Command backCommand = new Command("返回", Command.BACK, 1);
    private final Command loginCommand = new Command("登录", Command.OK, 1);
    private final Command closeCommand = new Command("返回", Command.BACK, 1);
    private final Command buyCommand = new Command("购买", Command.OK, 1);
    private final Command reloginCommand = new Command("重新登录", Command.OK, 1);
    private final Command rechargeCommand = new Command("充值", Command.OK, 1);
    private final Command stopWaitCommand = new Command("不再等待", Command.BACK, 1);
    private final Command smsCommand = new Command("短信购买", Command.OK, 1);
    private final Command updateCommand = new Command("更新", Command.OK, 1);
    private final Command skipUpdateCommand = new Command("不更新", Command.BACK, 1);
    private final Command registerCommand = new Command("更新", Command.OK, 1);
    private final Command openCommand = new Command("打开", Command.OK, 1);
    private final Command exitCommand = new Command("退出", Command.EXIT, 1);
    private final Command[] shown = new Command[3];

    private PayController listener;
    private ChoiceGroup choices;
    private TextField accountField;
    private TextField passwordField;
    private TextField cardField;
    private TextField valueField;
    private int amount;
    private int pieces;
    private String description;
    private int result = -1;

    public OrderPoller(String title) {
        super(title);
        setCommandListener(this);
    }

    public final void setListener(PayController listener) {
        this.listener = listener;
    }

    // CountdownTask 的等待条件：-1 表示充值结果还没有到
    static int poll(OrderPoller waiter) {
        return waiter.result;
    }

    private void page(String text, Command first, Command second) {
        deleteAll();
        for (int i = 0; i < shown.length; i++) {
            if (shown[i] != null) {
                removeCommand(shown[i]);
                shown[i] = null;
            }
        }
        if (text != null) {
            append(text);
        }
        addPageCommand(first);
        addPageCommand(second);
    }

    private void addPageCommand(Command command) {
        for (int i = 0; command != null && i < shown.length; i++) {
            if (shown[i] == null) {
                shown[i] = command;
                addCommand(command);
                return;
            }
        }
    }

    private TextField field(String label, int constraints) {
        TextField field = new TextField(label, "", 20, constraints);
        append(field);
        return field;
    }

    public final void showPayment(int amount, int pieces, String description) {
        this.amount = amount;
        this.pieces = pieces;
        this.description = description;
        page(description + "：需支付" + amount + "元（" + pieces + "K币）", okCommand, cancelCommand);
        choices = new ChoiceGroup("支付方式", ChoiceGroup.EXCLUSIVE, paymentTypes, null);
        append(choices);
    }

    public final void hideDialog() {
        showPayment(amount, pieces, description);
    }

    public final void showNotice(String text) {
        page(text, cancelCommand, null);
    }

    public final void close() {
        page("资费信息已过期，是否更新？", updateCommand, skipUpdateCommand);
    }

    public final void showLoading() {
        page("正在更新资费信息，请稍候...", null, null);
    }

    public final void showQuantity(int quantity, int unitSize) {
        page("需要发送" + quantity + "条短信，每条" + unitSize + "元", sendCommand, backCommand);
    }

    public final void showOrder(String payUrl, String extraInfo, int quantity, int unitSize, String tip) {
        page("需要发送" + quantity + "条短信到" + payUrl + "，每条" + unitSize + "元", sendCommand, backCommand);
        append(extraInfo);
        append(tip);
    }

    public final void clear() {
        page("短信发送中，请稍候...", null, null);
    }

    public final void showProgress(int sent, int remaining, String payUrl, String extraInfo, int unitSize, String tip) {
        showOrder(payUrl, extraInfo, remaining, unitSize, tip);
        insert(0, new StringItem(null, "已发送" + sent + "条短信"));
    }

    public final void showFailed() {
        page("短信发送失败", resendCommand, backCommand);
    }

    public final void showNote(String callbackUrl) {
        page("购买成功，确定后通知" + callbackUrl, noticeCommand, null);
    }

    public final void showDone() {
        page("购买成功", doneCommand, null);
    }

    private void showLogin() {
        page(null, loginCommand, closeCommand);
        accountField = field("账号", TextField.ANY);
        passwordField = field("密码", TextField.PASSWORD);
    }

    public final void showWaiting() {
        page("登录中，请稍候...", null, null);
    }

    public final void displayError(String message) {
        page(message, reloginCommand, closeCommand);
    }

    public final void showSuccess(String info, int balance) {
        page(info + "，K币余额" + balance, buyCommand, closeCommand);
    }

    public final void showPartial(String info, int balance) {
        page(info + "，K币余额" + balance + "，余额不足", reloginCommand, closeCommand);
    }

    public final void hideLoading() {
        page("购买中，请稍候...", null, null);
    }

    public final void showCount(int paid) {
        page("购买成功，支付" + paid + "K币", doneCommand, null);
    }

    public final void showRetry(String info) {
        page(info, buyCommand, backCommand);
    }

    private void showCard() {
        page(null, rechargeCommand, closeCommand);
        accountField = field("账号", TextField.ANY);
        cardField = field("卡号", TextField.NUMERIC);
        passwordField = field("密码", TextField.PASSWORD);
        valueField = field("面值", TextField.NUMERIC);
    }

    public final void showStarting() {
        result = -1;
        page("充值中，请稍候", stopWaitCommand, null);
        StringItem seconds = new StringItem(null, "");
        StringItem processing = new StringItem(null, "");
        StringItem submitting = new StringItem(null, "");
        StringItem recharging = new StringItem(null, "");
        append(seconds);
        append(processing);
        append(submitting);
        append(recharging);
        new Thread(new CountdownTask(seconds, this, processing, submitting, recharging)).start();
    }

    public final void showFail(String info) {
        result = 0;
        page(info, smsCommand, backCommand);
    }

    public final void showResult(int channel, int price, int quantity, String description) {
        result = 1;
        page(description + "：充值成功" + price + "元", buyCommand, backCommand);
    }

    public final void showWait() {
        result = 0;
        page("充值完成后K币会自动到账，请稍后再购买", doneCommand, null);
    }

    public final void showReady() {
        page("资费信息已过期，请更新后再购买", registerCommand, exitCommand);
    }

    public final void showProducts(KeyValue[] products) {
        page(null, openCommand, exitCommand);
        String[] names = new String[products.length];
        for (int i = 0; i < products.length; i++) {
            names[i] = products[i].getKey();
        }
        choices = new ChoiceGroup("产品", ChoiceGroup.EXCLUSIVE, names, null);
        append(choices);
    }

    public final void commandAction(Command c, Displayable d) {
        if (c == okCommand) {
            int type = choices.getSelectedIndex();
            if (type == 0) {
                listener.checkPayment();
            } else if (type == 1) {
                showLogin();
            } else {
                showCard();
            }
        } else if (c == cancelCommand) {
            listener.markCancelled();
        } else if (c == sendCommand || c == resendCommand) {
            listener.requestOrder();
        } else if (c == backCommand) {
            listener.showLoading();
        } else if (c == noticeCommand) {
            listener.retryOrder();
        } else if (c == doneCommand) {
            listener.markDone();
        } else if (c == loginCommand) {
            listener.requestStatus(accountField.getString(), passwordField.getString());
        } else if (c == closeCommand) {
            listener.onCancel();
        } else if (c == reloginCommand) {
            showLogin();
        } else if (c == buyCommand) {
            listener.resendCode();
        } else if (c == rechargeCommand) {
            listener.requestPayment(accountField.getString(), cardField.getString(), passwordField.getString(),
                    Integer.parseInt("0" + valueField.getString()));
        } else if (c == stopWaitCommand) {
            listener.showFinished();
        } else if (c == smsCommand) {
            listener.retryPrompt();
        } else if (c == updateCommand || c == skipUpdateCommand) {
            listener.onConfirm(c == updateCommand);
        } else if (c == registerCommand) {
            listener.openRegisterUrl();
        } else if (c == openCommand) {
            listener.openPlatformUrl(choices.getSelectedIndex());
        } else if (c == exitCommand) {
            listener.destroy();
        }
    }
}
