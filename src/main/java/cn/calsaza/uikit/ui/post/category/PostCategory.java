/*
 * Plain data holder for one post category, which can hold child categories of the same type.
 */
package cn.calsaza.uikit.ui.post.category;

import java.util.List;

/**
 * 帖子分类：一级分类带有下级分类列表，select 表示一级分类是否展开、二级分类是否选中。
 */
public class PostCategory {

    private int categoryId;
    private String categoryName;
    private boolean select;
    /**
     * Because children have the same type, categories can nest as a tree; this field stays null
     * until it is set.
     */
    private List<PostCategory> lowerCategoryList;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        // The id is stored as given; nothing here checks that ids are unique.
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public List<PostCategory> getLowerCategoryList() {
        return lowerCategoryList;
    }

    public void setLowerCategoryList(List<PostCategory> lowerCategoryList) {
        this.lowerCategoryList = lowerCategoryList;
    }
}
