/*
 * Title entry with a selected flag. Equality and hashing depend on the title alone, so items with
 * the same title match in collections whatever their selected state.
 */
package cn.selteto.magpie.model;

public class QuickPostProductTitleItem {
    private String title;
    private boolean selected;

    public QuickPostProductTitleItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /** Titles name categories, so two items with one title are the same category. */
    @Override
    public boolean equals(Object o) {
        // Two items with null titles are equal, because Objects.equals treats null as equal to
        // null; the selected flag never affects the result.
        return o instanceof QuickPostProductTitleItem && java.util.Objects.equals(title, ((QuickPostProductTitleItem) o).title);
    }

    @Override
    public int hashCode() {
        return title == null ? 0 : title.hashCode();
    }
}
