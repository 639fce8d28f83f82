/*
 * Holds one schedule: the job, its first run time, the period in milliseconds, whether to start
 * from the first time, and a name.
 */
package javax.util.zz.task;

import java.util.Date;

public class ActivityTask {
	private Date firstTime = new Date();
	private long period = 0;
	private Activity activity = null;
	private boolean executeOnStart = false;
	private String name = "";

	public Activity getActivity() {
		return activity;
	}

	public Date getFirstTime() {
		return firstTime;
	}

	public long getPeriod() {
		return period;
	}

	public void setPeriod(long period) {
		this.period = period;
	}

	public void setFirstTime(Date firstTime) {
		this.firstTime = firstTime;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public boolean isExecuteOnStart() {
		return executeOnStart;
	}

	public String getName() {
		return name;
	}

	public void setExecuteOnStart(boolean executeOnStart) {
		this.executeOnStart = executeOnStart;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 得到下次任务开始的时间 <br>
	 * 如果当前时间不大于设定的firsttime,那么下次就是firsttime值 <br>
	 * 如果当前时间大于firsttime,则下次就是firsttime加上整数个period后第一个不早于当前时间的时刻
	 */
	public Date getNextTime() {
		// period 的单位为毫秒
		long lNow = System.currentTimeMillis();
		long lFirstTime = firstTime.getTime();

		if (lNow <= lFirstTime) {
			return firstTime;
		} else {
			// With firsttime 0, period 1000 and now 2500, t is 2500, c rounds up to 3, and the
			// next time is 3000; at now 2000 the result is now itself. A period of 0 throws
			// ArithmeticException here.
			long t = lNow - lFirstTime;
			long c = (t % period == 0) ? t / period : t / period + 1;
			return new Date(lFirstTime + (c * period));
		}
	}
}
