/*
 * Wraps up to four Integer-keyed maps and an int type in a Serializable object; each constructor
 * fills a different subset and leaves the rest null. The fields are typed by the Map interface, so
 * serializing succeeds only if every non-null map stored is itself serializable.
 */
package com.torrilor.bean;

import java.io.Serializable;
import java.util.Map;

public class SerialziableMap implements Serializable{
    private Map<Integer,String> map,map_name,map_type;
    private Map<Integer,Integer> map_size;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SerialziableMap(int type){
        this.type = type;
    }


    public Map<Integer, String> getMap_type() {
        return map_type;
    }

    public void setMap_type(Map<Integer, String> map_type) {
        this.map_type = map_type;
    }

    public Map<Integer, String> getMap_name() {
        return map_name;
    }

    public void setMap_name(Map<Integer, String> map_name) {
        this.map_name = map_name;
    }

    public Map<Integer, Integer> getMap_size() {
        return map_size;
    }

    public void setMap_size(Map<Integer, Integer> map_size) {
        this.map_size = map_size;
    }

    /**
     * The no-argument form leaves all maps null and type 0. The map-taking forms also leave type
     * at 0.
     */
    public SerialziableMap(){}
    public SerialziableMap(Map<Integer,String> map){
        this.map = map;
    }
    public SerialziableMap(Map<Integer,String> map_name,Map<Integer,String> map_type){
        this.map_name = map_name;
        this.map_type = map_type;
    }
    public Map<Integer, String> getMap() {
        return map;
    }
    public void setMap(Map<Integer, String> map) {
        this.map = map;
    }
}
