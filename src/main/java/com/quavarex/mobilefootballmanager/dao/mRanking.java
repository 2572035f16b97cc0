/*
 * One name and value pair of a ranking or detail list, both kept as strings; only the value has a
 * setter.
 */
package com.quavarex.mobilefootballmanager.dao;

public class mRanking {

    String name;
    String value;   //null - wiersz nagłówka

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return "name: " + name + ", value: " + value;
    }

}
