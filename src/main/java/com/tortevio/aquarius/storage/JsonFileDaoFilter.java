package com.tortevio.aquarius.storage;

/**
 * Selects the items that JsonFileDao.getFiltered keeps.
 */
public interface JsonFileDaoFilter<T> {

	/**
	 * @return true to keep the item, false to leave it out
	 */
	boolean isMatch(T t);
}
