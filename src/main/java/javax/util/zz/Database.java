/*
 * Static JDBC helpers that tell the database kind from a URL, open connections with the matching
 * driver, keep named connection pools in CPMap, read and write large text and binary columns, and
 * hand out sequence numbers. getDbTypeFromUrl decides the branch in autoGetConnection and
 * getDBConfig, and getDBConfig feeds initPool. initPool registers a ConnectionPool under a name,
 * and getConnection and freeConnection later look it up by that same name, so initPool must run
 * first. The close, rollback and auto-commit helpers log SQLExceptions instead of throwing them,
 * so finally blocks can call them without masking the original error.
 */
package javax.util.zz;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.CharArrayReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.util.zz.dbcp_api.CPMap;
import javax.util.zz.dbcp_api.ConnectionPool;
import javax.util.zz.dbcp_api.config.Configuration;
import javax.util.zz.dbcp_api.config.DB2Configuration;
import javax.util.zz.dbcp_api.config.MySqlConfiguration;
import javax.util.zz.dbcp_api.config.OdbcConfiguration;
import javax.util.zz.dbcp_api.config.OracleConfiguration;
import javax.util.zz.dbcp_api.config.SqlServerConfiguration;

import oracle.sql.BLOB;
import oracle.sql.CLOB;

import org.apache.log4j.Logger;

public class Database
{
	/**
	 * Shared by every helper that swallows an SQLException, so such failures show up only in this
	 * log.
	 */
	private static Logger logger = Logger.getLogger(Database.class);
	
	/**
	 * These tags are public and not final: getDbTypeFromUrl returns the current field value and
	 * callers compare it with equals, so reassigning a field changes both sides at once.
	 */
	public static String DB_TYPE_ORACLE = "oracle";
	public static String DB_TYPE_DB2 = "db2";
	public static String DB_TYPE_MYSQL = "mysql";
	
	public static String DB_TYPE_SQLSERVER = "sqlserver";
	
	public static String DB_TYPE_ODBC = "odbc";
	
	public static String getDbTypeFromUrl(String dburl)
	{
		if(StringUtil.isEmpty(dburl))
			throw new IllegalArgumentException("db url is empty");
		
		// Only the local copy is lowercased and trimmed, so " JDBC:ORACLE:thin:@h" still matches
		// the Oracle prefix and the caller's string is unchanged.
		dburl = dburl.toLowerCase().trim();
		
		if(dburl.startsWith("jdbc:oracle"))
			return DB_TYPE_ORACLE;
		
		if(dburl.indexOf("db2") > -1)
			return DB_TYPE_DB2;
		
		if(dburl.startsWith("jdbc:mysql"))
			return DB_TYPE_MYSQL;
		
		if(dburl.indexOf("sqlserver") > -1)
			return DB_TYPE_SQLSERVER;
		
		return DB_TYPE_ODBC;
	}
	
	// 根据数据库url自动获取数据库链接
	public static Connection autoGetConnection(String url,String user,String password,String charset) throws SQLException
	{
		// The Oracle, MySQL and DB2 branches return connections with auto-commit off, so callers
		// must commit; SQL Server is refused with an unchecked exception rather than an
		// SQLException.
		String dbtype = getDbTypeFromUrl(url);
		if(dbtype.equals(DB_TYPE_ORACLE))
			return getOracleConnection(url,user,password);
		
		if(dbtype.equals(DB_TYPE_MYSQL))
		{
			// A non-empty charset selects the Properties-based overload that also sets the
			// character encoding.
			if(!StringUtil.isEmpty(charset))
				return getMysqlConnection(url, user, password,charset);
			else
				return getMysqlConnection(url, user, password);
		}

		if(dbtype.equals(DB_TYPE_DB2))
			return getDB2Connection(url, user, password);
		
		if(dbtype.equals(DB_TYPE_SQLSERVER))
			throw new UnsupportedOperationException("Get sqlserver database connection is unsupported");
		
		logger.info("Unknown connect url: " + url +" , use default odbc connection!");
		// The whole URL is passed on as the DSN, and getOdbcConnection prefixes it with
		// "jdbc:odbc:".
		return getOdbcConnection(url, user, password);
		
	}
	
	
	/**
	 * 获得oracle序列值
	 * 
	 * @param conn
	 *            指定连接
	 * @param seq_name
	 *            序列名称
	 * @return 序列的下一个值
	 * @throws SQLException
	 */
	public static int getOracleSequence(Connection conn, String seq_name) throws SQLException
	{
		// Stays -1 when the query returns no row.
		int id = -1;
		PreparedStatement pstmt = null;
		try
		{
			// The sequence name is an identifier and can't be a bind parameter, so it is spliced
			// into the SQL text.
			String sql = "select " + seq_name + ".nextval as n from dual";
			pstmt = conn.prepareStatement(sql);
			ResultSet rs = pstmt.executeQuery();
			if (rs.next())
			{
				id = rs.getInt("n");
			}
		}
		finally
		{
			// Closing the statement also closes the ResultSet it produced, under JDBC rules, so rs
			// needs no separate close.
			close(pstmt);
		}
		return id;
	}
	/**
	 * 获得DB2中seqname的下一个值
	 * 
	 * @param conn
	 * @param seqname
	 * @return
	 * @throws SQLException
	 */
	public static int getDB2Sequence(Connection conn,String seqname) throws SQLException
	{
		// Stays 0 when no row comes back, unlike the -1 of getOracleSequence.
		int result = 0;
		String sql = "select next value for "+seqname+" as n from sysibm.sysdummy1";
		PreparedStatement pstmt=null;
		try
		{
			pstmt = conn.prepareStatement(sql);
			ResultSet rs = pstmt.executeQuery();
			if(rs.next())
			{
				result = rs.getInt("n");
			}
		}
		finally
		{
			close(pstmt);
		}
		return result;
	}

	/**
	 * 关闭一个语句
	 * 
	 * @param stmt
	 *            要被关闭的语句
	 */
	public final static void close(Statement stmt)
	{
		// Accepting null lets finally blocks pass statements that were never created because an
		// earlier step threw.
		if (stmt == null)
			return;
		try
		{
			stmt.close();
		}
		catch (SQLException e)
		{
			logger.error(e.getMessage(),e);
		}
	}

	/**
	 * 关闭链接
	 * @param conn
	 */
	public final static void close(Connection conn)
	{
		if (conn == null)
			return;
		try
		{
			conn.close();
		}
		catch (SQLException e)
		{
			logger.error(e.getMessage(), e);
		}
	}
	
	/**
	 * 关闭结果集
	 * @param rs
	 */
	public final static void close(ResultSet rs)
	{
		if(rs == null)
			return;
		try
		{
			rs.close();
		}
		catch (SQLException e)
		{
			logger.error(e.getMessage(),e);
		}
	}
	/**
	 * 关闭连接
	 * @param conn
	 * @param stmt
	 */
	public final static void close(Connection conn, Statement stmt)
	{
		// Each close catches its own SQLException, so a failure closing the connection still lets
		// the statement be closed.
		close(conn);
		close(stmt);
	}

	/**
	 * 根据JNDI名称从数据连接池中获取数据库连接实例
	 * 
	 * @param JNDI_Name
	 * @return
	 * @throws SQLException
	 */
	public final static Connection getConnectionByJNDI(String JNDI_Name) throws SQLException
	{
		// Stays null if the JNDI lookup throws NamingException, which is only logged; an
		// SQLException from getConnection still reaches the caller.
		Connection conn = null;
		try
		{
			Context ctx = new InitialContext();
			DataSource ds = (DataSource) ctx.lookup(JNDI_Name);
			conn = ds.getConnection();

		}
		catch (NamingException e)
		{
			logger.error(e.getMessage(),e);
		}
		return conn;
	}

	/**
	 * 执行SQL语句
	 * @param conn
	 * @param sql
	 * @throws SQLException
	 */
	public final static void executeSQL(Connection conn, String sql) throws SQLException
	{

		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn.prepareStatement(sql);
			// The update count is dropped; use this only when the number of affected rows doesn't
			// matter.
			pstmt.executeUpdate();
		}
		finally
		{
			close(pstmt);
		}
	}

	/**
	 * 回滚一个连接事务
	 * @param conn 要回滚一个的连接
	 */
	public final static void rollback(Connection conn)
	{
		// Null-tolerant so error paths can call it even when the connection was never obtained.
		if (conn == null)
			return;
		try
		{
			conn.rollback();
		}
		catch (SQLException e)
		{
			logger.error(e.getMessage(),e);
		}
	}

	/**
	 * 读取一个Clob字段的内容
	 * @param rs 已经执行了一个SQL查询的返回结果
	 * @param fieldname 列名
	 * @return 字段的内容
	 * @throws IOException
	 * @throws SQLException
	 */
	public static String readClob(ResultSet rs, String fieldname) throws IOException, SQLException
	{
		if (rs == null)
			throw new NullPointerException("Result set is null");
		if (StringUtil.isEmpty(fieldname))
			throw new NullPointerException("Field name must be specified");

		StringBuffer sb = new StringBuffer();

		// The cast needs the Oracle driver's CLOB class; a column from another driver fails here
		// with ClassCastException, and a NULL column returns an empty string.
		oracle.sql.CLOB clob = (CLOB)(rs.getClob(fieldname));
		if (clob == null)
			return "";

		Reader in = clob.getCharacterStream();
		try
		{
			// The buffer is sized to the LOB's chunk size, and the loop ends once read returns -1
			// at end of stream.
			int chunksize = clob.getChunkSize();
			char[] c = new char[chunksize];
			for (int readed = in.read(c, 0, chunksize); readed > 0; readed = in.read(c, 0, chunksize))
			{
				sb.append(c, 0, readed);
			}
		}
		finally
		{
			// Closed in finally so the stream is released even if a read fails.
			in.close();
		}
		return sb.toString();
	}

	/**
	 * 向数据库中更新CLOB字段类型的值
	 * @param conn 指定连接
	 * @param tableName 数据表名称
	 * @param fieldName 要更新的字段名称
	 * @param condition 条件
	 * @param content 更新内容
	 * @return 更新的行数
	 * @throws SQLException
	 * @throws IOException
	 */
	public final static int writeClob(Connection conn, String tableName, String fieldName, String condition,
			String content) throws SQLException, IOException
	{
		// Empties the column with EMPTY_CLOB(), reselects the same rows FOR UPDATE to get
		// writable, locked locators, then streams content into each; the returned count comes from
		// the first UPDATE.
		if (conn == null)
			throw new NullPointerException("connection is null");
		if (StringUtil.isEmpty(tableName))
			throw new NullPointerException("Table name is empty");
		if (StringUtil.isEmpty(fieldName))
			throw new NullPointerException("Field name is empty");
		// condition is raw SQL placed after WHERE; an empty one leaves no WHERE clause, so every
		// row of the table is emptied and rewritten.
		if (!StringUtil.isEmpty(condition))
		{
			condition = " WHERE " + condition;
		}
		else
		{
			condition = "";
		}

		int rows = 0;
		PreparedStatement pstmt = null;
		// Remembers the caller's mode so it can be restored; getAutoCommit reports false if the
		// query fails.
		boolean autocommit = getAutoCommit(conn);
		boolean written = false;
		try
		{
			// 关闭自动提交
			conn.setAutoCommit(false);

			pstmt = conn.prepareStatement("UPDATE " + tableName + " SET " + fieldName + "=EMPTY_CLOB()" + condition);
			rows = pstmt.executeUpdate();
			pstmt.close();

			pstmt = conn.prepareStatement("SELECT " + fieldName + " FROM " + tableName + condition + " FOR UPDATE");
			ResultSet rs = pstmt.executeQuery();

			// 用空格替换所有的null值,避免出错
			content = content.replace('\0', ' ');

			while (rs.next())
			{
				oracle.sql.CLOB clob = (CLOB)(rs.getClob(fieldName));

				// Each matching row gets the same full content through its own writer, which is
				// closed before moving to the next row.
				BufferedWriter out = new BufferedWriter(clob.getCharacterOutputStream());
				out.write(content);
				out.flush();
				out.close();
			}
			written = true;
		}
		finally
		{
			// 写入失败时回滚已清空的字段, 以免恢复自动提交时将其提交
			if (autocommit && !written)
				rollback(conn);
			// Under JDBC, switching auto-commit back on commits the open transaction, so on
			// success with a caller in auto-commit mode the new text is committed here; a caller
			// already in manual mode must commit it.
			setAutoCommit(conn, autocommit);
			close(pstmt);
		}
		return rows;
	}
	/**
	 * 从DB2更新CLOB
	 * @param conn
	 * @param tableName
	 * @param fieldName
	 * @param condition
	 * @param content
	 * @throws SQLException
	 */
	public static void writeDB2Clob(Connection conn, String tableName, String fieldName, String condition,
			String content) throws SQLException
	{
		// Null content returns at once without touching the table.
		if(content==null)
			return;
		// The reader and the length are handed to setCharacterStream, so the text is bound as a
		// parameter in one UPDATE, with no empty-locator step and no locking select.
		CharArrayReader in = new CharArrayReader(content.toCharArray());
		if(in==null)
			return;
		int len = content.length();
		
		// condition is always placed after WHERE here.
		String sql = "update "+tableName+" set "+fieldName+"=? where "+ condition;
		PreparedStatement pstmt=null;
		try
		{
			pstmt = conn.prepareStatement(sql);
			pstmt.setCharacterStream(1, in, len);
			pstmt.executeUpdate();
		}
		finally
		{
			close(pstmt);
			if(in!=null)
				in.close();
		}
		
	}
	/**
	 * 从DB2读Clob
	 * @param rs
	 * @param fieldname
	 * @return
	 * @throws SQLException 
	 * @throws IOException 
	 */
	public static String readDB2Clob(ResultSet rs, String fieldname) throws SQLException, IOException
	{
		// Uses the standard character-stream accessor instead of a driver-specific LOB class; a
		// NULL column gives a null reader and returns an empty string.
		Reader r = rs.getCharacterStream(fieldname);
		if(r==null)
			return "";
		
		StringBuffer buf = new StringBuffer();
		// Reads 8192 chars per pass until read returns -1.
		char[] c = new char[8192];
		int len = 0;
		while((len=r.read(c))>0)
		{
			buf.append(c,0,len);
		}
		r.close();
		
		return buf.toString();
	}
	
	/**
	 * 设置事务
	 * @param conn
	 * @param isAuto
	 */
	private final static void setAutoCommit(Connection conn, boolean isAuto)
	{
		// Failures are only logged, so callers carry on in whatever mode the connection is
		// actually in.
		try
		{
			conn.setAutoCommit(isAuto);
		}
		catch (SQLException ex)
		{
			logger.error(ex.getMessage(),ex);
		}
	}

	/**
	 * On failure reports false, which makes writeClob and writeBlob skip their rollback and
	 * restore the connection to manual commit.
	 */
	private final static boolean getAutoCommit(Connection conn)
	{
		try
		{
			return conn.getAutoCommit();
		}
		catch (SQLException ex)
		{
		}
		return false;
	}

	/**
	 * 从数据库中读取Blob字段的内容
	 * @param rs 已经执行了SQL查询的返回值
	 * @param fieldName 字段名称
	 * @return 字段的内容
	 * @throws SQLException
	 * @throws IOException
	 */
	public static final byte[] readBlob(ResultSet rs, String fieldName) throws SQLException, IOException
	{
		if (rs == null)
			throw new NullPointerException("ResultSet is null");
		if (StringUtil.isEmpty(fieldName))
			throw new NullPointerException("Field name must be specified");

		// Same driver-class cast as readClob; a NULL column returns an empty array instead of
		// null.
		oracle.sql.BLOB blob = (BLOB)(rs.getBlob(fieldName));
		if (blob == null)
			return new byte[0];

		BufferedInputStream in = new BufferedInputStream(blob.getBinaryStream());
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		try
		{
			// Reads in buffers of the LOB's chunk size until end of stream.
			int chunkSize = blob.getChunkSize();
			byte[] b = new byte[chunkSize];
			for (int readed = in.read(b); readed > 0; readed = in.read(b))
			{
				bout.write(b, 0, readed);
			}
		}
		finally
		{
			in.close();
		}
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still works after it.
		bout.flush();
		bout.close();
		return bout.toByteArray();
	}

	/**
	 * 写BLOB字段
	 * @param conn 连接
	 * @param tableName 表名
	 * @param fieldName 字段名称
	 * @param condition 条件，可以为空
	 * @param content 更新的内容
	 * @return 更新行数
	 * @throws IOException
	 * @throws SQLException
	 */
	public static final int writeBlob(Connection conn, String tableName, String fieldName, String condition,
			byte[] content) throws IOException, SQLException
	{
		// Follows the same empty-then-lock-then-write sequence as writeClob, for bytes through
		// EMPTY_BLOB().
		if (conn == null)
			throw new NullPointerException("Connection is null");
		if (StringUtil.isEmpty(tableName))
			throw new NullPointerException("Table name is empty");
		if (StringUtil.isEmpty(fieldName))
			throw new NullPointerException("Field name is empty");
		if (!StringUtil.isEmpty(condition))
		{
			condition = " WHERE " + condition;
		}
		else
		{
			condition = "";
		}

		int rows = 0;

		boolean defaultCommit = getAutoCommit(conn);
		boolean written = false;
		// Disabled before the try through the logging helper, so a failure to switch modes is only
		// logged and the updates still run.
		setAutoCommit(conn, false);
		PreparedStatement pstmt = null;
		try
		{
			pstmt = conn.prepareStatement("UPDATE " + tableName + " SET " + fieldName + "=EMPTY_BLOB()" + condition);
			rows = pstmt.executeUpdate();
			pstmt.close();

			pstmt = conn.prepareStatement("SELECT " + fieldName + " FROM " + tableName + condition + " FOR UPDATE");
			ResultSet rs = pstmt.executeQuery();
			while (rs.next())
			{
				oracle.sql.BLOB blob = (BLOB)(rs.getBlob(fieldName));
				BufferedOutputStream out = new BufferedOutputStream(blob.getBinaryOutputStream());
				// An empty array leaves every matched row holding an empty BLOB.
				out.write(content);
				out.flush();
				out.close();
			}
			written = true;
			// The finally block still runs after this return: the statement is closed first, then
			// rollback if needed, then the mode is restored, which commits when the caller had
			// auto-commit on.
			return rows;
		}
		finally
		{
			close(pstmt);
			// 写入失败时回滚已清空的字段, 以免恢复自动提交时将其提交
			if (defaultCommit && !written)
				rollback(conn);
			setAutoCommit(conn, defaultCommit);
		}
	}

	
	
	/**
	 * 获取Oracle数据库连接
	 * @param url 数据库连接url
	 * @param user 用户名
	 * @param password 密码
	 * @return Oracle数据库连接
	 * @throws SQLException
	 */
	public static final Connection getOracleConnection(String url, String user, String password) throws SQLException
	{
		Connection conn = null;
		try
		{
			// Creating an instance loads and registers the driver; a missing class or failed
			// instantiation is logged and null is returned, while connection errors still throw
			// SQLException.
			Class.forName("oracle.jdbc.driver.OracleDriver").newInstance();
			conn = DriverManager.getConnection(url, user, password);
			conn.setAutoCommit(false);
		}
		catch (ClassNotFoundException ex)
		{
			logger.error(ex.getMessage(),ex);
		}
		catch (InstantiationException ex)
		{
			logger.error(ex.getMessage(),ex);
		}
		catch (IllegalAccessException ex)
		{
			logger.error(ex.getMessage(),ex);
		}
		
		
		return conn;
	}

	/**
	 * 获取DB2连接
	 * @param url 数据库连接url
	 * @param user 用户名
	 * @param password 密码
	 * @return	DB2连接
	 * @throws SQLException
	 */
	public static Connection getDB2Connection(String url,String user,String password) throws SQLException
	{
		Connection conn = null;
		try
		{
			// A missing driver class is logged and the method returns null.
			Class.forName("com.ibm.db2.jcc.DB2Driver");
			
			conn = DriverManager.getConnection(url,user,password);
			conn.setAutoCommit(false);
		}
		catch (ClassNotFoundException ex)
		{
			logger.error(ex.getMessage(),ex);
		}
		
		
		return conn;
	}
	
	/**
	 * 获取MYSQL数据库连接
	 * @return MYSQL数据库连接
	 * @throws SQLException
	 */
	public final static Connection getMysqlConnection(String url,String user,String password) throws SQLException
	{
		Connection conn = null;
		try
		{
			// A missing driver class is logged and the method returns null; an SQLException from
			// the connect call propagates.
			Class.forName("org.gjt.mm.mysql.Driver");
			conn = DriverManager.getConnection(url,user,password);
			conn.setAutoCommit(false);
		}
		catch (ClassNotFoundException ex)
		{
			logger.error(ex.getMessage(),ex);
		}
		
		
		return conn;
	}
	
	/**
	 * 获取MYSQL数据库连接
	 * @return				MYSQL数据库连接
	 * @throws SQLException
	 */
	public final static Connection getMysqlConnection(String url,String user,String password,String charset) throws SQLException
	{
		Connection conn = null;
		try
		{
			Class.forName("org.gjt.mm.mysql.Driver");
			// Passing credentials in Properties lets the unicode and encoding options travel with
			// them, with charset used as the characterEncoding value.
			Properties props = new Properties();
			props.setProperty("user", user);
			props.setProperty("password", password);
			props.setProperty("useUnicode", "true");
			props.setProperty("characterEncoding", charset);
			conn = DriverManager.getConnection(url,props);
			conn.setAutoCommit(false);
		}
		catch (ClassNotFoundException ex)
		{
			logger.error(ex.getMessage(),ex);
			ex.printStackTrace();
		}
		
		
		return conn;
	}
	
	/**
	 * 
	 * 功能描述：获取MySQL数据库下表的自增长的ID
	 * 
	 * @param conn
	 *            数据库连接
	 * @param tableName
	 *            告诉返回值的表名
	 * @param seqName
	 *            自增长数据字段名称
	 * @return 下次key值
	 * @throws SQLException
	 * 
	 */
	public static int getMysqlSequence(Connection conn, String tableName, String seqName)
			throws SQLException{
		// Uses a plain table with seq_name, cur_val and step_val columns and returns cur_val
		// before it is increased; e.g. a row (ids, 5, 10) returns 5 and is left at 15.
		final int default_start = 1;// 默认起始值
		int n = 0;// 返回值
		PreparedStatement pstmt1 = null;
		PreparedStatement pstmt2 = null;
		PreparedStatement pstmt3 = null;
		try{
			pstmt1 = conn.prepareStatement("select * from " + tableName
					+ " where seq_name=?");
			pstmt1.setString(1, seqName);
			ResultSet rs = pstmt1.executeQuery();
			if (rs.next()){
				n = rs.getInt("cur_val");
				pstmt2 = conn.prepareStatement("update " + tableName
						+ " set cur_val=cur_val+step_val where seq_name=?");
				pstmt2.setString(1, seqName);
				pstmt2.execute();
			}
			else{
				// 如果没有相关数据,则创建一个序列
				pstmt3 = conn.prepareStatement("insert into " + tableName
						+ " (seq_name,cur_val,step_val) values(?,2,1)");
				pstmt3.setString(1, seqName);
				pstmt3.execute();
				
				n = default_start;
			}
		}finally{
			// All three may still be null depending on the branch taken; close ignores null.
			close(pstmt1);
			close(pstmt2);
			close(pstmt3);
		}
		return n;
	}
	/**
	 * 
	 * 功能描述：获取MySQL数据库下表的自增长的ID
	 * 
	 * @param conn
	 *            数据库连接
	 * @param seqName
	 *            自增长数据字段名称
	 * @return 下次key值
	 * @throws SQLException
	 */
	public static int getMysqlSequence(Connection conn,String seqName) throws SQLException
	{
		// Uses the table name t_sequences.
		return getMysqlSequence(conn,"t_sequences",seqName);
	}
	
	/*=====================================================================================
	 * 从数据连接池(DBCP)中获取数据库连接
	 */

	/**
	 * 初始化一个没有连接名的唯一的(only one)连接池,这个方法配合:
	 * getConnection()/freeConnection()方法,实现没有连接名的一个连接池
	 * 如果采用这组方法,请在程序启动时调用一次
	 * @param config
	 */
	
	private final static String KEY_ONLY_ONE_POOL = "_onlyonepool";
	/**
	 * Registers the pool under a fixed internal key, which the no-argument getConnection and
	 * freeConnection also use, so call this once before either.
	 */
	public final static void initPool(Configuration config)
	{
		initPool(KEY_ONLY_ONE_POOL, config);
	}
	/**
	 * 初始化一个名字为poolname的连接池
	 * 如果采用这组方法(带有名字的连接池)
	 * 当您使用连接池时，使用getConnection(String poolname)获取数据库连接
	 * @param poolname	连接池名称
	 * @param config	各数据提供的专用配置
	 */
	public final static void initPool(String poolname, Configuration config)
	{
		// Copies driver, URL, credentials and size from the configuration into a new
		// ConnectionPool and stores it in CPMap under poolname.
		ConnectionPool pool = new ConnectionPool(config.getDriver(), config.getURL(), config.getUsername(), config
				.getPassword(), config.getPoolSize());
		CPMap.put(poolname, pool);
	}
	
	/**
	 * 组装数据提供的配置，格式好方便配置池
	 * @param url	数据库连接URL
	 * @param username	数据库用户名
	 * @param password	数据库密码
	 * @param poolsize	连接池大小
	 * @return	该类型数据库专用配置类
	 */
	public static Configuration getDBConfig(String url, String username, String password, int poolsize)
	{
		// Reuses getDbTypeFromUrl so the configuration subclass matches the same order of URL
		// tests; unmatched URLs get the ODBC configuration.
		String dbtype = getDbTypeFromUrl(url);
		Configuration cfg = null;
		if(dbtype.equals(DB_TYPE_ORACLE))
			cfg = new OracleConfiguration();
		else if(dbtype.equals(DB_TYPE_MYSQL))
			cfg = new MySqlConfiguration();
		else if(dbtype.equals(DB_TYPE_DB2))
			cfg = new DB2Configuration();
		else if(dbtype.equals(DB_TYPE_SQLSERVER))
			cfg = new SqlServerConfiguration();
		else
			cfg = new OdbcConfiguration();
	
		cfg.setURL(url);
		cfg.setUsername(username);
		cfg.setPassword(password);
		cfg.setPoolSize(poolsize);
		return cfg;
	}
	
	/**
	 * 从名为poolname的连接池中获取一个数据库连接
	 * @param poolname	连接池名称
	 * @return	该池的数据库连接
	 */
	public final static Connection getConnection(String poolname) throws SQLException
	{
		// The pool must already be registered under poolname by an initPool call.
		return CPMap.get(poolname).getConnection();
	}
	public final static Connection getConnection() throws SQLException
	{
		return CPMap.get(KEY_ONLY_ONE_POOL).getConnection();
	}
	
	/**
	 * 获取ODBC数据库连接，这里没有使用连接池
	 * @param dsn
	 * @param username
	 * @param password
	 * @return
	 */
	public final static Connection getOdbcConnection(String dsn, String username, String password) throws SQLException
	{
		Connection conn = null;
		try
		{
			// e.g. dsn "sales" becomes "jdbc:odbc:sales"; unlike the other getters this leaves
			// auto-commit at the driver default.
			Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
			String url = "jdbc:odbc:"+dsn;
			
			conn = DriverManager.getConnection(url,username,password);
			
		}
		catch (ClassNotFoundException ex)
		{
			logger.error(ex.getMessage(),ex);
		}
		return conn;
	}
	/**
	 * 释放连接
	 * @param poolname	连接池名称
	 * @param conn		连接
	 */
	public final static void freeConnection(String poolname, Connection conn)
	{
		// Returns conn to the pool registered under poolname, which should be the pool it was
		// taken from.
		CPMap.get(poolname).freeConnection(conn);
	}
	/**
	 * 释放连接
	 * @param conn		连接
	 */
	public final static void freeConnection(Connection conn)
	{
		freeConnection(KEY_ONLY_ONE_POOL, conn);
	}

	public static String CHARSET = "GBK";

	/**
	 * 初始化连接池,自动判断数据显类型
	 * @param poolname 连接池名称
	 * @param url 数据库连接URL
	 * @param user 连接
	 * @param password 密码
	 * @param poolsize 连接池最大的数据量
	 */
	public final static void initPool(String poolname, String url, String user, String password, int poolsize)
	{
		// Detects the database kind with getDbTypeFromUrl, then registers the pool under the given
		// name.
		Configuration config = getDBConfig(url, user, password, poolsize);
		initPool(poolname, config);
	}
	/**
	 * 初始化连接池,自动判断数据显类型
	 * @param url 数据库连接URL
	 * @param user 连接
	 * @param password 密码
	 * @param maxConn 连接池最大的数据量
	 * @throws SQLException 
	 */
	public final static void initPool(String url, String user, String password, int maxConn) throws SQLException
	{ 
		if (isMySQL(url))
		{
			MySqlConfiguration config = new MySqlConfiguration();
			config.setURL(url);
			config.setUsername(user);
			config.setPassword(password);
			config.setPoolSize(maxConn);
			initPool(KEY_ONLY_ONE_POOL, config);
		}
		else if (isOracle(url))
		{
			OracleConfiguration config = new OracleConfiguration();
			config.setURL(url);
			config.setUsername(user);
			config.setPassword(password);
			config.setPoolSize(maxConn);
			initPool(KEY_ONLY_ONE_POOL, config);
		}
		else if(isSqlServer(url))
		{
			SqlServerConfiguration config = new SqlServerConfiguration();
			config.setURL(url);
			config.setUsername(user);
			config.setPassword(password);
			config.setPoolSize(maxConn);
			initPool(KEY_ONLY_ONE_POOL, config);
		}
		else
		{
			throw new SQLException("Unsupported Database : " + url);		
		}
	}
	private final static boolean isOracle(String db_url)
	{
		// With no colon, indexOf gives -1, so the test starts at position 0 and checks the whole
		// string.
		return db_url.substring(db_url.indexOf(":") + 1).startsWith("oracle");
	}

	private final static boolean isMySQL(String db_url)
	{
		return db_url.substring(db_url.indexOf(":") + 1).startsWith("mysql");
	}
	private final static boolean isSqlServer(String db_url)
	{
		return db_url.substring(db_url.indexOf(":") + 1).startsWith("microsoft:sqlserver");
	}

	private final static boolean isODBC(String db_url)
	{
		return db_url.substring(db_url.indexOf(":") + 1).startsWith("odbc");
	}
}
