/*
 * Plain holder pairing an id string with a tag string, both null until assigned.
 */
package com.quasania.message;

public class TypeTag {

    public String id;
    public String tag;
}
