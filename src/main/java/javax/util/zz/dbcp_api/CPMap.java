/*
 * Keeps connection pools in one static map shared across the JVM, keyed by name; putting an
 * existing name replaces its pool.
 */
package javax.util.zz.dbcp_api;

import java.util.HashMap;
import java.util.Map;

public class CPMap {
	private static Map poolMap = new HashMap();

	public static void put(String poolname, ConnectionPool pool) {
		poolMap.put(poolname, pool);
	}

	public static ConnectionPool get(String poolname) {
		Object o = poolMap.get(poolname);
		if (o == null)
			throw new NullPointerException("Not found connection pool: "
					+ poolname);
		return (ConnectionPool) o;
	}
}
