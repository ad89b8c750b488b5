package org.valrovik.sun.cache;

/**
 * 缓存基类
 */
public abstract class Cache {

	/**
	 * 缓存失效时间间隔
	 */
	protected int cacheInterval;

	/**
	 * 缓存产生时间，为对象实例化的时间
	 */
	protected long cacheBeginTime = System.currentTimeMillis();

	/**
	 * 缓存大小
	 */
	protected Integer cacheSize;

	/**
	 * 判断缓存是否过期
	 * 
	 * @return true 表示缓存失效，false 表示缓存有效
	 */
	public abstract boolean isExpired();

	/**
	 * 清空缓存数据
	 */
	public abstract void clear();

}
