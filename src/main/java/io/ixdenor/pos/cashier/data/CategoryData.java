/*
 * Mutable bean for a category tree that is filled and read through plain getters and setters.
 * fastjson's JSONField keeps selected out of any JSON it writes, so that flag stays local screen
 * state.
 */
package io.ixdenor.pos.cashier.data;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;

/**
 * 商品分类. A product category with its child categories; selected marks the category opened in the
 * product list.
 */
public class CategoryData {

    private long id;
    private String categoryName;
    private int nums; //分类下的商品数
    private int sort; //排序值
    private int status; //1 上架
    private String imageUrl;
    private String description; //分类介绍
    private String userCode; //分类编码
    /**
     * Sub-categories in the same shape, so the tree can be of any depth.
     */
    private ArrayList<CategoryData> child;
    /**
     * serialize = false leaves the flag out when fastjson writes the object; reading JSON in is
     * not affected by this setting.
     */
    @JSONField(serialize = false)
    private boolean selected;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public ArrayList<CategoryData> getChild() {
        return child;
    }

    public void setChild(ArrayList<CategoryData> child) {
        this.child = child;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
