/*
 * Keeps one shared Config: the first successful init stores it, later init calls are ignored, and
 * getConfig returns it.
 */
package com.talratra.config.tool;

import com.talratra.config.Config;
import com.talratra.config.exception.ConfigException;
import com.talratra.config.exception.ConfigPathException;

/**
 * 单例配置生成管理器
 */
public class SimpleConfigManager {

	private static Config config;

	/**
	 * Synchronized so concurrent first calls build one Config; if the constructor throws, config
	 * stays null and init can be retried.
	 */
	public static synchronized void init(String path) throws ConfigException, ConfigPathException {
		if (config == null)
			config = new Config(path);
	}

	/**
	 * 读取默认配置文件
	 * 
	 * @throws ConfigPathException
	 * @throws ConfigException
	 */
	public static void init() throws ConfigException, ConfigPathException {
		init("classpath:config.xml");
	}

	/**
	 * Returns null until an init call has succeeded.
	 */
	public static Config getConfig() {
		return config;
	}

}
