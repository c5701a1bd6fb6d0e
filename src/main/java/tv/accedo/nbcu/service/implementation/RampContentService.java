package tv.accedo.nbcu.service.implementation;

import android.content.Context;

import com.altetra.content.AltetraContent;
import com.altetra.content.Item;
import com.altetra.content.Widget;
import com.altetra.content.WidgetContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.accedo.nbcu.service.Service;

/**
 * Recommended media ("just for you") from the altetra content widget, and their click tracking.
 */
public class RampContentService extends ServiceBase implements Service.IRampContentService {

	private static final String WIDGET_ID = "YOUR_ALTETRA_WIDGET_ID";
	private static final String ITEM_GUID = "guid";

	/** The last recommended items by media guid, for tracking their clicks. */
	private final Map<String, Item> recommended = new HashMap<>();

	@Override
	public List<String> fetchRecommendations(Context context) {
		Widget widget = AltetraContent.newWidget(WIDGET_ID);
		List<String> guids = new ArrayList<>();
		for (Item item : widget.getItems(new WidgetContext())) {
			String guid = item.get(ITEM_GUID);
			guids.add(guid);
			recommended.put(guid, item);
		}
		return guids;
	}

	@Override
	public void trackClick(Context context, String guid) {
		Item item = recommended.get(guid);
		if (item != null) {
			Widget.trackClick(item);
		}
	}
}
