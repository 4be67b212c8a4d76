package com.lorririx.smart.dl.util;

/**
 * The results a ResultProvider hands out. Nothing implements ResultProvider yet, so no member of a
 * result is read anywhere.
 */
final class Results {

	static class Result {
	}
}
