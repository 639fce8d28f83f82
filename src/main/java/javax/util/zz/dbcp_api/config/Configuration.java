/*
 * Declares the JDBC connection settings a pool needs: driver class, a URL or the host, port and
 * database it is built from, credentials and pool size.
 */
package javax.util.zz.dbcp_api.config;

public interface Configuration {
	public String getDriver();

	/* Keep the format for example: jdbc:odbc:con */
	public String getURL();

	public String getHostAddress();

	public int getHostPort();

	public String getDatabaseName();

	public String getUsername();

	public String getPassword();

	public int getPoolSize();

	public void setURL(String url);

	public void setUsername(String username);

	public void setPassword(String password);

	public void setPoolSize(int poolSize);
}
