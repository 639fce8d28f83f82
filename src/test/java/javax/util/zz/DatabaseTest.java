/*
 * JUnit tests for Database and TableComp, run against a MySQL database named in /db.properties on
 * the classpath and against in-memory H2 databases, some in Oracle or DB2 mode. They cover opening
 * connections by URL, JNDI and pools, choosing a Configuration from a URL, sequences, running and
 * rolling back SQL, LOB writes, and the column-difference report. The shared url, user and
 * password are loaded once before any test runs.
 */
package javax.util.zz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

import javax.util.zz.dbcp_api.config.DB2Configuration;
import javax.util.zz.dbcp_api.config.MySqlConfiguration;
import javax.util.zz.dbcp_api.config.OdbcConfiguration;
import javax.util.zz.dbcp_api.config.OracleConfiguration;
import javax.util.zz.dbcp_api.config.SqlServerConfiguration;

import org.eclipse.jetty.plus.jndi.Resource;
import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;

public class DatabaseTest {
	private static String url, user, password;

	@BeforeClass
	public static void settings() throws Exception {
		Properties p = new Properties();
		// getResourceAsStream gives null when the file is absent, and Properties.load then throws,
		// so every test fails up front.
		p.load(DatabaseTest.class.getResourceAsStream("/db.properties"));
		url = p.getProperty("url");
		user = p.getProperty("user");
		password = p.getProperty("password");
	}

	/**
	 * Reads the first column of the first row as text; rs.next() is not checked, so callers pass
	 * only queries that return a row.
	 */
	private static String one(Connection conn, String sql) throws SQLException {
		ResultSet rs = conn.createStatement().executeQuery(sql);
		rs.next();
		return rs.getString(1);
	}

	@Test
	public void autoGetConnectionOpensMysqlUrlsInTheCharsetAsked() throws Exception {
		// Asking for GBK is expected to set the session's client character set, which the server
		// reports in lower case.
		Connection conn = Database.autoGetConnection(url, user, password, "GBK");
		assertEquals("gbk", one(conn, "select @@character_set_client"));
		Database.close(conn);
		conn = Database.autoGetConnection(url, user, password, null);
		assertEquals("1", one(conn, "select 1"));
		// A connection opened with a null charset is expected to work and to have auto-commit
		// turned off.
		assertFalse(conn.getAutoCommit());
		Database.close(conn);
	}

	@Test
	public void getConnectionByJndiFindsABoundDataSource() throws Exception {
		JdbcDataSource ds = new JdbcDataSource();
		ds.setURL("jdbc:h2:mem:jndi");
		// Jetty's Resource binds the H2 data source into JNDI under jdbc/zz, so the lookup by that
		// name can find it.
		new Resource("jdbc/zz", ds);
		Connection conn = Database.getConnectionByJNDI("jdbc/zz");
		assertEquals("1", one(conn, "select 1"));
		conn.close();
		// An unbound name is expected to give null rather than throw.
		assertNull(Database.getConnectionByJNDI("jdbc/none"));
	}

	@Test
	public void poolsHandFreedConnectionsOutAgain() throws Exception {
		Database.initPool(url, user, password, 1);
		// The pool starts empty, so both calls open new connections.
		Connection c1 = Database.getConnection();
		Connection c2 = Database.getConnection();
		assertNotSame(c1, c2);
		Database.freeConnection(c1);
		Database.freeConnection(c2);
		// Size 1: freeing c1 fills the only idle slot, so freeing c2 closes it, and the next get
		// hands c1 back.
		assertTrue(c2.isClosed());
		assertSame(c1, Database.getConnection());

		// A named pool is kept apart from the default one and is reached only by its name.
		Database.initPool("named", url, user, password, 2);
		Connection c3 = Database.getConnection("named");
		assertEquals("1", one(c3, "select 1"));
		Database.freeConnection("named", c3);
		assertSame(c3, Database.getConnection("named"));
		// An unknown pool name is expected to throw NullPointerException with exactly this
		// message; reaching assertTrue(false) would mean nothing was thrown.
		try {
			Database.getConnection("never");
			assertTrue(false);
		} catch (NullPointerException e) {
			assertEquals("Not found connection pool: never", e.getMessage());
		}
	}

	@Test
	public void dbConfigFitsEachKindOfUrl() {
		// The URL prefix chooses the configuration class, so url from db.properties must be a
		// MySQL URL for the next line to pass.
		assertTrue(Database.getDBConfig("jdbc:oracle:thin:@h:1521:d", "", "", 1) instanceof OracleConfiguration);
		assertTrue(Database.getDBConfig(url, "", "", 1) instanceof MySqlConfiguration);
		assertTrue(Database.getDBConfig("jdbc:db2://h:50000/d", "", "", 1) instanceof DB2Configuration);
		assertTrue(Database.getDBConfig("jdbc:microsoft:sqlserver://h:1433", "", "", 1) instanceof SqlServerConfiguration);
		// A configuration built from a URL returns that URL unchanged, whatever user, password and
		// pool size are given.
		assertEquals(url, Database.getDBConfig(url, "u", "p", 3).getURL());
		MySqlConfiguration my = new MySqlConfiguration();
		my.setHostAddress("h");
		my.setDatabaseName("d");
		// With no URL set, getURL builds one from host, database and the class's default port.
		assertEquals("jdbc:mysql://h:3306/d", my.getURL());
		OracleConfiguration ora = new OracleConfiguration();
		ora.setHostAddress("h");
		ora.setDatabaseName("d");
		assertEquals("jdbc:oracle:thin:@h:1521:d", ora.getURL());
		SqlServerConfiguration ms = new SqlServerConfiguration();
		ms.setHostAddress("h");
		ms.setDatabaseName("d");
		assertEquals("jdbc:microsoft:sqlserver://h:1433;DatabaseName=d", ms.getURL());
		OdbcConfiguration odbc = new OdbcConfiguration();
		odbc.setDatabaseName("d");
		assertEquals("jdbc:odbc:d", odbc.getURL());
	}

	@Test
	public void sequences() throws Exception {
		Connection conn = Database.getMysqlConnection(url, user, password);
		// A nanoTime suffix gives each run a fresh sequence name, so numbering starts at 1 and
		// rises by one per call.
		String name = "s" + System.nanoTime();
		assertEquals(1, Database.getMysqlSequence(conn, name));
		assertEquals(2, Database.getMysqlSequence(conn, name));
		assertEquals(3, Database.getMysqlSequence(conn, name));
		// The rollback is expected to undo the sequence rows written on this connection, leaving
		// the shared database as it was.
		Database.rollback(conn);
		Database.close(conn);

		// H2 in Oracle mode, and below in DB2 mode, accepts those databases' sequence syntax;
		// values begin at the start with value and rise by one.
		conn = DriverManager.getConnection("jdbc:h2:mem:ora;MODE=Oracle");
		Database.executeSQL(conn, "create sequence seq_a start with 5");
		assertEquals(5, Database.getOracleSequence(conn, "seq_a"));
		assertEquals(6, Database.getOracleSequence(conn, "seq_a"));
		conn.close();
		conn = DriverManager.getConnection("jdbc:h2:mem:db2;MODE=DB2");
		Database.executeSQL(conn, "create sequence seq_b start with 7");
		assertEquals(7, Database.getDB2Sequence(conn, "seq_b"));
		conn.close();
	}

	@Test
	public void executeSqlThenRollbackAndClose() throws Exception {
		Connection conn = Database.getMysqlConnection(url, user, password);
		// The row is visible on the same connection, and the rollback then removes it, so
		// executeSQL is expected not to commit and this connection to have auto-commit off.
		Database.executeSQL(conn, "insert into t_sequences values('rolled back',1,1)");
		String count = "select count(*) from t_sequences where seq_name='rolled back'";
		assertEquals("1", one(conn, count));
		Database.rollback(conn);
		assertEquals("0", one(conn, count));
		Database.close(conn);
		assertTrue(conn.isClosed());
	}

	@Test
	public void db2ClobWrittenThenRead() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:clob");
		Database.executeSQL(conn, "create table doc(id int, body clob)");
		Database.executeSQL(conn, "insert into doc values(1, null)");
		// Ten thousand '\0' chars turned into 'x' make a long text, led by Chinese characters to
		// check that text beyond ASCII survives.
		String text = "长文本 " + new String(new char[10000]).replace('\0', 'x');
		// The row must already exist; the write goes to the row chosen by the condition id=1.
		Database.writeDB2Clob(conn, "doc", "body", "id=1", text);
		ResultSet rs = conn.createStatement().executeQuery("select body from doc where id=1");
		rs.next();
		assertEquals(text, Database.readDB2Clob(rs, "body"));
		conn.close();
	}

	@Test
	public void oracleLobWritesThatFailLeaveTheRowAsItWas() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:h2:mem:lob;MODE=Oracle");
		// H2 has no EMPTY_CLOB or EMPTY_BLOB, so these aliases define them as Java functions that
		// return empty values.
		Database.executeSQL(conn, "create alias EMPTY_CLOB as 'String f() { return \"\"; }'");
		Database.executeSQL(conn, "create alias EMPTY_BLOB as 'byte[] f() { return new byte[0]; }'");
		Database.executeSQL(conn, "create table doc(id int, body clob, data blob)");
		Database.executeSQL(conn, "insert into doc values(1, 'kept', X'0102')");
		// Each LOB write is expected to throw RuntimeException; reaching assertTrue(false) means
		// it did not.
		try {
			Database.writeClob(conn, "doc", "body", "id=1", "new");
			assertTrue(false);
		} catch (RuntimeException e) {
		}
		try {
			Database.writeBlob(conn, "doc", "data", "id=1", new byte[] { 3 });
			assertTrue(false);
		} catch (RuntimeException e) {
		}
		// After both failures the connection is expected back in auto-commit mode, with the row's
		// old text and its two-byte blob unchanged.
		assertTrue(conn.getAutoCommit());
		assertEquals("kept", one(conn, "select body from doc"));
		assertEquals("2", one(conn, "select octet_length(data) from doc"));
		conn.close();
	}

	@Test
	public void tableCompPrintsEachColumnDifference() throws Exception {
		String cols = "create table all_tab_cols(owner varchar(30), table_name varchar(30), column_name varchar(30),"
				+ " data_type varchar(30), data_length int, data_precision int, data_scale int, nullable char(1),"
				+ " data_default varchar(100))";
		// DB_CLOSE_DELAY=-1 keeps each named in-memory database alive while the JVM runs, so
		// connections that TableComp opens to jdbc:h2:mem:std and jdbc:h2:mem:cur reach these same
		// tables.
		Connection std = DriverManager.getConnection("jdbc:h2:mem:std;DB_CLOSE_DELAY=-1", "std", "p");
		Database.executeSQL(std, cols);
		// Owner STD is the user name in upper case; column H belongs to the owner OTHER.
		Database.executeSQL(std, "insert into all_tab_cols values('STD','T1','A','VARCHAR2',10,null,null,'Y',null),"
				+ "('STD','T1','B','NUMBER',22,10,2,'Y',null),('STD','T1','C','VARCHAR2',20,null,null,'Y',null),"
				+ "('STD','T1','D','DATE',7,null,null,'Y',null),('STD','T1','E','NUMBER',22,5,0,'Y','0'),"
				+ "('STD','T1','F','DATE',7,null,null,'Y',null),('STD','T1','G','DATE',7,null,null,'Y',null),"
				+ "('OTHER','T1','H','DATE',7,null,null,'Y',null)");
		Connection cur = DriverManager.getConnection("jdbc:h2:mem:cur;DB_CLOSE_DELAY=-1", "cur", "p");
		Database.executeSQL(cur, cols);
		// Against the standard rows, A changes type, B precision, C length, D nullable and E
		// default; F is absent and G is identical.
		Database.executeSQL(cur, "insert into all_tab_cols values('CUR','T1','A','CHAR',10,null,null,'Y',null),"
				+ "('CUR','T1','B','NUMBER',22,12,2,'Y',null),('CUR','T1','C','VARCHAR2',30,null,null,'Y',null),"
				+ "('CUR','T1','D','DATE',7,null,null,'N',null),('CUR','T1','E','NUMBER',22,5,0,'Y','1'),"
				+ "('CUR','T1','G','DATE',7,null,null,'Y',null)");

		// System.out is swapped for a buffer to capture the report, and finally restores it even
		// if the call throws.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			TableComp.getColsDiffSql("jdbc:h2:mem:std", "std", "p", "jdbc:h2:mem:cur", "cur", "p");
		} finally {
			System.setOut(old);
		}
		// There is no line for G, which matches, or for H, owned by OTHER; the default-value line
		// keeps \r\n after each value, and one closing line ends the report.
		assertEquals("标准库中 T1.A类型是 VARCHAR2，当前类型是 CHAR\n"
				+ "标准库中 T1.B类型是 NUMBER(10,2)，当前类型是 NUMBER(12,2)\n"
				+ "标准库中 T1.C类型是 VARCHAR2(20)，当前类型是 VARCHAR2(30)\n"
				+ "标准库中 T1.D nullable=Y，当前nullable=N\n"
				+ "标准库中 T1.E 字段默认值是0\r\n，当前默认值是1\r\n\n"
				+ "当前库中没找到字段: CUR.T1.F\n完成\n", out.toString());
		std.close();
		cur.close();
	}
}
