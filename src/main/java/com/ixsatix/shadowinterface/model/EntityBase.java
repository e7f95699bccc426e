package com.ixsatix.shadowinterface.model;

/**
 * Base of the beans kept in the xUtils database: the int key that DbUtils gives each stored row.
 */
public abstract class EntityBase {
    public int id;
}
