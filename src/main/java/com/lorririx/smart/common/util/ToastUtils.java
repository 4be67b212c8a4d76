package com.lorririx.smart.common.util;

/**
 * The name the album screens call ToastUtil by; every member is ToastUtil's own.
 */
public class ToastUtils extends ToastUtil {
}
