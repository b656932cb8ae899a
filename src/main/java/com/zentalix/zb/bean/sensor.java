/*
 * Serializable pair of sensor id and name that travels inside a box's sensor list; only setters
 * are declared.
 */
package com.zentalix.zb.bean;

import java.io.Serializable;

/**
 * A sensor of an alarm box.
 */
public class sensor implements Serializable {

    private int sensor_id;

    private String sensor_name;

    public void setSensor_id(int sensor_id) {
        this.sensor_id = sensor_id;
    }

    public void setSensor_name(String sensor_name) {
        this.sensor_name = sensor_name;
    }
}
