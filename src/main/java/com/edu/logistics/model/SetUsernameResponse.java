/*
 * Adds nothing to ResponseResult, so this reply carries only inherited fields.
 */
package com.edu.logistics.model;

public class SetUsernameResponse extends ResponseResult {
}
