/*
 * Plain data holder for one promotion: name, description, image URL, selector text, about text and
 * a background color, each with a getter and setter. The fields are package-private, so classes in
 * this package can also read them directly.
 */
package com.example.utils;

public class PromoItem {

    String name;
    String description;
    String imageUrl;
    String selector;
    String about;
    /**
     * A color int that the pager adapter applies as the about text's background.
     */
    int backgroundColor;

    public String getAbout() {
        return about;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setSelector(String selector) {
        this.selector = selector;
    }

    public String getSelector() {
        return selector;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
