package peltevel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

// PelteVel 支付库的演示入口：输入金额后关卡激活，或查询产品
public final class PayDemo extends MIDlet {
    private Form form;

    protected void startApp() {
        if (form == null) {
            form = new Form("PelteVel");
            TextField amountField = new TextField("金额", "4", 4, TextField.NUMERIC);
            Command levelCommand = new Command("关卡激活", Command.OK, 1);
            Command queryCommand = new Command("查询", Command.SCREEN, 2);
            form.append(amountField);
            form.addCommand(levelCommand);
            form.addCommand(queryCommand);
            form.setCommandListener(new CommandHandler(levelCommand, this, form, amountField, queryCommand));
        }
        Display.getDisplay(this).setCurrent(form);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
