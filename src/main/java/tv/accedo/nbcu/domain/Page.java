/*
 * A serializable page holds an id, a title and the module presenters shown on it. Both
 * constructors leave the module list null.
 */
package tv.accedo.nbcu.domain;

import java.io.Serializable;
import java.util.List;

import tv.accedo.nbcu.adapters.IModulePresenter;

public class Page implements Serializable {

	private static final long serialVersionUID = 4994107200192853534L;
	
	private String id;

	private String pageTitle;

	private List<IModulePresenter> modules;

	public Page() {}

	public Page(String id, String title) {
		this.id = id;
		this.pageTitle = title;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return pageTitle;
	}

	public List<IModulePresenter> getModules() {
		return modules;
	}
}
