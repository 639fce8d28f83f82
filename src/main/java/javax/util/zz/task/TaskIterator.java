/*
 * Builds the list of ActivityTask objects from one properties file or from every regular file in a
 * directory. Each file must define firsttime, period, class and executeonstart, and files lacking
 * any of them are skipped. Load and class errors are logged and the file is skipped. A bad date or
 * number ends the process.
 */
package javax.util.zz.task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

import javax.util.zz.StringUtil;

import org.apache.log4j.Logger;

public class TaskIterator {
	private static Logger logger = Logger.getLogger(TaskIterator.class);

	private List taskList = new LinkedList();

	/**
	 * 初始化TaskIterator的时候，如果path是目录，则取得所有文件 生成TASK，加入LIST中 之后就可以用iterator访问
	 */
	public TaskIterator(String path) {
		if (StringUtil.isEmpty(path))
			return;
		File file = new File(path);
		if (file.exists()) {
			if (file.isDirectory()) {
				File[] fileArray = file.listFiles();
				// Subdirectories are skipped inside parseActivityTask, so only one directory level
				// is read.
				for (int i = 0; i < fileArray.length; i++) {
					File atask = fileArray[i];
					ActivityTask at = parseActivityTask(atask);
					if (at != null) {
						taskList.add(at);
					}
				}
			}
			if (file.isFile()) {
				ActivityTask at = parseActivityTask(file);
				if (at != null)
					taskList.add(at);
			}
		} else {
			logger.error(path + " is not exist");
		}
	}

	public Iterator iterator() {
		// Returns null rather than an empty iterator, and Schedule.execute checks for that before
		// scheduling.
		return taskList.isEmpty() ? null : taskList.iterator();
	}

	public boolean isEmpty() {
		return taskList.isEmpty();
	}

	public int size() {
		return taskList.size();
	}

	private ActivityTask parseActivityTask(File taskFile) {
		if (taskFile.isDirectory())
			return null;
		Properties p = new Properties();

		try {
			FileInputStream in = new FileInputStream(taskFile);
			try {
				p.load(in);
			} finally {
				in.close();
			}

			if (!(p.containsKey("firsttime") && p.containsKey("period")
					&& p.containsKey("class") && p.containsKey("executeonstart"))) {
				return null;
			}

			ActivityTask task = new ActivityTask();
			// A class that is not an Activity raises ClassCastException, which is not caught here
			// and escapes the constructor.
			task.setActivity((Activity) Class.forName(
					p.getProperty("class").trim()).newInstance());
			task.setFirstTime(parseStrToDate(p.getProperty("firsttime").trim()));
			task.setPeriod(parseStrToLong(p.getProperty("period").trim()));
			// The value is not trimmed: only a value equal to true, ignoring case, gives true, so
			// trailing spaces give false.
			task.setExecuteOnStart(Boolean.valueOf(p
					.getProperty("executeonstart")).booleanValue());
			// 任务名为去掉扩展名的文件名
			String fileName = taskFile.getName();
			int dot = fileName.lastIndexOf(".");
			// Only the last extension is dropped: nightly.task becomes nightly, and a.b.task
			// becomes a.b.
			task.setName(dot < 0 ? fileName : fileName.substring(0, dot));
			return task;
		} catch (FileNotFoundException ex) {
			logger.error(ex);
		} catch (IOException e) {
			logger.error(e);
		} catch (ClassNotFoundException e) {
			logger.error(e);
		} catch (IllegalAccessException ex1) {
			logger.error(ex1);
		} catch (InstantiationException ex1) {
			logger.error(ex1);
		} catch (ParseException ex1) {
			logger.info("Date pattern is yyyy-MM-dd HH:mm:ss");
			logger.error(ex1);
			// Ends the whole JVM, so no task from this path is scheduled.
			System.exit(0);
		} catch (NumberFormatException ex1) {
			logger.error(ex1);
			System.exit(0);
		}

		return null;
	}

	private Date parseStrToDate(String s) throws ParseException {
		return sdf.parse(s);
	}

	private long parseStrToLong(String s) throws NumberFormatException {
		return Long.parseLong(s);
	}

	/**
	 * Instance field initializers run before the constructor body, so sdf is ready when parsing
	 * starts there even though it is declared last.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
}
