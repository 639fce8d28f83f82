/*
 * Plain holder for one row of column metadata: owner, table, column, type, length, precision,
 * scale, nullable flag and default value. The numbers are ints, so a field that is never set reads
 * as 0. The owner has a setter but no getter.
 */
package javax.util.zz;

/**
 * 数据表字段信息(all_tab_cols中的一行)
 */
public class TableColInfo {
	private String owner;
	private String tableName;
	private String columnName;
	private String dataType;
	private int dataLength;
	private int dataPrecision;
	private int dataScale;
	/**
	 * Holds the flag as given, such as "Y" or "N" in DatabaseTest's rows.
	 */
	private String nullable;
	private String dataDefault;

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public int getDataLength() {
		return dataLength;
	}

	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	public int getDataPrecision() {
		return dataPrecision;
	}

	public void setDataPrecision(int dataPrecision) {
		this.dataPrecision = dataPrecision;
	}

	public int getDataScale() {
		return dataScale;
	}

	public void setDataScale(int dataScale) {
		this.dataScale = dataScale;
	}

	public String getNullable() {
		return nullable;
	}

	public void setNullable(String nullable) {
		this.nullable = nullable;
	}

	public String getDataDefault() {
		return dataDefault;
	}

	public void setDataDefault(String dataDefault) {
		this.dataDefault = dataDefault;
	}
}
