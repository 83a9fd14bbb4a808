/*
 * Replacement for the ActiveAndroid ORM: new Select().from(Cls.class).where(clause, args).execute()
 * reads the matching rows as records; the values are bound as parameters.
 */
package com.able.activeandroid.query;

import android.database.Cursor;

import com.able.activeandroid.ActiveAndroid;
import com.able.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public class Select {

	private Class<? extends Model> type;
	private String where;
	private String[] args = new String[0];

	public Select from(Class<? extends Model> type) {
		this.type = type;
		return this;
	}

	public Select where(String where, Object... args) {
		this.where = where;
		this.args = new String[args.length];
		for (int i = 0; i < args.length; i++) {
			// Values bind as their String.valueOf text here, so true binds as "true";
			// ActiveAndroid itself turns a boolean into 1 or 0.
			this.args[i] = String.valueOf(args[i]);
		}
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T extends Model> List<T> execute() {
		List<T> list = new ArrayList<T>();
		String sql = "SELECT * FROM " + Model.tableOf(type) + (where == null ? "" : " WHERE " + where);
		Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				list.add((T) Model.load(type, cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
