/*
 * Exception carrying an integer error code and a wrapped cause that it keeps in its own field
 * rather than passing to the superclass; getOriginalException returns that cause, or a new
 * placeholder exception when none was given.
 */
package com.lorririx.smart.common.exception;

/**
 * 访问服务器错误的异常
 */
public class CommonException extends Exception {
	/**
	 * 异常ID
	 */
	private static final long serialVersionUID = 1L;

	private int errorCode; // 错误码
	
	private Exception cause; // 导致的异常
	
	public CommonException() {
		
	}

	public CommonException(int errorCode, Exception cause) {
		this.errorCode = errorCode;
		this.cause = cause;
	}

	public int getErrorCode() {
		return errorCode;
	}
	
	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}
	
	/**
	 * 返回导致该异常的原始异常
	 * 
	 * @return 原始异常对象
	 */
	public Exception getOriginalException() {
		if (cause == null) {
			return new Exception("unknown null exception");
		}
		return cause;
	}

}
