/*
 * Checked exception built from a message, a wrapped cause, or both.
 */
package com.talratra.config.exception;

/**
 * 配置读取或保存异常
 */
public class ConfigException extends Exception {

	private static final long serialVersionUID = 4381562748914637153L;

	public ConfigException(String msg) {
		super(msg);
	}

	public ConfigException(Throwable cause) {
		super(cause);
	}

	/**
	 * Cause comes first here, unlike Exception's (message, cause) order.
	 */
	public ConfigException(Throwable cause, String msg) {
		super(msg, cause);
	}

}
