package norlatro.dto;

/**
 * One report bookmark sub category and whether the user picked it.
 */
public class SubCategoryDTO {
    private String subCategoryName;
    private boolean selected;

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
