/*
 * Presents a category module by inflating the module_category layout on every getView call. It
 * ignores convertView and position, binds none of the module's data, always reports position 0,
 * and has empty cancel, destroy and resume methods.
 */
package tv.accedo.nbcu.adapters.presenters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import tv.accedo.nbcu.R;
import tv.accedo.nbcu.adapters.IModulePresenter;
import tv.accedo.nbcu.adapters.ModuleAdapter;
import tv.accedo.nbcu.domain.Module;

public class CategoryModulePresenter extends IModulePresenter {
    private static final long serialVersionUID = 5171057402676388110L;

    private Context mContext;
    private Module module;

    public CategoryModulePresenter(final Context ctx, Module module) {
        this.mContext = ctx;
        this.module = module;
    }


    @Override
    public int getViewType() {
        // View type MODULE_TYPE_CATEGORY_VIEW tells this presenter's views apart from the other module types.
        return ModuleAdapter.MODULE_TYPE_CATEGORY_VIEW;
    }

    @Override
    public int getPosition() {
        // Fixed at 0, whatever position getView received.
        return 0;
    }

    @Override
    public View getView(Context context, View convertView, int position) {
        // A new view is inflated on each call with no parent and no tag, so recycled views are
        // never reused.
        View v = LayoutInflater.from(context).inflate(R.layout.module_category, null);

        return v;
    }

    @Override
    public Module getModule() {
        return module;
    }

    @Override
    public void cancel() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public void resume() {
    }

}
