/*
 * Checked exception carrying only a message; it offers no constructor taking a cause.
 */
package com.talratra.config.exception;

/**
 * 配置路径异常
 */
public class ConfigPathException extends Exception {

	private static final long serialVersionUID = 2958136104925786412L;

	public ConfigPathException(String msg) {
		super(msg);
	}

}
