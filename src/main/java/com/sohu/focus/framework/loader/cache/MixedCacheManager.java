package com.sohu.focus.framework.loader.cache;

import com.sohu.focus.framework.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 对象缓存: 内存和磁盘 (序列化到缓存目录) 各存一份; 超过有效时间的缓存不再返回
 */
public class MixedCacheManager {

	private static final Map<String, MixedCacheManager> sManagers = new HashMap<String, MixedCacheManager>();

	private final Configuration mConfiguration;
	private final Map<String, Serializable> mMemory = new HashMap<String, Serializable>();

	private MixedCacheManager(Configuration configuration) {
		mConfiguration = configuration;
	}

	/**
	 * 同一缓存目录共用一个 manager
	 */
	public static synchronized MixedCacheManager getInstance_2(Configuration configuration) {
		MixedCacheManager manager = sManagers.get(configuration.getCacheDir());
		if (manager == null) {
			manager = new MixedCacheManager(configuration);
			sManagers.put(configuration.getCacheDir(), manager);
		}
		return manager;
	}

	private File file(String key) {
		return new File(mConfiguration.getCacheDir(), "mixed_" + Integer.toHexString(key.hashCode()));
	}

	public synchronized void saveCache(String key, Serializable value) {
		mMemory.put(key, value);
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
			out.writeObject(value);
			out.close();
		} catch (Exception e) {
			LogUtils.e("MixedCacheManager", "saveCache " + key + ": " + e);
		}
	}

	/**
	 * 缓存的对象, 没有或已过期时返回 null
	 */
	public synchronized Object getCache(String key) {
		File file = file(key);
		if (!file.exists() || System.currentTimeMillis() - file.lastModified() > mConfiguration.getExpiration()) {
			mMemory.remove(key);
			return null;
		}
		Serializable value = mMemory.get(key);
		if (value == null) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				value = (Serializable) in.readObject();
				in.close();
				mMemory.put(key, value);
			} catch (Exception e) {
				LogUtils.e("MixedCacheManager", "getCache " + key + ": " + e);
			}
		}
		return value;
	}
}
