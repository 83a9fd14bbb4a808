/*
 * Replacement for the ActiveAndroid ORM: a record stored as a row of its @Table, one column per
 * @Column field. An int field is an INTEGER column, so that it compares as a number; any other
 * field is TEXT.
 */
package com.able.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.able.activeandroid.annotation.Column;
import com.able.activeandroid.annotation.Table;

import java.lang.reflect.Field;

public abstract class Model {

	/** Inserts this record as a new row. */
	public void save() {
		ContentValues values = new ContentValues();
		try {
			for (Field field : getClass().getFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					Object value = field.get(this);
					values.put(column.name(), value == null ? null : value.toString());
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		ActiveAndroid.getDatabase().insertOrThrow(tableOf(getClass()), null, values);
	}

	/** Creates the table of a Model class if it does not exist yet, and returns its name. */
	public static String tableOf(Class<?> type) {
		String table = type.getAnnotation(Table.class).name();
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
				.append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field field : type.getFields()) {
			Column column = field.getAnnotation(Column.class);
			if (column != null) {
				sql.append(", ").append(column.name()).append(field.getType() == int.class ? " INTEGER" : " TEXT");
			}
		}
		ActiveAndroid.getDatabase().execSQL(sql.append(")").toString());
		return table;
	}

	/** A new record of the given class filled from the cursor's current row. */
	public static <T> T load(Class<T> type, Cursor cursor) {
		try {
			T item = type.getDeclaredConstructor().newInstance();
			for (Field field : type.getFields()) {
				Column column = field.getAnnotation(Column.class);
				if (column != null) {
					int index = cursor.getColumnIndexOrThrow(column.name());
					field.set(item, field.getType() == int.class ? (Object) cursor.getInt(index) : cursor.getString(index));
				}
			}
			return item;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
