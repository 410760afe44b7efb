package com.solsalio.client.network.entities;

/**
 * A city, district or street of the local city data; id "0" stands for the whole parent area.
 */
public class CityEntity {

    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
