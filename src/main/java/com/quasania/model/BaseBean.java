/*
 * Empty Serializable base, so every subclass bean can use standard Java serialization.
 */
package com.quasania.model;

import java.io.Serializable;

public class BaseBean implements Serializable {
}
