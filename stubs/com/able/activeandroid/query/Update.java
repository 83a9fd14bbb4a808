/*
 * Replacement for the ActiveAndroid ORM: new Update(Cls.class).set(sql).where(clause, args)
 * .execute() runs the given set clause on the matching rows; the where values are bound.
 */
package com.able.activeandroid.query;

import com.able.activeandroid.ActiveAndroid;
import com.able.activeandroid.Model;

public class Update {

	private final Class<? extends Model> type;
	private String set;
	private String where;
	private Object[] args;

	public Update(Class<? extends Model> type) {
		this.type = type;
	}

	public Update set(String set) {
		this.set = set;
		return this;
	}

	public Update where(String where, Object... args) {
		this.where = where;
		this.args = args;
		return this;
	}

	public void execute() {
		ActiveAndroid.getDatabase().execSQL("UPDATE " + Model.tableOf(type) + " SET " + set + " WHERE " + where, args);
	}
}
