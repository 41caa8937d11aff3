/*
 * Routes form commands to worker threads. The level command starts a LevelActivateTask and the
 * query command starts a QueryTask, each on its own new thread, so network work runs off the UI
 * callback. The static getters let those tasks read the MIDlet, form and amount field the handler
 * holds.
 */
package peltevel;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

final class CommandHandler implements CommandListener {
	private final Command levelCommand;
	private final MIDlet midlet;
	private final Form form;
	private final TextField amountField;
	private final Command queryCommand;

	CommandHandler(Command levelCommand, MIDlet midlet, Form form,
			TextField amountField, Command queryCommand) {
		this.levelCommand = levelCommand;
		this.midlet = midlet;
		this.form = form;
		this.amountField = amountField;
		this.queryCommand = queryCommand;
	}

	public final void commandAction(Command cmd, Displayable d) {
		// Commands are matched by identity; any other command is ignored.
		if (cmd == this.levelCommand) {
			new Thread(new LevelActivateTask(this)).start();
		} else {
			if (cmd == this.queryCommand) {
				new Thread(new QueryTask(this)).start();
			}
		}
		return;
	}

	static MIDlet getMidlet(CommandHandler handler) {
		return handler.midlet;
	}

	static Form getForm(CommandHandler handler) {
		return handler.form;
	}

	static TextField getAmountField(CommandHandler handler) {
		return handler.amountField;
	}
}
