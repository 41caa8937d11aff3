/*
 * Shows a payment prompt and blocks the caller of requestPay until the user cancels or finishes.
 * If the balance stored in PayStorage covers the price, requestPay returns true at once. Otherwise
 * it builds an order through PayCodes for the shortfall and asks the user to confirm sending
 * messages. Each confirm starts a thread that runs run, which sends one message through SmsSender
 * and then either prompts again or, once sentTimes reaches smsNum, offers doneCommand.
 * commandAction sets the finished and payed flags that the polling loop in requestPay reads, and
 * after that the canvas is shown again.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public final class PayForm extends Form implements Runnable, CommandListener
{

    public PayForm(MIDlet midlet, Canvas canvas, String channelId, String productId, String serviceNumber)
    {
        super("\u652F\u4ED8\u63D0\u793A");
        // confirmCommand and doneCommand share a label, type OK and priority. They are separate
        // objects so that commandAction can tell the sending step from the final acknowledgement.
        confirmCommand = new Command("\u786E\u5B9A", 4, 1);
        doneCommand = new Command("\u786E\u5B9A", 4, 1);
        cancelCommand = new Command("\u53D6\u6D88", 3, 1);
        this.midlet = midlet;
        this.canvas = canvas;
        this.channelId = channelId;
        this.productId = productId;
        this.serviceNumber = serviceNumber;
        wallet = new PayStorage();
        addCommand(confirmCommand);
        addCommand(cancelCommand);
        setCommandListener(this);
    }

    public final void exitApp()
    {
        midlet.notifyDestroyed();
    }

    /**
     * The method polls until commandAction sets finished, so commands must be delivered by another
     * thread while it waits.
     */
    public final boolean requestPay(String gName, int pay)
    {
        // Resetting both flags keeps a previous call's result from ending this call's wait.
        finished = false;
        payed = false;
        Display display = Display.getDisplay(midlet);
        display.setCurrent(this);
        itemName = gName;
        sentTimes = 0;
        int balance = wallet.loadValue();
        // With pay 5 and balance 8 it returns true without prompting. The stored balance is not
        // changed here; deductBalance does that separately.
        if(pay <= balance)
        {
            payed = true;
            finished = true;
        } else
        {
        	
            // With pay 5 and balance 2, amountDue is 3, passed to createOrder as the string "3".
            amountDue = pay - balance;
            sms = PayCodes.createOrder(channelId, productId, "01", "102", amountDue+"");
            
            // When both getTitle and getId are set, one extra message is counted; run sends it
            // first.
            if(sms.getTitle() != null && sms.getId() != null)
                smsNum = sms.getScore() + 1;
            else
                smsNum = sms.getScore();
            
            showPrompt();
        }
        
        // Waits in 200 ms steps; an interruption is only printed, and the loop keeps waiting.
        while(!finished) 
            try
            {
                Thread.sleep(200L);
            }
            catch(InterruptedException ex) 
            {
            	
                ex.printStackTrace();
            }
        
        // Clears the items before switching back so that the next call starts with an empty form.
        deleteAll();
        display.setCurrent(canvas);
        return payed;
    }

    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == cancelCommand)
        {
            finished = true;
            payed = false;
        } else
        if(command == confirmCommand)
        {
            // Removing both commands while the message is sent stops a second sending thread from
            // being started.
            resetForm();
            append("\u77ED\u4FE1\u53D1\u9001\u4E2D\uFF0C\u8BF7\u7A0D\u5019......");
            (new Thread(this)).start();
        } else
        if(command == doneCommand)
        {
            finished = true;
            payed = true;
        }
    }

    public final void run()
    {
    	String tilte=null;
    	String id=null;
        // Title and id are used only for the first send, and only when both exist. Every other
        // send uses address and ip, which matches the count chosen in requestPay.
        if(sms.getTitle() != null && sms.getId() != null && sentTimes == 0)
        {
        	tilte=sms.getTitle();
        	id=sms.getId();
        }else
        {
        	tilte=sms.getAddress();
        	id=sms.getIp();
        }
        // A failed send leaves sentTimes unchanged, so the prompt offers the same message again.
        smsFailed = !SmsSender.sendSms(id, tilte);
        
        if(!smsFailed)
            sentTimes++;
        
        // With smsNum 3, the third successful send shows doneCommand; any earlier result prompts
        // again with confirm and cancel.
        if(sentTimes == smsNum)
        {
            resetForm();
            addCommand(doneCommand);
            append("\u4FE1\u606F\u53D1\u9001\u6210\u529F\uFF0C\u8BF7\u4FDD\u5B58\u6E38\u620F\u4EE5\u786E\u4FDD\u8D2D\u4E70\u9879\u76EE\u751F\u6548\uFF01");
        } else
        {
            showPrompt();
        }
    }

    /**
     * Subtracts i from the stored balance and clamps the result at zero; balance 3 with cost 5
     * logs -2 and saves 0.
     */
    public final void deductBalance(int i)
    {
        PayStorage wallet = this.wallet;
        int num = i;
        
        int balance = wallet.loadValue();
        System.out.println((new StringBuffer()).append(balance).append(" cost ").append(i).toString());

        int payedNum = balance - num;
        if(payedNum < 0)
        {
            System.out.println((new StringBuffer()).append("error payed num is ").append(payedNum).toString());
            payedNum = 0;
        }

        wallet.saveValue(payedNum);
		
    }

    /**
     * Removes only confirmCommand and cancelCommand; doneCommand is not removed here.
     */
    private void resetForm()
    {
        deleteAll();
        removeCommand(confirmCommand);
        removeCommand(cancelCommand);
    }
    private void showPrompt()
    {
        resetForm();
        addCommand(confirmCommand);
        addCommand(cancelCommand);
        // The count still to send is smsNum - sentTimes; an extra sentence is added when title and
        // id exist.
        if(sms.getTitle() != null && sms.getId() != null)
            append((new StringBuffer())
                .append("\u60A8\u5DF2\u7ECF\u53D1\u9001")
                .append(sentTimes)
                .append("\u6761\u77ED\u4FE1\uFF0C\u8FD8\u9700\u53D1\u9001")
                .append(smsNum - sentTimes)
                .append("\u6761\u77ED\u4FE1\uFF0C\u7B2C\u4E00\u6761\u514D\u8D39\u77ED\u4FE1\u662F\u7528\u6765\u63A5\u6536\u514D\u8D39\u6E38\u620F\u4FE1\u606F\u3002")
                .toString());
        else
            append((new StringBuffer())
                .append("\u60A8\u5DF2\u7ECF\u53D1\u9001")
                .append(sentTimes)
                .append("\u6761\u77ED\u4FE1\uFF0C\u8FD8\u9700\u53D1\u9001")
                .append(smsNum - sentTimes)
                .append("\u6761\u77ED\u4FE1")
                .toString());
        // Lists the item name, the per-message fee from getSeat, the message count from getScore,
        // the total amountDue and the service number.
        append((new StringBuffer())
            .append("\u77ED\u4FE1\u70B9\u64AD\uFF0C\u60A8\u5C06\u83B7\u53D6")
            .append(itemName)
            .append("\uFF0C\u4FE1\u606F\u8D39")
            .append(sms.getSeat())
            .append("\u5143/\u6761\uFF0C\u5171")
            .append(sms.getScore())
            .append("\u6761\uFF0C\u5408\u8BA1")
            .append(amountDue)
            .append("\u5143\uFF0C\u4E0D\u542B\u901A\u4FE1\u8D39\u3002\u70B9\u51FB\u201C\u70B9\u64AD\u201D\u5F00\u59CB\u4EAB\u53D7\u670D\u52A1\uFF0C\u8FD4\u56DE\u5219\u4E0D\u6263\u8D39\u3002\u5BA2\u670D\u7535\u8BDD\uFF1A")
            .append(serviceNumber)
            .toString());
        append(sms.getExtra());
    }

    private MIDlet midlet;
    private Canvas canvas;
    private String channelId;
    private String productId;
    private String serviceNumber;
    private String itemName;
    private int amountDue;
    private PayStorage wallet;
    private PlayerInfo sms;
    private int smsNum;
    private int sentTimes;
    private boolean finished;
    private boolean payed;
    private boolean smsFailed;
    private Command confirmCommand;
    private Command doneCommand;
    private Command cancelCommand;
}
