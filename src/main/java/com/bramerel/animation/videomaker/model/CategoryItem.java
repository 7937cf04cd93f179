/*
 * Serializable category entry holding a position index, a selection flag, a title and a URL, each
 * read and written through plain accessors. The index defaults to 0, the flag to false and the
 * strings to null until they are set.
 */
package com.bramerel.animation.videomaker.model;

import java.io.Serializable;

public class CategoryItem implements Serializable {
    private int index;
    private boolean selected;
    private String title;
    private String url;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isSelected() {
        return selected;
    }
}
