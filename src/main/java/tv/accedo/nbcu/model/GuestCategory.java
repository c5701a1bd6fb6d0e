package tv.accedo.nbcu.model;

/**
 * A category page shown to guests in the category pager: a title and a short description.
 */
public class GuestCategory {

    private String title;
    private String description;

    public GuestCategory(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
