/*
 * Checks TimePeriod.isCross on one-off and daily periods, which the period helper builds from
 * millisecond begin and end times and a repeat kind.
 */
package javax.util.zz;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class TimePeriodTest {
	private static final long H = 3600000L;

	private TimePeriod period(long begin, long end, int repeat) {
		TimePeriod p = new TimePeriod();
		p.setBeginTime(new Date(begin));
		p.setEndTime(new Date(end));
		p.setPeriod(repeat);
		return p;
	}

	@Test
	public void noneAgainstNone() {
		TimePeriod a = period(0, 2 * H, TimePeriod.PERIOD_NONE);
		assertTrue(a.isCross(period(H, 3 * H, TimePeriod.PERIOD_NONE)));
		// Periods that only touch still count as crossing: the first ends at 2H, where the second
		// begins.
		assertTrue(a.isCross(period(2 * H, 3 * H, TimePeriod.PERIOD_NONE)));
		assertFalse(a.isCross(period(3 * H, 4 * H, TimePeriod.PERIOD_NONE)));
		// A null period never crosses.
		assertFalse(a.isCross(null));
	}

	@Test
	public void noneAgainstDailyComparesTimeOfDayInBothOrders() {
		// 10:00 to 11:00 on one day against 10:30 to 12:00 daily, given on another day
		long day = new Date(100, 0, 10).getTime();
		TimePeriod none = period(day + 10 * H, day + 11 * H, TimePeriod.PERIOD_NONE);
		// The daily period lies thirty days earlier, from 10:30 (21H/2) to 12:00, so only its time
		// of day can make it cross the 10:00 to 11:00 one-off.
		TimePeriod daily = period(day - 30 * 24 * H + 21 * H / 2, day - 30 * 24 * H + 12 * H, TimePeriod.PERIOD_DAY);
		assertTrue(none.isCross(daily));
		assertTrue(daily.isCross(none));
		// 20:00 to 21:00 shares no time of day with 10:00 to 11:00, and the check must say so in
		// either order.
		TimePeriod evening = period(day + 20 * H, day + 21 * H, TimePeriod.PERIOD_DAY);
		assertFalse(none.isCross(evening));
		assertFalse(evening.isCross(none));
	}
}
