/*
 * Probes one host through ServerManager and stores the outcome in its slot of a shared results
 * array: 1 when the probe succeeds, 2 when it fails.
 */
package peltevel;

final class CheckTask implements Runnable {

	private final int[] results;
	private final int index;
	private final ServerManager pool;

	CheckTask(ServerManager pool, int[] results, int index) {
		this.pool = pool;
		this.results = results;
		this.index = index;
	}

	public final void run() {
		results[index] = ServerManager.probeHostOf(pool, index) ? 1 : 2;
	}
}
