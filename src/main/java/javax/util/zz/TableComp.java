/*
 * Compares column definitions of one Oracle schema, used as the reference, against the schema of a
 * second login, reading both from all_tab_cols. The first phase loads every reference column into
 * a list of TableColInfo and closes that connection. The second phase opens the other connection
 * and runs one lookup per listed column. Each difference or missing column is printed to standard
 * output. A SQL or IO error is printed and ends the phase it occurs in.
 */
package javax.util.zz;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库2个库中的字段结构对比
 */
public class TableComp {
	
	/**
	 * The first credentials name the reference schema and the second name the schema being
	 * checked.
	 */
	public static void main(String[] args) {
		String standard_url = "jdbc:oracle:thin:@db.example:1521:db63";
		String standard_user = "std_user";
		String standard_password = "<password>";
		
		String new_url = "jdbc:oracle:thin:@db.example:1521:db63";
		String new_user = "setup_pub_db";
		String new_password = "<password>";

		getColsDiffSql(standard_url, standard_user, standard_password, new_url, new_user, new_password);

	}
	
	public static String getColsDiffSql(String url1,String user1,String password1,
			String url2,String user2,String password2){
		String result = "";
		Connection conn1 = null;
		PreparedStatement pstmt = null;
		List l = new ArrayList();
		try {
			// The reference columns are fully loaded and this connection is closed in finally
			// before the second opens, so only one connection is held at a time.
			conn1 = Database.getOracleConnection(url1, user1, password1);
			String sql = "select * from all_tab_cols where owner=? order by table_name asc, column_name asc";
			pstmt = conn1.prepareStatement(sql);
			// Oracle stores unquoted owner names in upper case, so the user name is upper-cased to
			// match.
			pstmt.setString(1,user1.toUpperCase());
			ResultSet rs = pstmt.executeQuery();
			while(rs.next()) {
				TableColInfo info = new TableColInfo();
				// Oracle drivers stream LONG columns, so data_default is read before the other
				// columns of the row.
				info.setDataDefault(getLongData(rs, "data_default"));
				info.setColumnName(rs.getString("column_name"));
				info.setDataLength(rs.getInt("data_length"));
				// getInt returns 0 for SQL NULL, so a NUMBER without declared precision or scale
				// records 0, and the compared side reads it the same way.
				info.setDataPrecision(rs.getInt("data_precision"));
				info.setDataScale(rs.getInt("data_scale"));
				info.setDataType(rs.getString("data_type"));
				info.setNullable(rs.getString("nullable"));
				info.setOwner(rs.getString("owner"));
				info.setTableName(rs.getString("table_name"));
				l.add(info);
			}
		} catch (SQLException e) {
			e.printStackTrace(); 
			return result;
		} catch (IOException e) {
			e.printStackTrace(); 
			return result;
		} finally {
			Database.close(pstmt);
			Database.close(conn1);
		}
		
		Connection conn2 = null;
		try {
			conn2 = Database.getOracleConnection(url2, user2, password2);
			for(int i=0;i<l.size();i++){
				TableColInfo info = (TableColInfo)l.get(i);
				showDiff(conn2,info);
			}
			System.out.println("完成");
		} catch (SQLException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} finally {
			Database.close(conn2);
		}
		return result;
	}
	/**
	 * 在当前库中查找标准库的字段，并输出两者的差异
	 * @param conn 当前库的连接
	 * @param info 标准库中的字段信息
	 * @throws SQLException
	 * @throws IOException 
	 */
	private static void showDiff(Connection conn,TableColInfo info)throws SQLException, IOException{
		// The checked owner is whichever user the second connection logged in as, taken from its
		// metadata.
		String username = conn.getMetaData().getUserName();
		String sql = "select * from all_tab_cols where owner=? and table_name=? and column_name=?";
		PreparedStatement pstmt= null;
		try {
			pstmt = conn.prepareStatement(sql);
			pstmt.setString(1, username.toUpperCase());
			pstmt.setString(2, info.getTableName().toUpperCase());
			pstmt.setString(3, info.getColumnName().toUpperCase());
			ResultSet rs = pstmt.executeQuery();
			// Owner, table and column name identify one column, so at most one row is expected.
			if(rs.next()){
				String dataDefault = getLongData(rs, "data_default");
				if(dataDefault==null){
					dataDefault = "";
				}
				String dataType = rs.getString("data_type");

				// A type mismatch is reported alone; size, nullability and default are compared
				// only when the types agree.
				if (!dataType.equals(info.getDataType())) {
					System.out.println(new StringBuilder("标准库中 ")
					.append(info.getTableName()).append(".").append(info.getColumnName())
					.append("类型是 ").append(info.getDataType()).append("，当前类型是 ")
					.append(dataType).toString());
				}else{
					// Only NUMBER compares precision and scale, and only VARCHAR2 compares length;
					// other matching types are checked for nullability and default only.
					if(dataType.equals("NUMBER")){
						if(rs.getInt("data_precision")!=info.getDataPrecision() ||
								rs.getInt("data_scale")!=info.getDataScale()){
							System.out.println(new StringBuilder("标准库中 ")
							.append(info.getTableName()).append(".").append(info.getColumnName())
							.append("类型是 ").append(info.getDataType()).append("(")
							.append(info.getDataPrecision()).append(",")
							.append(info.getDataScale())
							.append(")，当前类型是 ").append(dataType).append("(")
							.append(rs.getInt("data_precision")).append(",")
							.append(rs.getInt("data_scale")).append(")").toString());
						}
					}else if (dataType.equals("VARCHAR2")) {
						if(rs.getInt("data_length")!=info.getDataLength()){
							System.out.println(new StringBuilder("标准库中 ")
							.append(info.getTableName()).append(".").append(info.getColumnName())
							.append("类型是 ").append(info.getDataType()).append("(")
							.append(info.getDataLength()).append(")，当前类型是 ")
							.append(dataType).append("(")
							.append(rs.getInt("data_length")).append(")").toString());
						}
					}
					
					if(!rs.getString("nullable").equals(info.getNullable())){
						System.out.println(new StringBuilder("标准库中 ")
							.append(info.getTableName()).append(".").append(info.getColumnName())
							.append(" nullable=").append(info.getNullable())
							.append("，当前nullable=").append(rs.getString("nullable"))
							.toString());
					}
					// Both defaults pass through getLongData, so each carries the same line
					// terminators, e.g. a default of 0 reads as "0\r\n" on both sides and compares
					// equal.
					if(!dataDefault.equals(info.getDataDefault())){
						System.out.println(new StringBuilder("标准库中 ")
							.append(info.getTableName()).append(".").append(info.getColumnName())
							.append(" 字段默认值是").append(info.getDataDefault())
							.append("，当前默认值是").append(dataDefault)
							.toString());
					}

					
				}
			}else{
				// Columns present only in the checked schema are never reported, because the loop
				// starts from the reference list.
				System.out.println(new StringBuilder("当前库中没找到字段: ")
					.append(username).append(".")
					.append(info.getTableName()).append(".")
					.append(info.getColumnName())
				.toString());
			}
		}finally{
			Database.close(pstmt);
		}

	}
	
	private static String getLongData(ResultSet rs, String fieldName)
	throws SQLException, IOException {
		// data_default is a LONG column read as a character stream; SQL NULL gives a null Reader
		// and so an empty string.
		Reader reader = rs.getCharacterStream(fieldName);
		if (reader == null) {
			return "";
		}
		BufferedReader bufReader = new BufferedReader(reader);
		String line = null;
		StringBuffer buf = new StringBuffer();
		// readLine drops line terminators, so each line is re-terminated with \r\n and every
		// non-empty value ends with one.
		while ((line = bufReader.readLine()) != null) {
			buf.append(line);
			buf.append("\r\n");
		}
		bufReader.close();
		return buf.toString();
	}
}
