/*
 * Holds a name and a path string, each assigned through its own setter.
 */
package com.bramerel.animation.videomaker.model;

public class NamedPath {

    private String name;

    private String path;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
