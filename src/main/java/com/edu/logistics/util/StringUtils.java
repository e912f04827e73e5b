/*
 * Null-safe empty check; whitespace-only strings count as non-empty.
 */
package com.edu.logistics.util;

public class StringUtils {
	
	public static boolean isEmpty(String str){
		return str == null || "".equals(str);
	}
}
