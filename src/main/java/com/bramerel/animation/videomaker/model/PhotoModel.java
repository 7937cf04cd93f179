/*
 * One photo entry with its path, a selection flag and a counter moved by increment and decrement.
 * decrement clears the flag when the count reaches zero, so the flag follows the count down but is
 * not set on the way up. The path is a public field that SwipeAdapter reads directly.
 */
package com.bramerel.animation.videomaker.model;

import android.text.TextUtils;

public class PhotoModel {

    public String path;

    /**
     * A boxed Boolean, so it is null until setSelected is first called.
     */
    private Boolean selected;

    private int count;

    private String folderName;

    private int imageCount = 0;

    private String coverPath;

    private String label;

    public String getPath() {
        return path;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getCount() {
        return count;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public void increment() {
        this.count++;
    }

    public void setLabel( String label ){
        this.label = label;
    }

    /**
     * Example: a count of 1 decremented becomes 0 and selected is set to false; from 0 the count
     * goes to -1 and the flag is left as it is.
     */
    public void decrement() {
        this.count--;

        if (this.getCount() == 0) {
            this.setSelected(false);
        }
    }

    public String getLabel(){
        return label;
    }

    @Override
    public String toString() {
        // A null or empty path falls back to Object's default string.
        if (TextUtils.isEmpty(path)) {
            return super.toString();
        }
        else {
            return "ImagePhotoModel { imagePath="+path+",folderName="+folderName+",imageCount="+imageCount+" }";
        }
    }
}
