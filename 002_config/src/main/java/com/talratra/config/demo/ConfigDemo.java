/*
 * Loads an XML configuration from the classpath through the SimpleConfigManager singleton, prints
 * several dotted-key values, changes two of them, calls saveAndReload, then prints values again.
 */
package com.talratra.config.demo;

import com.talratra.config.Config;
import com.talratra.config.exception.ConfigException;
import com.talratra.config.exception.ConfigPathException;
import com.talratra.config.tool.SimpleConfigManager;

public class ConfigDemo {

	/**
	 * 测试读取XML文件功能
	 * 
	 * @param args
	 * @throws ConfigPathException
	 * @throws ConfigException
	 */
	public static void main(String[] args) throws ConfigException, ConfigPathException {
		Config cf = new Config("classpath:com/talratra/config/demo/config.xml");
		// Init builds a Config only when the manager holds none, so any later init with another
		// path keeps this file.
		SimpleConfigManager.init("classpath:com/talratra/config/demo/config.xml");
		cf = SimpleConfigManager.getConfig();
		System.out.println(cf.getString("demouser.sex"));
		System.out.println(cf.getInteger("demouser.age"));
		System.out.println(cf.getString("demouser.wife"));
		System.out.println(cf.getString("demouser.wife.son"));
		System.out.println(cf.getString("demouser.blog"));

		cf.setValue("demouser.wife", "goodgirl");
		cf.setValue("demouser.age", "25");
		// The reads below run after saveAndReload, so they show what the Config holds after it.
		cf.saveAndReload();

		System.out.println(cf.getString("demouser.wife"));
		System.out.println(cf.getString("demouser.age"));

		System.out.println(cf.getString("tw.sex"));
		System.out.println(cf.getString("tw.age"));
	}

}
