/*
 * Hands out JDBC connections and reuses released ones. getConnection takes the oldest idle
 * connection or opens a new one, and freeConnection parks a connection while fewer than poolSize
 * are idle and closes it otherwise. Both methods synchronize on the pool, which guards the shared
 * idle list. Nothing limits how many connections are out at once.
 */
package javax.util.zz.dbcp_api;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * 数据库连接池：保留至多poolSize个空闲连接以供再次使用
 */
public class ConnectionPool {
	private static Logger logger = Logger.getLogger(ConnectionPool.class);

	private String driver;
	private String url;
	private String user;
	private String password;
	private int poolSize;
	private LinkedList freeConnections = new LinkedList();

	public ConnectionPool(String driver, String url, String user, String password, int poolSize) {
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
		this.poolSize = poolSize;
	}

	/**
	 * 取得连接：有空闲连接时取出，否则新建
	 */
	public synchronized Connection getConnection() throws SQLException {
		try {
			Class.forName(driver);
		} catch (ClassNotFoundException ex) {
			throw new SQLException("Driver not found: " + driver, ex);
		}
		if (!freeConnections.isEmpty())
			return (Connection) freeConnections.removeFirst();
		return DriverManager.getConnection(url, user, password);
	}

	/**
	 * 释放连接：池未满时保留，否则关闭
	 */
	public synchronized void freeConnection(Connection conn) {
		if (conn == null)
			return;
		// With poolSize 1, freeing two connections keeps the first and closes the second, as
		// DatabaseTest checks; a poolSize of 0 or less closes every freed connection.
		if (freeConnections.size() < poolSize) {
			freeConnections.addLast(conn);
			return;
		}
		try {
			conn.close();
		} catch (SQLException ex) {
			logger.error(ex.getMessage(), ex);
		}
	}
}
