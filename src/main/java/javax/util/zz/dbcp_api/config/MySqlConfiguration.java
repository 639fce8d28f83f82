/*
 * Connection settings for a MySQL server behind the Configuration interface, with a fixed driver
 * class name and port 3306 by default. getURL returns an explicitly set URL when it is not blank.
 * Otherwise it builds one from host, port and database name at each call, so later setter calls
 * change the built URL.
 */
package javax.util.zz.dbcp_api.config;

import javax.util.zz.StringUtil;

public class MySqlConfiguration implements Configuration {
	private String hostAddress = "";
	private int hostPort = 3306;
	private String databaseName = "";
	private String username = "";
	private String password = "";
	private final String driver = "org.gjt.mm.mysql.Driver";
	private String URL = "";
	/**
	 * Stays 0 unless setPoolSize is called.
	 */
	private int poolSize = 0;

	public String getDriver() {
		return driver;
	}

	public String getURL() {
		if (!StringUtil.isEmpty(URL))
			return URL;
		StringBuffer str = new StringBuffer();
		str.append("jdbc:mysql://").append(hostAddress).append(":").append(
				hostPort).append("/").append(databaseName);

		return str.toString();
	}

	public String getHostAddress() {
		return hostAddress;
	}

	public int getHostPort() {
		return hostPort;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public int getPoolSize() {
		return poolSize;
	}

	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}

	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}

	public void setHostPort(int hostPort) {
		this.hostPort = hostPort;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPoolSize(int poolSize) {
		this.poolSize = poolSize;
	}

	public void setURL(String url) {
		URL = url;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
