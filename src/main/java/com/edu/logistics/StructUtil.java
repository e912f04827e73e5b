/*
 * Declares an empty class with no fields or methods.
 */
package com.edu.logistics;

public class StructUtil {
}
