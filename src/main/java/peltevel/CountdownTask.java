/*
 * Shows elapsed seconds and staged progress texts while an order is pending. It keeps looping as
 * long as OrderPoller.poll returns -1.
 */
package peltevel;

import javax.microedition.lcdui.StringItem;

final class CountdownTask implements Runnable {
	private final StringItem secondsLabel;
	private final OrderPoller waiter;
	private final StringItem processingLabel;
	private final StringItem submittingLabel;
	private final StringItem rechargeLabel;

	CountdownTask(StringItem secondsLabel, OrderPoller waiter,
			StringItem processingLabel, StringItem submittingLabel,
			StringItem rechargeLabel) {
		this.secondsLabel = secondsLabel;
		this.waiter = waiter;
		this.processingLabel = processingLabel;
		this.submittingLabel = submittingLabel;
		this.rechargeLabel = rechargeLabel;
	}

	public final void run() {
		// i counts 50 ms ticks, so 20 ticks make one second. time holds the last second shown, so
		// the label is rewritten only when i / 20 changes, for example at i = 20, 40 and 60.
		int i = 0;
		int time = 0;
		this.secondsLabel.setText(new StringBuffer().append(i).append("\u79d2")
				.toString());
		while (OrderPoller.poll(this.waiter) == -1) {
			// The stage texts appear at ticks 200, 400 and 600, which is about 10, 20 and 30
			// seconds in.
			if (i == 200) {
				this.processingLabel.setText("正在处理订单...");
			} else if (i == 400) {
				this.submittingLabel.setText("正在提交订单...");
			} else if (i == 600) {
				this.rechargeLabel.setText("等候充值完成...");
			}
			i++;
			if (i / 20 != time) {
				time = i / 20;
				this.secondsLabel.setText(new StringBuffer().append(time)
						.append("\u79d2").toString());
			}
			try {
				Thread.sleep(50L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return;
	}
}
