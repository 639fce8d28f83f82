/*
 * TimerTask with an empty run, the base type for classes named in task files.
 */
package javax.util.zz.task;

import java.util.TimerTask;

public class Activity extends TimerTask {
	public Activity() {
	}

	public void run() {
	}
}
