/*
 * Holds three status children from one inflated layout: a progress bar, a refresh container with a
 * message and button, and an empty-result text. setState shows at most one of them. Construction
 * inflates and caches the children and, outside edit mode, fills their texts through
 * Service.language. Callers then switch states and hook up the refresh button through
 * setOnRefreshClickListener or the getters.
 */
package tv.accedo.nbcu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.service.Service;

/**
 * Wrapper view that inflates the 'view_refresh' layout and shows either a
 * loading indicator, a refresh prompt or an empty message.
 */

public class RefreshView extends FrameLayout {

    /**
     * State codes accepted by setState; any other value behaves like STATE_GONE.
     */
    public final static int STATE_GONE = 0;
    public final static int STATE_LOADING = 1;
    public final static int STATE_REFRESH = 2;
    public final static int STATE_EMPTY_MESSAGE = 3;

    private ProgressBar progressBar;
    private View refreshContainer;

    private TextView textViewRefresh;
    private TextView textViewEmpty;
    private Button buttonRefresh;

    public RefreshView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public RefreshView(Context context) {
        super(context);

        init(context, null);
    }

    /**
     * Called from each constructor, and it sets every child field, so every other method relies on
     * it having run. A subclass that overrides it replaces this setup.
     */
    protected void init(Context context, AttributeSet attrs) {
        // Inflated without a parent and then added with addView, so the layout's root becomes this
        // frame's child.
        View view = LayoutInflater.from(context).inflate(R.layout.view_refresh, null);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBarState);
        refreshContainer = view.findViewById(R.id.refreshState);
        textViewRefresh = (TextView)view.findViewById(R.id.textViewRefresh);
        buttonRefresh = (Button)view.findViewById(R.id.buttonRefresh);
        textViewEmpty = (TextView)view.findViewById(R.id.textViewEmptyState);

        // Edit mode is the layout preview, where Service.language is skipped and the layout's own
        // texts stay.
        if(!isInEditMode()) {

            textViewRefresh.setText(Service.language.getLangString(context, R.string.lblNetworkError));
            buttonRefresh.setText(Service.language.getLangString(context, R.string.lblRefreshBtn));
            textViewEmpty.setText(Service.language.getLangString(context, R.string.lblEmptyResult));
        }

        addView(view);
    }

    /**
     * Sets all three children on every call, so nothing from an earlier state stays visible.
     * Returns this, so a call such as setState(STATE_REFRESH).setOnRefreshClickListener(...) can
     * be chained.
     */
    public RefreshView setState(int state) {
        switch (state) {
            case STATE_GONE:
                refreshContainer.setVisibility(GONE);
                textViewEmpty.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                break;
            case STATE_LOADING:
                refreshContainer.setVisibility(GONE);
                textViewEmpty.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                break;
            case STATE_REFRESH:
                refreshContainer.setVisibility(VISIBLE);
                textViewEmpty.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                break;
            case STATE_EMPTY_MESSAGE:
            	refreshContainer.setVisibility(GONE);
                textViewEmpty.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                break;
            // Unknown codes hide everything, the same as STATE_GONE.
            default:
                refreshContainer.setVisibility(GONE);
                textViewEmpty.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                break;
            }
        return this;
    }
    
    public ProgressBar getProgressBar(){
    	return progressBar;
    }
    
    public Button getRefreshButton(){
    	return buttonRefresh;
    }
    
    public TextView getRefreshTextView(){
    	return textViewRefresh;
    }
    
    public TextView getEmptyTextView(){
    	return textViewEmpty;
    }
    
	/**
	 * The listener goes straight to the button inside the refresh container, which is visible only
	 * in STATE_REFRESH.
	 */
	public void setOnRefreshClickListener(OnClickListener onRefreshClickListener) {
		buttonRefresh.setOnClickListener(onRefreshClickListener);
	}
}
