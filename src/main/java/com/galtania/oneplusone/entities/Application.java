/*
 * Holds one application listing as plain strings. It is filled either through the fifteen-argument
 * constructor or, as the Home fragment does for each parsed JSON item, through the empty
 * constructor followed by setters. Getters and setters only read and write the matching field,
 * with no checks or conversion, so ids, size and the stable value stay in whatever text form the
 * server sent.
 */
package com.galtania.oneplusone.entities;

public class Application {
    /**
     * Fields have package access, so classes in this package can read or write them directly as
     * well as through the accessors. Every one, ids and size included, is a String and stays null
     * until set.
     */
    String name,developer,id,developer_id,category,category_id,mobile,mobile_id,image_url,
            desc,type,type_id,stable,size,url;

    /**
     * Argument order does not follow the field order: stable, size and url come first, then id and
     * name, then the developer, mobile, image, description, type and category values. Positional
     * calls must match this list exactly.
     */
    public Application(String stable,String size,String url,String id, String name,String developer, String developer_id, String mobile, String mobile_id, String image_url, String desc, String type, String type_id, String category, String category_id) {
        this.name = name;
        this.developer = developer;
        this.id = id;
        this.developer_id = developer_id;
        this.category = category;
        this.category_id = category_id;
        this.mobile = mobile;
        this.mobile_id = mobile_id;
        this.image_url = image_url;
        this.desc = desc;
        this.type = type;
        this.type_id = type_id;
        this.stable = stable;
        this.size = size;
        this.url = url;
    }

    /**
     * Leaves every field null; the setters fill it in afterwards.
     */
    public Application() {

    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getDeveloperId() {
        return developer_id;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryId() {
        return category_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileId() {
        return mobile_id;
    }

    public String getImageUrl() {
        return image_url;
    }

    public String getDesc() {
        return desc;
    }

    public String getType() {
        return type;
    }

    public String getTypeId() {
        return type_id;
    }
    public String getUrl() {
        return url;
    }

    public String getStable() {
        return stable;
    }

    public String getSize() {
        return size;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public void setDeveloperId(String developer_id) {
        this.developer_id = developer_id;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryId(String category_id) {
        this.category_id = category_id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMobileId(String mobile_id) {
        this.mobile_id = mobile_id;
    }

    public void setImageUrl(String image_url) {
        this.image_url = image_url;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeId(String type_id) {
        this.type_id = type_id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setStable(String stable) {
        this.stable = stable;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
