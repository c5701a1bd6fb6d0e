/*
 * Fills the hero slot of a module list by showing only the module's title in a new TextView. It
 * does no loading, so cancel, resume and destroy do nothing.
 */
package tv.accedo.nbcu.adapters.presenters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import tv.accedo.nbcu.adapters.IModulePresenter;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.domain.Module;

/**
 *
 * Hero Module
 */

public class HeroModulePresenter extends IModulePresenter {

    private Context mContext;
    private Module module;
    private static final long serialVersionUID = 3395351774917597263L;

    public HeroModulePresenter(Context context, Module module) {
        this.mContext = context;
        this.module = module;
    }

    @Override
    public int getViewType() {
        return ModuleAdapter.MODULE_TYPE_ID_HERO;
    }

    @Override
    public int getPosition() {
        // Always 0, since the position passed to getView is not stored.
        return 0;
    }

    @Override
    public View getView(Context context, View convertView, int position) {

        // A new TextView is built on every call; convertView and position are not used.
        TextView textView = new TextView(context);
        textView.setText(module.getTitle());

        return textView;
    }

    @Override
    public Module getModule() {
        return module;
    }

    @Override
    public void cancel(){
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
    }

}
