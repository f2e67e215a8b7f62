package com.sohu.focus.framework.loader.cache;

/**
 * MixedCacheManager 的设置: 缓存目录, 缓存的有效时间 (毫秒)
 */
public class Configuration {

	private final String cacheDir;
	private final long expiration;

	private Configuration(CREATOR creator) {
		this.cacheDir = creator.cacheDir;
		this.expiration = creator.expiration;
	}

	public String getCacheDir() {
		return cacheDir;
	}

	public long getExpiration() {
		return expiration;
	}

	public static class CREATOR {
		private String cacheDir;
		private long expiration = Long.MAX_VALUE;

		public CREATOR setCacheDir(String cacheDir) {
			this.cacheDir = cacheDir;
			return this;
		}

		public CREATOR setExpiration(long expiration) {
			this.expiration = expiration;
			return this;
		}

		public Configuration create() {
			return new Configuration(this);
		}
	}
}
