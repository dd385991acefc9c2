/*
 * Unchecked exception with a message for a configuration node that cannot be found.
 */
package com.talratra.config.exception;

/**
 * 节点找不到异常
 */
public class NodeNotFoundException extends RuntimeException {

	private static final long serialVersionUID = -8500237040061741851L;

	public NodeNotFoundException(String msg) {
		super(msg);
	}

}
