// Stand-in for AndroidX PagerAdapter (d.d0.a.a): supplies the pages of a ViewPager under the obfuscated method names,
// and tells the pager when its data changed (c()).
package d.d0.a;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public abstract class a {

    public static final int POSITION_UNCHANGED = -1;
    public static final int POSITION_NONE = -2;

    private final DataSetObservable observable = new DataSetObservable();

    /** getCount */
    public abstract int a();

    /** isViewFromObject */
    public abstract boolean a(View view, Object object);

    /** instantiateItem: adds the page for position to container and returns the object that stands for it. */
    public abstract Object a(ViewGroup container, int position);

    /** destroyItem */
    public abstract void a(ViewGroup container, int position, Object object);

    /** getItemPosition: the new position of a page's object, POSITION_UNCHANGED or POSITION_NONE (page gone). */
    public int a(Object object) {
        return POSITION_UNCHANGED;
    }

    /** notifyDataSetChanged */
    public void c() {
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
