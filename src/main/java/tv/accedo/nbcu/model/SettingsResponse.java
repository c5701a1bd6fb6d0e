package tv.accedo.nbcu.model;

/**
 * A settings entry: its title. The position id callers give is not read back.
 */
public class SettingsResponse {

    private String title;

    public SettingsResponse(int id, String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
