/*
 * Pairs a folder name with its list of PhotoModel images; the list is stored and returned as the
 * same reference, so changes made through either side are shared.
 */
package com.bramerel.animation.videomaker.model;

import java.util.ArrayList;

public class ImageFolder {

    private String folderName;

    private ArrayList<PhotoModel> images;

    public String getFolderName(){
        return folderName;
    }

    public void setFolderName( String folderName ){
        this.folderName = folderName;
    }

    public void setImages( ArrayList<PhotoModel> images ){
        this.images = images;
    }

    public ArrayList<PhotoModel> getImages(){
        return images;
    }
}
