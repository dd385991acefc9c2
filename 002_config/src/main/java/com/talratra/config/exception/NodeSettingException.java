/*
 * Checked exception with a message, so callers must catch or declare it.
 */
package com.talratra.config.exception;

/**
 * 节点设置异常
 */
public class NodeSettingException extends Exception {

	private static final long serialVersionUID = -5870565468954003893L;

	public NodeSettingException(String msg) {
		super(msg);
	}

}
