/*
 * Shows the series header image as a single-image row. getView inflates or reuses the row, keeps
 * its holder and calls displayBannerImage. That method prefers a thumbnail tagged "series-header",
 * then falls back to ImageUtil's media image url, then to the placeholder drawable. The presenter
 * holds no subscriptions and no bus registration, so cancel, resume and destroy do nothing.
 */
package tv.accedo.nbcu.adapters.presenters.showpage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import java.util.Map;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.IModulePresenter;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.domain.Module;
import tv.accedo.nbcu.domain.theplatform.Media;
import tv.accedo.nbcu.managers.ImageMan;
import tv.accedo.nbcu.util.ImageUtil;

public class ShowPageHeaderImagePresenter extends IModulePresenter {

    private static final long serialVersionUID = 7342471028728196926L;

    private Context context;
    private Media serie;
    private int position;
    private ViewHolder viewholder;
    /**
     * Asset type searched for in the series thumbnails, compared ignoring case.
     */
    private static final String BANNER_IMAGE = "series-header";

    public ShowPageHeaderImagePresenter(Context context, Media serie) {
        this.context = context;
        this.serie = serie;
    }

    @Override
    public int getViewType() {
        // View type MODULE_TYPE_ID_SERIE_HEADER, distinct from the description (MODULE_TYPE_ID_SERIE_DESCRIPTION) and carousel (MODULE_TYPE_ID_SHOW_PAGE_CAROUSEL) rows.
        return ModuleAdapter.MODULE_TYPE_ID_SERIE_HEADER;
    }

    @Override
    public Module getModule() {
        return null;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public View getView(Context cntx, View convertView, int position) {
        if (context == null && cntx != null) {
            this.context = cntx;
        }

        // A reused view must come from getEmptyView, since its tag is read as this ViewHolder.
        if (convertView == null) {
            convertView = getEmptyView(cntx);
            viewholder = (ViewHolder) convertView.getTag();
        } else
            viewholder = (ViewHolder) convertView.getTag();

        this.position = position;
        displayBannerImage(cntx);
        convertView.setTag(R.id.module, this);

        return convertView;
    }

    /**
     * Takes the url of the first thumbnail, in map iteration order, whose asset types include
     * "series-header". The outer loop stops on the next entry once a url is found. Without a match
     * it falls back to ImageUtil's url for the series, and then to the placeholder.
     */
    private void displayBannerImage(final Context context) {
        String bannerImageUrl = "";
        Map<String, Media.Plprogram$thumbnails.SerieThumbnail> images = serie.getPlprogram$thumbnails();
        if (images != null && images.size() > 0) {
            for (Map.Entry<String, Media.Plprogram$thumbnails.SerieThumbnail> entry : images.entrySet()) {
                if (bannerImageUrl == null || bannerImageUrl.isEmpty()) {
                    String[] asset = entry.getValue().getPlprogram$assetTypes();
                    for (String asseti : asset) {
                        if (asseti.equalsIgnoreCase(BANNER_IMAGE)) {
                            bannerImageUrl = entry.getValue().getPlprogram$url();
                            break;
                        }
                    }
                } else {
                    break;
                }
            }
        }
        if (bannerImageUrl != null && !bannerImageUrl.isEmpty()) {
            ImageMan.displayImage(bannerImageUrl, serie.getGuid(), viewholder.serieImage, R.drawable.placeholder_new);
        } else if (ImageUtil.getMediaImageUrl(serie) != null)
            ImageMan.displayImage(ImageUtil.getMediaImageUrl(serie), serie.getGuid(), viewholder.serieImage, R.drawable.placeholder_new);
        else
            viewholder.serieImage.setImageDrawable(context.getResources().getDrawable(R.drawable.placeholder_new));
    }

    /**
     * Inflates the header layout with no parent and keeps its image view in a new holder.
     */
    public View getEmptyView(Context cntx) {
        viewholder = new ViewHolder();
        View view = LayoutInflater.from(cntx).inflate(R.layout.module_series_header_image, null);

        viewholder.serieImage = (ImageView) view.findViewById(R.id.serie_image);

        view.setTag(viewholder);

        return view;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }

    /**
     * Holds the single header image view.
     */
    public static class ViewHolder {
        public ImageView serieImage;
    }
}
