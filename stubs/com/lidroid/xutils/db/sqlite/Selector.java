/*
 * Stand-in for xUtils 2's ORM (a library no registry serves): a query over one entity class with an
 * optional order, handed to DbUtils.findAll(Selector).
 */
package com.lidroid.xutils.db.sqlite;

public class Selector {

	private final Class<?> mEntityType;
	private String mOrderBy;

	private Selector(Class<?> entityType) {
		mEntityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	/**
	 * 按列排序，desc 为 true 时降序
	 */
	public Selector orderBy(String columnName, boolean desc) {
		mOrderBy = "\"" + columnName.replace("\"", "\"\"") + "\"" + (desc ? " DESC" : " ASC");
		return this;
	}

	public Class<?> getEntityType() {
		return mEntityType;
	}

	/** ORDER BY 子句（不含关键字），未排序时为 null */
	public String getOrderBy() {
		return mOrderBy;
	}
}
