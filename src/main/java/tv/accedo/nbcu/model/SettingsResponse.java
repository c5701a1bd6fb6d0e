package tv.accedo.nbcu.model;

/**
 * A settings entry: its position id and its title.
 */
public class SettingsResponse {

    private int id;
    private String title;

    public SettingsResponse(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
