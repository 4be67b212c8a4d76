/*
 * Declares an empty class with no fields or methods in the config package.
 */
package com.lorririx.smart.common.config;

public class ReservedHolder {
}
