/*
 * Holds one date-time and renders it as HTML select elements for year, month, day, hour, minute
 * and second. In each element, the option that matches the stored field is marked selected. The
 * stored Calendar starts as the current time and is replaced through the set overloads. Each make
 * method reads its one field at call time, so set must run before rendering for the menus to show
 * a chosen date. Minute and second menus step by an interval, taken from the argument or else from
 * the fields set by setMinuteInterval and setSecondInterval.
 */
package javax.util.zz.web;

import java.util.Calendar;
import java.util.Date;

public class DateMenu {

	// 默认设定Minute截取
	private int minuteInterval = 1;

	// 默认设定Second截取
	private int secondInterval = 1;

	// 内部保管的日时刻
	private Calendar aDate = Calendar.getInstance();

	/**
	 * 设定日时刻
	 */
	public void set(Date d) {
		// Copies the instant into the existing Calendar, so the caller's Date object is not kept.
		if(d != null)
			aDate.setTime(d);
	}

	/**
	 * 设定日时刻
	 */
	public void set(Calendar c) {
		// Keeps the caller's Calendar itself, so changes the caller makes to it later show up in
		// menus rendered afterwards.
		if(c != null)
			aDate = c;
	}

	/**
	 * 设定Minute截取
	 */
	public void setMinuteInterval(int interval) {
		this.minuteInterval = interval;
	}

	/**
	 * 设定Second截取
	 */
	public void setSecondInterval(int interval) {
		this.secondInterval = interval;
	}

	public int getMinuteInterval()
	{
	    return minuteInterval;
	}
	
	public int getSecondInterval()
    {
        return secondInterval;
    }
	
	/**
	 * 　年开始到当前，结束～当前，其他参数加入
	 */
	public String makeYearSelecter(String name, int before, int after, String otherParameter) {
		// The range is centred on the current year from a fresh Calendar, not on the stored one.
		// For example, before=2 and after=1 give four options, from two years back to one ahead.
		// If the stored year falls outside that range, no option is selected.
		Calendar c = Calendar.getInstance();

		// 当前年
		int year = c.get(Calendar.YEAR);

		// 保持的值
		int syear = aDate.get(Calendar.YEAR);

		StringBuffer sb = new StringBuffer();
		// otherParameter is placed verbatim after the name, so it can carry extra attributes; the
		// shorter overloads pass an empty string.
		sb.append("<select name=" + name + " " + otherParameter + ">\n");

		for (int i = year - before; i <= year + after; i++) {

			sb.append("<option value=" + i);

			// 年符合时则selected
			if (i == syear)
				sb.append(" selected");

			sb.append(">" + i + "</option>\n");

		}

		sb.append("</select>\n");

		return sb.toString();
	}

	/**
	 * 　年选择下拉框　开始到当前，结束～当前
	 */
	public String makeYearSelecter(String name, int before, int after) {
		return makeYearSelecter(name, before, after, "");
	}

	/**
	 * 　月选择下拉框　(1～12)
	 */
	public String makeMonthSelecter(String name, String otherParameter) {

		// 保持的值
		int month = aDate.get(Calendar.MONTH) + 1;

		StringBuffer sb = new StringBuffer();
		sb.append("<select name=" + name + " " + otherParameter + ">\n");

		// The option values run 1 to 12 because month was shifted by one from the 0-based
		// Calendar.MONTH.
		for (int i = 1; i <= 12; i++) {

			sb.append("<option value=" + i);

			// 月符合则selected
			if (i == month)
				sb.append(" selected");

			sb.append(">" + i + "</option>\n");

		}

		sb.append("</select>\n");

		return sb.toString();
	}

	public String makeMonthSelecter(String name) {
		return makeMonthSelecter(name, "");
	}

	/**
	 * 　日选择下拉框　(1～31)
	 */
	public String makeDaySelecter(String name, String otherParameter) {

		// 保持的值
		int day = aDate.get(Calendar.DAY_OF_MONTH);

		StringBuffer sb = new StringBuffer();
		sb.append("<select name=" + name + " " + otherParameter + ">\n");
		// All 31 days are listed whatever the month, so a form can submit a day the stored month
		// does not have.
		for (int i = 1; i <= 31; i++) {
			sb.append("<option value=" + i);
			// 日符合则selected
			if (i == day) {
				sb.append(" selected");
			}
			sb.append(">" + i + "</option>\n");
		}
		sb.append("</select>\n");
		return sb.toString();
	}

	public String makeDaySelecter(String name) {
		return makeDaySelecter(name, "");
	}

	/**
	 * 　小时选择下拉框　(0～23)
	 */
	public String makeHourSelecter(String name, String otherParameter) {
		// 保持的值
		int hour = aDate.get(Calendar.HOUR_OF_DAY);
		StringBuffer sb = new StringBuffer();
		sb.append("<select name=" + name + " " + otherParameter + ">\n");
		// Matches HOUR_OF_DAY, the 24-hour field, so 0 to 23 covers every stored hour.
		for (int i = 0; i <= 23; i++) {
			sb.append("<option value=" + i);
			// 小时符合则selected
			if (i == hour) {
				sb.append(" selected");
			}
			sb.append(">" + i + "</option>\n");
		}
		sb.append("</select>\n");
		return sb.toString();
	}

	public String makeHourSelecter(String name) {
		return makeHourSelecter(name, "");
	}

	/**
	 * 　分钟选择下拉框　(0～59)
	 */
	public String makeMinuteSelecter(String name, int interval, String otherParameter) {
		// 保持的值
		int minute = aDate.get(Calendar.MINUTE);
		StringBuffer sb = new StringBuffer();
		sb.append("<select name=" + name + " " + otherParameter + ">\n");
		// Only multiples of interval appear: with interval 15 and a stored minute of 7, the
		// options are 0, 15, 30 and 45 and none is selected. interval must be positive for i to
		// pass 59 and end the loop.
		for (int i = 0; i <= 59; i += interval) {
			sb.append("<option value=" + i);
			// 分钟符合则selected
			if (i == minute) {
				sb.append(" selected");
			}
			sb.append(">" + i + "</option>\n");
		}
		sb.append("</select>\n");
		return sb.toString();
	}

	public String makeMinuteSelecter(String name, int interval) {
		return makeMinuteSelecter(name, interval, "");
	}

	public String makeMinuteSelecter(String name) {
		// Uses the minuteInterval field, which stays 1 unless setMinuteInterval changed it.
		return makeMinuteSelecter(name, minuteInterval, "");
	}

	public String makeMinuteSelecter(String name, String otherParameter) {
		return makeMinuteSelecter(name, minuteInterval, otherParameter);
	}

	/**
	 * 　秒选择下拉框　(0～59)
	 */
	public String makeSecondSelecter(String name, int interval, String otherParameter) {
		// 保持的值
		int second = aDate.get(Calendar.SECOND);
		StringBuffer sb = new StringBuffer();
		sb.append("<select name=" + name + " " + otherParameter + ">\n");
		// Stepping works as in the minute menu, so a stored second that is not a multiple of
		// interval leaves no option selected.
		for (int i = 0; i <= 59; i += interval) {
			sb.append("<option value=" + i);
			// 秒符合则selected
			if (i == second)
				sb.append(" selected");
			sb.append(">" + i + "</option>\n");
		}
		sb.append("</select>\n");
		return sb.toString();
	}

	public String makeSecondSelecter(String name, int interval) {
		return makeSecondSelecter(name, interval, "");
	}

	public String makeSecondSelecter(String name) {
		return makeSecondSelecter(name, secondInterval, "");
	}

	public String makeSecondSelecter(String name, String otherParameter) {
		return makeSecondSelecter(name, secondInterval, otherParameter);
	}
}
