/*
 * A mutable record of a category's id, name and image URL, filled through setters. CategoryAdapter
 * reads the URL to load or skip the image and puts the id and name in the intent it starts.
 */
package com.galtania.oneplusone.entities;

public class Category {
    Integer id;
    String name, image_url;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return image_url;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImageUrl(String image_url) {
        this.image_url = image_url;
    }
}
