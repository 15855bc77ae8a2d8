package cn.calsaza.uikit.common.event;

import cn.calsaza.uikit.ui.post.category.PostCategory;

/**
 * Carries the second-level category chosen for a post.
 */
public class EventOnSelectPostCategory {
    private PostCategory category;

    /**
     * The category is stored as given. Null is not rejected.
     */
    public EventOnSelectPostCategory(PostCategory category) {
        this.category = category;
    }

    public PostCategory getCategory() {
        return category;
    }
}
