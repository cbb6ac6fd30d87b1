/*
 * Wraps an array of id strings in one public field, null until assigned.
 */
package com.quasania.model;

public class RyIds {

    public String[] idArr;
}
