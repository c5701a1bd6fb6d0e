package tv.accedo.nbcu.domain.theplatform;

import java.io.Serializable;
import java.util.List;

import tv.accedo.nbcu.domain.theplatform.playlist.UserList;

/**
 * Gson model of a plain MPX list response whose entries are user list items, as the UserListItem
 * endpoint returns them. The entries are null when the key is absent.
 */
public class BasicMpxResponse implements Serializable {

    private static final long serialVersionUID = 3817325512790741628L;

    private List<UserList.PluserListItems> entries;

    public List<UserList.PluserListItems> getEntries() {
        return entries;
    }
}
