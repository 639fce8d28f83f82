/*
 * Command-line entry that loads task definitions from a file or directory and starts each task on
 * its own java.util.Timer. The argument -pf only prints the expected property keys. Otherwise
 * TaskIterator parses the tasks and execute schedules them. After execute returns, the non-daemon
 * timer threads keep the JVM running.
 */
package javax.util.zz.task;

import java.util.Iterator;
import java.util.Timer;

import javax.util.zz.StringUtil;

import org.apache.log4j.Logger;

public class Schedule {
	private static Logger logger = Logger.getLogger(Schedule.class);

	public static void main(String[] args) {
		if (!isValidParameter(args)) {
			printSyntax();
			return;
		}

		execute(args[0]);
	}

	public static void execute(String path) {
		if (path.equalsIgnoreCase("-pf")) {
			printParameterFile();
			return;
		}

		// 得到所有的任务
		TaskIterator tasks = new TaskIterator(path);

		// 如果有任务,那么就启动Timer执行
		// Timer 中一个ActivityTask只能开一次
		if (tasks.iterator() != null) {
			Iterator it = tasks.iterator();
			while (it.hasNext()) {
				// Because each task gets its own Timer, one task's long run does not delay the
				// others.
				Timer timer = new Timer();
				ActivityTask task = (ActivityTask) it.next();
				// 若设定开始立刻执行的,从firsttime开始执行
				if (task.isExecuteOnStart()) {
					// Timer.schedule runs at once when the first time is already past, and throws
					// IllegalArgumentException for a period of zero or less.
					timer.schedule(task.getActivity(), task.getFirstTime(), task
							.getPeriod());
				} else {
					// 所谓下次执行的时间,就是firsttime加上整数个period后第一个不早于当前时间的时刻
					// 比如 设定14:30:00执行,每小时一次,但是现在是14:35:00,那么下次执行时间就是15:30:00
					// 其实是一个简单算法,比较当前时间和计划时间
					timer.schedule(task.getActivity(), task.getNextTime(), task
							.getPeriod());
				}
				logger.info("Task " + task.getName() + " started");
			}
			return;
		}

		tasks = null;

		// Reached only when no task was parsed, so the process exits here.
		System.exit(0);
	}

	private static void printSyntax() {
		System.out.println("\nUsage:");
		System.out.println("  java javax.util.zz.task.Schedule PATH");
		System.out.println("  -pf : show parameter file.");
		System.out.println("\nRequired Lib:");
		System.out.println("  log4j.jar");
	}

	private static void printParameterFile() {
		System.out.println("firsttime=");
		System.out.println("period=");
		System.out.println("executeonstart=");
		System.out.println("class=");
	}

	private static boolean isValidParameter(String[] args) {
		if (args == null || args.length == 0) {
			return false;
		}
		String s = args[0];
		if (StringUtil.isEmpty(s)) {
			return false;
		}
		return true;
	}
}
