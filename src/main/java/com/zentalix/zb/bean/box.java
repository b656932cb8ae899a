/*
 * Serializable holder for one alarm box: its id, name, type, add time, three int states and its
 * sensors. Only setters are declared, so values go in one field at a time.
 */
package com.zentalix.zb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An alarm box with its sensors (AlterboxListResp).
 */
public class box implements Serializable {

    private String box_id;

    private String add_time;

    private String box_name;

    private String box_type;

    private int status;

    private int online;

    private int order_on;

    /**
     * Written along with the box, so the list object must be serializable too, such as an
     * ArrayList, or serializing the box fails.
     */
    private List<sensor> sensors;

    public void setBox_id(String box_id) {
        this.box_id = box_id;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public void setBox_name(String box_name) {
        this.box_name = box_name;
    }

    public void setBox_type(String box_type) {
        this.box_type = box_type;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setOrder_on(int order_on) {
        this.order_on = order_on;
    }

    public void setSensors(List<sensor> sensors) {
        this.sensors = sensors;
    }
}
