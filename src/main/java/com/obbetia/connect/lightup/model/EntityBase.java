package com.obbetia.connect.lightup.model;

import java.io.Serializable;

/**
 * Base of the older stored models: the row id that DbUtils fills on saveOrUpdate. Serializable,
 * so the id travels with an item handed between screens in a Bundle.
 */
public class EntityBase implements Serializable {

    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
