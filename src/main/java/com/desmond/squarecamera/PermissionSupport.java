/*
 * Declares an empty public class with no fields or methods.
 */
package com.desmond.squarecamera;

public class PermissionSupport {
}
