/*
 * Form with one text field of at most 8 characters plus OK and Back commands, and the form handles
 * its own commands. OK with an acceptable name asks the owner to show a new GameScreen built from
 * the name and the oneDeck flag. Back shows a SceneChange with -1.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import doudizhu.GameCanvas;


public final class NameInputForm extends Form
    implements CommandListener
{
    private GameCanvas owner;
    private Command okCommand;
    private Command backCommand;
    private TextField nameField;
    private boolean oneDeck;

    public NameInputForm(GameCanvas owner, boolean oneDeck)
    {
        super("\u73a9\u5bb6\u540d\u79f0\u8f93\u5165");
        this.oneDeck = oneDeck;
        this.owner = owner;
        this.nameField = new TextField("\u540d\u79f0", "", 8, TextField.ANY);
        this.okCommand = new Command("\u786e\u5b9a", Command.OK, 1);
        this.backCommand = new Command("\u8fd4\u56de", Command.BACK, 1);

        this.append(this.nameField);

        this.addCommand(this.okCommand);
        this.addCommand(this.backCommand);
        this.setCommandListener(this);
    }

    public final void commandAction(Command currentCmd, Displayable displayable)
    {
        if (currentCmd == this.okCommand)
        {
            // Rejects an empty name or the prompt text itself. The field is filled with the prompt
            // and the form stays open, so pressing OK again without editing is rejected again.
            if (this.nameField.getString().length() == 0
                    || this.nameField.getString().equals("\u8bf7\u8f93\u5165\u4f60\u7684\u540d\u79f0"))
            {
                this.nameField.setString("\u8bf7\u8f93\u5165\u4f60\u7684\u540d\u79f0");
                return;
            }

            // The oneDeck flag passes through unchanged from the constructor.
            this.owner.showDisplayable(new GameScreen(this.nameField.getString(), this.oneDeck));
        }
        else if (currentCmd == this.backCommand)
        {
            this.owner.showDisplayable(new SceneChange(-1));
        }
    }
}
