/*
 * Starts a level-activation payment through the shared controller, using the handler's MIDlet, its
 * form and the amount typed into its field.
 */
package peltevel;

final class LevelActivateTask implements Runnable {
	private final CommandHandler handler;

	LevelActivateTask(CommandHandler handler) {
		this.handler = handler;
	}

	public final void run() {
		try {
			// If the amount is not an integer, parseInt throws. The exception is caught and
			// printed, and no payment starts.
			ControllerHolder.getController().startPayment(
					CommandHandler.getMidlet(this.handler),
					CommandHandler.getForm(this.handler),
					Integer.parseInt(CommandHandler.getAmountField(handler)
							.getString()), "关卡激活", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}
}
