/*
 * Serializable record for one effect holding its id, name, thumbnail, zip URL and folder name. The
 * fields are filled through setters with no validation, so any field left unset reads as null.
 */
package com.bramerel.animation.videomaker.model;

import java.io.Serializable;

public class EffectItem implements Serializable {
    private String id;
    private String name;
    private String thumb;
    private String zipUrl;

    private String folderName;

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThumb() {
        return thumb;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }
}
