package app.core;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * 
 * @param <F> тип фрагмента вкладки.
 */
public interface SettingTabSpec<F extends Fragment & TabHost> {

	/**
	 * 
	 * @return класс фрагмента вкладки.
	 */
	Class<? extends F> getFragmentClass();

	/**
	 * 
	 * @return ID макета вкладки.
	 */
	int getLayoutId();

	/**
	 * @return новый экземпляр фильтра.
	 */
	Filter<Fragment> createFactory();

	/**
	 * Обработчик представления вкладки. Здесь можно настроить, например, адаптер.
	 */
	void onTabViewCreated(F fragment, View view, Bundle bundle);
}
