package com.quasania.buyer.model;

/**
 * Empty type with no fields; an instance carries nothing beyond its type.
 */
public class PreOrderEvent {
}
