/*
 * Checks Schedule. execute reads the task files in a folder, builds the named Activity class for
 * each complete file and runs it on its period. main prints the task-file keys or a usage text.
 * ActivityTask works out the next run time from its first time and its period.
 */
package javax.util.zz.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.util.zz.FileDeal;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ScheduleTest {
	/** The activity the task files name: each instance counts its own runs. */
	public static class Counter extends Activity {
		/**
		 * Static, so the test can reach the instances that Schedule creates; each construction
		 * adds one.
		 */
		static List instances = new ArrayList();
		/**
		 * Volatile because the timer thread increments it while the test thread reads it.
		 */
		volatile int runs = 0;

		public Counter() {
			instances.add(this);
		}

		public void run() {
			runs++;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void task(String name, String text) throws Exception {
		FileDeal.writeFile(new File(tmp.getRoot(), name), text.getBytes(), 256);
	}

	private String out(String[] args) {
		PrintStream old = System.out;
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		System.setOut(new PrintStream(b));
		try {
			Schedule.main(args);
		} finally {
			// Restored in finally, so a main that throws does not leave System.out captured for
			// later tests.
			System.setOut(old);
		}
		return b.toString();
	}

	@Test
	public void executeRunsEachTaskEveryPeriodAndSkipsIncompleteFiles() throws Exception {
		String past = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 5000));
		String cls = "class=" + Counter.class.getName() + "\n";
		// The first time is five seconds ago and the period is 100 ms, so within the one second
		// waited each task falls due many times, whether or not it also runs at start.
		task("now.task", "firsttime=" + past + "\nperiod=100\nexecuteonstart=true\n" + cls);
		task("next.task", "firsttime=" + past + "\nperiod=100\nexecuteonstart=false\n" + cls);
		// This file has no period line, so it is incomplete and no Counter is built for it, which
		// leaves two instances.
		task("broken.task", "firsttime=" + past + "\nexecuteonstart=true\n" + cls);
		Schedule.execute(tmp.getRoot().getPath());
		Thread.sleep(1000);
		assertEquals(2, Counter.instances.size());
		for (int i = 0; i < 2; i++) {
			Counter c = (Counter) Counter.instances.get(i);
			// Each task is cancelled before its count is checked, so it stops running once the
			// test ends.
			c.cancel();
			assertTrue("runs: " + c.runs, c.runs >= 3);
		}
	}

	@Test
	public void pfPrintsTheKeysAndNoArgumentPrintsTheUsage() {
		// Carriage returns are dropped, so the check also holds where println ends lines with
		// CRLF.
		assertEquals("firsttime=\nperiod=\nexecuteonstart=\nclass=\n", out(new String[] { "-pf" }).replace("\r", ""));
		assertTrue(out(new String[0]).contains("Usage:"));
	}

	@Test
	public void nextTimeIsFirstTimeAheadElseTheNextWholePeriod() {
		ActivityTask t = new ActivityTask();
		t.setPeriod(60000);
		Date ahead = new Date(System.currentTimeMillis() + 100000);
		t.setFirstTime(ahead);
		assertEquals(ahead, t.getNextTime());
		long first = System.currentTimeMillis() - 150000;
		t.setFirstTime(new Date(first));
		long next = t.getNextTime().getTime();
		// A first time in the past moves forward by whole periods. With first = now - 150000 and a
		// 60000 period, next is first + 180000, about 30 seconds ahead.
		assertEquals(0, (next - first) % 60000);
		// The one-second slack covers the time between the call and the next clock reading.
		assertTrue(next >= System.currentTimeMillis() - 1000 && next - 60000 < System.currentTimeMillis());
	}
}
