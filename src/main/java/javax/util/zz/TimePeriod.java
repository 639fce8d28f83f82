/*
 * Holds a begin and end time with a repeat mode (none, daily or weekly) and tests whether two
 * periods overlap. isCross dispatches on the modes of both periods and evaluates only
 * non-repeating/non-repeating and non-repeating/daily pairs. Two private helpers do the work, and
 * both treat endpoints as inclusive. The weeks array is only stored and returned.
 */
package javax.util.zz;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** 
 * 时间段
 */
public class TimePeriod {
	//开始时间
	private Date beginTime = null;
	//结束时间
	private Date endTime = null;
	//重复模式
	private int period = 0;
	//周重复模式有效---指定从周一到周日的那几天
	private int[] weeks = null;
	//周重复
	public static final int PERIOD_WEEK = 2;
	//日重复
	public static final int PERIOD_DAY = 1;
	//不重复
	public static final int PERIOD_NONE = 0;
	/**
	获得开始时间
	@return 开始时间
	*/
	public Date getBeginTime(){
		return beginTime;
	}
	public void setBeginTime(Date beginTime){
		this.beginTime = beginTime;
	}
	
	/**
	获得结束时间
	@return 结束时间
	*/
	public Date getEndTime(){
		return endTime;
	}
	public void setEndTime(Date endTime){
		this.endTime = endTime;
	}
	
	/**重复模式
	@return 重复模式
	*/
	public int getPeriod(){
		return period;
	}
	public void setPeriod(int period){
		this.period = period;
	}
	/**
	得到周重复数据。指出那几天是有效的。
	@return 周重复数据
	*/
	public int[] getWeeks(){
		return weeks;
	}
	public void setWeeks(int[] weeks){
		this.weeks = weeks;
	}
	/**
	本人是否和指定的时间段交叉(相交)
	@param tp 指定的时间段
	@return 是否相交
	*/
	public boolean isCross(TimePeriod tp){
		// A null period never overlaps.
		if(tp == null){
			return false;
		}
		// Non-repeating periods are evaluated against non-repeating and daily ones; every other
		// combination returns false.
		switch(period){
			case PERIOD_NONE:
				switch(tp.getPeriod()){
					case PERIOD_NONE:
						return isCrossNone2None(this,tp);
					case PERIOD_DAY:
						return isCrossNone2Everyday(this,tp);
					case PERIOD_WEEK:
						break;	
				}
				break;
			case PERIOD_DAY:
				if(tp.getPeriod()==PERIOD_NONE)
					return isCrossNone2Everyday(tp,this);
				break;
			case PERIOD_WEEK:
				
				break;
		}
		return false;
	}
	/**
	判断两个不重复的时间段是否有相交
	@param p1 时间段1
	@param p2 时间段2
	@return 是否相交
	*/
	private boolean isCrossNone2None(TimePeriod p1,TimePeriod p2){
		if(p1 == null || p2 == null){
			throw new NullPointerException("One or all of timeperiod is null");
		}	
		
		// Both periods need begin and end times set; endpoints are inclusive, so one period ending
		// at 10:00 and another starting at 10:00 overlap.
		long bt1 = p1.getBeginTime().getTime();
		long et1 = p1.getEndTime().getTime();
		
		long bt2 = p2.getBeginTime().getTime();
		long et2 = p2.getEndTime().getTime();
		 
		if(bt2>et1){
			//时间段2是时间段1之后
			return false;
		}else if(et2<bt1){
			//时间段2是时间段1之前
			return false;
		}
		return true;
	}
	/**
	判断不重复和日重复的时间段是否有相交
	@param none 不重复的时间段
	@param everyday 日重复的时间段
	@return 是否相交
	*/
	private boolean isCrossNone2Everyday(TimePeriod none, TimePeriod everyday){
		if(none == null || everyday == null){
			throw new NullPointerException("One or all of timeperiod is null");
		}
		// Only time of day is compared: HHmmss parsed as an integer keeps clock order, e.g.
		// 09:30:00 becomes 93000 and 14:05:00 becomes 140500, so the date of the non-repeating
		// period is ignored.
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
		int bt1 = Integer.parseInt(sdf.format(none.getBeginTime()));
		int et1 = Integer.parseInt(sdf.format(none.getEndTime()));	
		
		int bt2 = Integer.parseInt(sdf.format(everyday.getBeginTime()));
		int et2 = Integer.parseInt(sdf.format(everyday.getEndTime()));	
		
		if(bt2>et1){
			//时间段2是时间段1之后
			return false;
		}else if(et2<bt1){
			//时间段2是时间段1之前
			return false;
		}
		return true;	
	}
	/**
	 * Prints today's day of week and the Calendar weekday constants, SUNDAY 1 through SATURDAY 7,
	 * then the current time in the HHmmss form used above.
	 */
	public static void main(String[] args) {
		
		Calendar now = Calendar.getInstance();
		System.out.println(now.get(Calendar.DAY_OF_WEEK));
		
		System.out.println(Calendar.SUNDAY);
		System.out.println(Calendar.MONDAY);
		System.out.println(Calendar.TUESDAY);
		System.out.println(Calendar.WEDNESDAY);
		System.out.println(Calendar.THURSDAY);
		System.out.println(Calendar.FRIDAY);
		System.out.println(Calendar.SATURDAY);
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
		
		System.out.println(sdf.format(new Date()));
	}

}
