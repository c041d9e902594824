/*
 * Replaces the MagicIndicator tab-indicator library (net.lucode.hackware.magicindicator), which no
 * registry here serves: a small working stand-in written from this app's callers
 * (BusinessReleaseNumberActivity), with only the members they use.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

/** Gives the navigator its titles and indicator; notifyDataSetChanged rebuilds them. */
public abstract class CommonNavigatorAdapter {

	private final DataSetObservable mObservable = new DataSetObservable();

	public abstract int getCount();

	public abstract IPagerTitleView getItemView(Context context, int index);

	public abstract IPagerIndicator getIndicator(Context context);

	/**
	 * Unlike the library's adapter, this one has no notifyDataSetInvalidated.
	 */
	public final void notifyDataSetChanged() {
		mObservable.notifyChanged();
	}

	public final void registerDataSetObserver(DataSetObserver observer) {
		mObservable.registerObserver(observer);
	}

	public final void unregisterDataSetObserver(DataSetObserver observer) {
		mObservable.unregisterObserver(observer);
	}
}
