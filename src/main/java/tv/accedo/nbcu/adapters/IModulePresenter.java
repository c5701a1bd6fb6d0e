/*
 * Base for presenters that each supply a view, a position, a view type and a Module, and react to
 * destroy, resume and cancel calls. The base class stores only an optional OnModuleEventListener.
 */
package tv.accedo.nbcu.adapters;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

import tv.accedo.nbcu.interfaces.OnModuleEventListener;

public abstract class IModulePresenter implements Serializable{
	/**
	 * Stays null until setOnModuleEventListener is called.
	 */
	private OnModuleEventListener onModuleEventListener;

	abstract public View getView(Context context,  View convertView, int position);
	abstract public int getPosition();
	abstract public int getViewType();
	abstract public tv.accedo.nbcu.domain.Module getModule();
	abstract public void destroy();
	abstract public void resume();
	abstract public void cancel();

	public OnModuleEventListener getOnModuleEventListener() {
		return onModuleEventListener;
	}

	public void setOnModuleEventListener(OnModuleEventListener onModuleEventListener) {
		this.onModuleEventListener = onModuleEventListener;
	}


}
