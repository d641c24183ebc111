/*
 * Builds table metadata for a Java class and renders SELECT statements from it. The reflective
 * constructor pairs each public setter with its getter to make Column objects; the other
 * constructor takes the columns as given. Both constructors then call workOutPrimaryKey, so pk,
 * autoPk and hasAutoIncPK are ready before any other call. The indexed, update and insert column
 * arrays are filtered from the columns on first request and cached; columns is only assigned
 * during construction, so the caches stay consistent.
 */
package com.lanlevia.core.data.sqlite;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TableMapping {
	
	private final static String PROPERTY_SET_PREFIX = "set";
	private final static String PROPERTY_GET_PREFIX = "get";
	private final static String BOOL_PROPERTY_GET_PREFIX = "is";
	
	/**
	 * The class the columns were read from; getName reads it, so it must be set before the table
	 * name is worked out.
	 */
	private Class<?> mappedType;
	private String tableName;
	private Column[] columns;
	private Column[] indexedColumns;
	private Column[] updateColumns;
	private Column[] insertColumns;
	private Column pk;
	/**
	 * The column that is both primary key and auto-increment, or null; setAutoIncPK writes through
	 * it.
	 */
	private Column autoPk;
	private boolean hasAutoIncPK;
	
	public TableMapping(Class<?> mappedType, String tableName, Column[] columns) {
		this.mappedType = mappedType;
		this.tableName = tableName;
		this.columns = columns;
		workOutPrimaryKey();
	}
	
	public TableMapping(Class<?> type) {
		// Passes null converters through to each Column.
		this(type, null);
	}
	
	public TableMapping(Class<?> type, Iterable<IValueConverter> valueConverters) {
		
		// Must come before setTableName(getName(type)), because getName falls back to
		// getMappedType().
		setMappedType(type);
		setTableName(getName(type));
		Method[] methods = getMappedType().getMethods();
		List<Column> columns = new ArrayList<Column>();
		for (Method method : methods){
			if (method.getName().startsWith(PROPERTY_SET_PREFIX) && method.getParameterTypes().length > 0 && method.getAnnotation(Ignore.class) == null){
				Method matchingGetter = findGetter(method, methods);
				if (matchingGetter != null){
					columns.add(new Column(matchingGetter, method, valueConverters));
				}
			}
		}
		this.setColumns(columns.toArray(new Column[columns.size()]));
		
		workOutPrimaryKey();
	}
	
	public Class<?> getMappedType() {
		return mappedType;
	}

	private void setMappedType(Class<?> mappedType) {
		this.mappedType = mappedType;
	}

	public Column getPk() {
		return pk;
	}

	private void setPk(Column pk) {
		this.pk = pk;
	}

	public Column[] getColumns() {
		return columns;
	}

	public String getTableName() {
		return tableName;
	}

	private void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	/**
	 * The first call fixes the result; later calls return the same cached array.
	 */
	public Column[] getIndexedColumns()
	{
		if (indexedColumns == null)
		{
			List<Column> indexed = new ArrayList<Column>();
			for (Column column : getColumns())
			{
				if (column.isIndexed())
				{
					indexed.add(column);
				}
			}
			indexedColumns = indexed.toArray(new Column[indexed.size()]);
		}

		return indexedColumns;
	}
	
	/**
	 * Leaves out key columns so an UPDATE's assignment list never rewrites the key.
	 */
	public Column[] getUpdateColumns()
	{
		if (updateColumns == null)
		{
			List<Column> result = new ArrayList<Column>();
			for (Column column : getColumns())
			{
				if (!column.isPk())
				{
					result.add(column);
				}
			}

			updateColumns = result.toArray(new Column[result.size()]);
		}
		return updateColumns;
	}
	
	/**
	 * Leaves out auto-increment columns so the database assigns them on INSERT.
	 */
	public Column[] getInsertColumns()
	{
		if (insertColumns == null)
		{
			List<Column> insert = new ArrayList<Column>();
			for (Column column : getColumns())
			{
				if (!column.isAutoInc())
				{
					insert.add(column);
				}
			}
			insertColumns = insert.toArray(new Column[insert.size()]);
		}
		return insertColumns;
	}
	
	public boolean getHasAutoIncPK()
	{
		return hasAutoIncPK;
	}
	
	/**
	 * Example: columns Id and Name, table Person and baseSQL "where Id = ?" give "Select Id, Name
	 * from Person where Id = ?". trim removes the trailing space when baseSQL is empty.
	 */
	public String buildSQL(final String baseSQL) {
		
		return String.format("Select %s from %s %s", getColumnString(), getTableName(), baseSQL).trim();
	}
	
	
	/**
	 * Every column is scanned. If several columns are keys, the last one wins for both pk and
	 * autoPk. A column that is auto-increment but not a key never sets autoPk.
	 */
	private void workOutPrimaryKey(){
		
		for (Column column : this.getColumns())
		{
			if (column.isAutoInc() && column.isPk())
			{
				autoPk = column;
			}
			if (column.isPk()){
				setPk(column);
			}
		}
		setHasAutoIncPK(autoPk != null);
	}
	
	private void setColumns(Column[] columns) {
		this.columns = columns;
	}
		
	/**
	 * Drops the three-letter "set" prefix. A boolean or Boolean parameter looks for "is" + name,
	 * so setEnabled(boolean) needs isEnabled. Any other type looks for "get" + name. The first
	 * method with that name is returned, whatever its parameters; null if none exists.
	 */
	private Method findGetter(Method setter, Method[] publicMethods) {
		
		String propertyName = setter.getName().substring(3);
		String getterName;
		if (setter.getParameterTypes()[0].equals(boolean.class) || setter.getParameterTypes()[0].equals(Boolean.class)) {
			getterName = String.format("%s%s", BOOL_PROPERTY_GET_PREFIX, propertyName);
		} else {
			getterName = String.format("%s%s", PROPERTY_GET_PREFIX, propertyName);
		}
		
		for (Method method : publicMethods) {
			if (method.getName().equals(getterName)) {
				return method;
			}
		}
		
		return null;
	}
	
	/**
	 * Name match ignores case; returns null when no column matches.
	 */
	public Column findColumn(String name){
		
		for(Column column : getColumns()){
			if (column.getName().equalsIgnoreCase(name)){
				return column;
			}
		}
		return null;
	}
	
	/**
	 * Appends "name, " per column, then the regex strips only the final ", ". No columns gives an
	 * empty list.
	 */
	private String getColumnString(){
		
		String columns = "";
		for (Column column : this.getColumns()){
			columns = String.format("%s", columns + column.getName() + ", ");
		}
		
		return columns.replaceAll(", $", "");
	}
	
	/**
	 * A present annotation with a non-empty value wins; otherwise the class's simple name is used.
	 */
	private String getName(Class<?> type){
		TableName tableName = type.getAnnotation(TableName.class);
		
		if (tableName != null){
			if (tableName.value() != null && tableName.value().length() != 0){
				return tableName.value();
			}
		}
		return getMappedType().getSimpleName();
	}
	
	

	/**
	 * Does nothing when there is no auto-increment key. For int or Integer key columns the long is
	 * narrowed by cast, so values past the int range wrap: 5000000000 becomes 705032704. Other
	 * column types receive the boxed Long.
	 */
	public void setAutoIncPK(Object obj, long id) throws IllegalArgumentException, IllegalAccessException,
	InvocationTargetException {

		if (autoPk == null) return;
		Number n = id;
		if (autoPk.getColumnType().equals(int.class) || autoPk.getColumnType().equals(Integer.class)){
			n = Integer.valueOf((int)id);
		}
		
		autoPk.setValue(obj, n);
	}
	
	/**
	 * Public, so a caller can override the flag that workOutPrimaryKey derived.
	 */
	public void setHasAutoIncPK(boolean hasAutoIncPK) {
		this.hasAutoIncPK = hasAutoIncPK;
	}

	/**
	 * Matches the getter's method name ignoring case, for example "getname" finds the column read
	 * by getName.
	 */
	public Column findColumnByGetter(String getter) {
		for(Column column : getColumns()){
			if (column.getGetter().getName().equalsIgnoreCase(getter)){
				return column;
			}
		}
		return null;
	}

	/**
	 * Example: separator "UNION" and baseSQLs {"where a=1", "where b=2"} give two Select lines
	 * joined by a "UNION" line, each line ending in a newline that the final trim removes. An
	 * empty array gives "".
	 */
	public String buildSQL(String separator, String[] baseSQLs) {
		
		StringBuilder stringBuilder = new StringBuilder();
		String column = getColumnString();
		for(int i=0; i< baseSQLs.length; i++){
			stringBuilder.append(String.format("Select %s from %s %s", 
					column, getTableName(), baseSQLs[i] + "\n"));
			
			if ((i + 1) < baseSQLs.length){
				stringBuilder.append(String.format("%s", separator + "\n"));
			}
		}
		return stringBuilder.toString().trim();
	}
}
