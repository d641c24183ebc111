/*
 * Describes one table column built from an entity's getter and setter pair. The annotation-reading
 * constructor takes the name, type, key, index, length, collation and DbNullValue settings from
 * annotations on the setter. It then picks the first converter that accepts the setter's parameter
 * type. getValue reads through the getter, converter and truncation; setValue writes through null
 * substitution, the converter and the setter. Binding and Orm read the resulting column type, name
 * and flags to move data and declare SQL.
 */
package com.lanlevia.core.data.sqlite;

import com.lanlevia.core.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;

public class Column {
    /**
     * Used as the varchar length when the setter has no MaxLength annotation.
     */
    public static final int DefaultMaxStringLength = 140;

    private String name;
    private String collation;
    /**
     * Type as stored: the converter's target type if a converter was chosen, otherwise actualType.
     */
    private Class<?> columnType;
    /**
     * Type of the entity property, taken from the setter's first parameter in the
     * annotation-reading constructor.
     */
    private Class<?> actualType;
    private boolean isPk;
    private boolean isIndexed;
    private boolean isAutoInc;
    private boolean isNullable;
    private Method getter;
    private Method setter;
    private int maxStringLength;
    /**
     * Raw annotation text, package-visible so Binding can see whether a database null should be
     * left for setValue to replace.
     */
    String dbNullValue;
    private IValueConverter converter;

    public Column(Method getter, Method setter) {
        this(getter, setter, null);
    }

    public Column(Method getter, Method setter, Iterable<IValueConverter> converters) {
        initialise(
                getter,
                setter,
                converters,
                getColumnName(setter),
                setter.getParameterTypes()[0],
                collation(setter),
                isAutoInc(setter),
                isPk(setter),
                isIndexed(setter),
                maxStringLength(setter),
                getDbNullValue(setter));
    }

    public Column(Method getter, Method setter, Iterable<IValueConverter> converters, String columnName, Class<?> actualType, String collation, boolean isAutoInc, boolean isPk, boolean isIndexed, int maxStringLength, String dbNullValue) {
        initialise(getter, setter, converters, columnName, actualType, collation, isAutoInc, isPk, isIndexed, maxStringLength, dbNullValue);
    }

    public Class<?> getActualType() {
        return actualType;
    }

    private String collation(Method setter) {
        Collation collation = setter.getAnnotation(Collation.class);
        if (collation != null) {
            return collation.value();
        }

        return "";
    }

    public String getCollation() {
        return collation;
    }

    public Class<?> getColumnType() {
        return columnType;
    }

    private String getColumnName(Method setter) {
        String columnName;
        ColumnName annotation = setter.getAnnotation(ColumnName.class);
        if (annotation != null
                && annotation.value() != null
                && annotation.value().length() != 0) {
            columnName = annotation.value();
        } else {
            // Without a ColumnName annotation the setter name minus its first three characters is
            // used, e.g. setTitle gives Title.
            columnName = setter.getName().substring(3);
        }
        return columnName;
    }

    private String getDbNullValue(Method setter) {
        DbNullValue dbNullValue = setter.getAnnotation(DbNullValue.class);

        if (dbNullValue == null) {
            return null;
        }

        return dbNullValue.value();
    }

    /**
     * Parses the DbNullValue text by column type: "0" gives 0 for int, and "Y" or "N" give true or
     * false for boolean, with other text throwing. Other types, including wrappers, give null.
     */
    private Object getDbNullValue() {
        Class<?> type = getColumnType();
        if (type.equals(int.class)) {
            return Integer.parseInt(dbNullValue);
        } else if (type.equals(double.class)) {
            return Double.parseDouble(dbNullValue);
        } else if (type.equals(String.class)) {
            return dbNullValue;
        } else if (type.equals(boolean.class)) {
            if (dbNullValue.equalsIgnoreCase("Y") || dbNullValue.equalsIgnoreCase("N")) {
                return dbNullValue.equalsIgnoreCase("Y");
            }
            throw new IllegalArgumentException(dbNullValue + " cannot be converted to boolean");
        }
        return null;
    }

    public IValueConverter getConverter() {
        return converter;
    }

    public Method getGetter() {
        return getter;
    }

    private Object getTruncatedValue(Object value) {
        // When on, any non-null value is turned into text and cut to maxStringLength.
        return isMaxLength ? StringUtils.truncate(value.toString(), maxStringLength) : value;
    }

    /**
     * Set only as a side effect of maxStringLength(setter) during the annotation-reading
     * constructor; the explicit-argument constructor leaves it false, so its columns are never
     * truncated.
     */
    private boolean isMaxLength;

    public int getMaxStringLength() {
        return maxStringLength;
    }

    public String getName() {
        return name;
    }

    /**
     * Calls the getter, then converter.from toward the stored type, then truncation; a null skips
     * truncation.
     */
    public Object getValue(Object object) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        Object value = getter.invoke(object);

        if (getConverter() != null) {
            value = getConverter().from(value, getActualType());
        }

        return value == null ? value : getTruncatedValue(value);
    }

    private void initialise(
            Method getter,
            Method setter,
            Iterable<IValueConverter> converters,
            String columnName,
            Class<?> actualType,
            String collation,
            boolean isAutoInc,
            boolean isPk,
            boolean isIndexed,
            int maxStringLength,
            String dbNullValue) {
        this.getter = getter;
        this.setter = setter;
        this.name = columnName;
        this.actualType = actualType;
        this.collation = collation;
        this.isAutoInc = isAutoInc;
        this.isPk = isPk;
        this.isIndexed = isIndexed;
        // Only primary-key columns are declared not null.
        this.isNullable = !isPk;
        this.maxStringLength = maxStringLength;
        this.dbNullValue = dbNullValue;

        // The first converter accepting the property type wins, so the order of the list matters.
        if (converters != null) {
            for (IValueConverter converter : converters) {
                if (converter.shouldConvert(getActualType())) {
                    setConverter(converter);
                    break;
                }
            }
        }

        columnType = converter != null
                ? converter.getTargetType()
                : this.actualType;

        // A string column, including one produced by a converter to String, gets NOCASE unless a
        // collation was given.
        if (columnType.equals(String.class) && (this.collation == null || this.collation.length() == 0)) {
            this.collation = "NOCASE";
        }
    }

    private boolean isAutoInc(Method setter) {
        return setter.getAnnotation(AutoIncrement.class) != null;
    }

    public boolean isAutoInc() {
        return isAutoInc;
    }

    private boolean isIndexed(Method setter) {
        return setter.getAnnotation(Indexed.class) != null;
    }

    public boolean isIndexed() {
        return isIndexed;
    }

    public boolean isNullable() {
        return isNullable;
    }

    private boolean isPk(Method setter) {
        return setter.getAnnotation(PrimaryKey.class) != null;
    }

    public boolean isPk() {
        return isPk;
    }

    private int maxStringLength(Method setter) {
        MaxLength maxLength = setter.getAnnotation(MaxLength.class);
        if (maxLength != null) {
            isMaxLength = true;
            return maxLength.value();
        }

        return DefaultMaxStringLength;
    }

    protected void setActualType(Class<?> actualType) {
        this.actualType = actualType;
    }

    protected void setAutoInc(boolean isAutoInc) {
        this.isAutoInc = isAutoInc;
    }

    protected void setCollation(String collation) {
        this.collation = collation;
    }

    protected void setColumnType(Class<?> columnType) {
        this.columnType = columnType;
    }

    protected void setConverter(IValueConverter converter) {
        this.converter = converter;
    }

    protected void setIndexed(boolean isIndexed) {
        this.isIndexed = isIndexed;
    }

    protected void setMaxStringLength(int maxStringLength) {
        this.maxStringLength = maxStringLength;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected void setNullable(boolean isNullable) {
        this.isNullable = isNullable;
    }

    protected void setPk(boolean isPk) {
        this.isPk = isPk;
    }

    /**
     * A null with a DbNullValue is replaced by its parsed value first, and the result then goes
     * through converter.to before reaching the setter.
     */
    public void setValue(Object object, Object value) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        if (value == null && dbNullValue != null) {
            value = getDbNullValue();
        }
        if (getConverter() != null) {
            value = getConverter().to(value, getActualType());
        }
        setter.invoke(object, value);
    }
}
