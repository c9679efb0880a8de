// Stand-in for Material NavigationView: a FrameLayout showing the app:headerLayout view above one clickable row per
// item of the app:menu menu (the app's menu has plain titled items only); a tapped row goes to the
// OnNavigationItemSelectedListener.
package com.google.android.material.navigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.TextView;

public class NavigationView extends FrameLayout {

    public interface OnNavigationItemSelectedListener {
        boolean onNavigationItemSelected(MenuItem item);
    }

    private final LinearLayout headers;
    private final Menu menu;
    private OnNavigationItemSelectedListener listener;

    public NavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        int menuRes = 0;
        int headerRes = 0;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("menu".equals(attrs.getAttributeName(i))) {
                menuRes = attrs.getAttributeResourceValue(i, 0);
            } else if ("headerLayout".equals(attrs.getAttributeName(i))) {
                headerRes = attrs.getAttributeResourceValue(i, 0);
            }
        }
        ScrollView scroll = new ScrollView(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(content, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scroll, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        headers = new LinearLayout(context);
        headers.setOrientation(LinearLayout.VERTICAL);
        content.addView(headers, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A missing app:headerLayout or app:menu leaves the id at 0, and inflating 0 throws; the
        // Material view then just shows no header or an empty menu.
        LayoutInflater.from(context).inflate(headerRes, headers, true);

        menu = new PopupMenu(context, this).getMenu();
        new MenuInflater(context).inflate(menuRes, menu);
        // Rows are built once, from titles only, so later menu changes don't show, unlike in the
        // Material view.
        for (int i = 0; i < menu.size(); i++) {
            content.addView(newItemRow(context, menu.getItem(i)));
        }
    }

    private TextView newItemRow(Context context, MenuItem item) {
        TextView row = new TextView(context);
        float density = getResources().getDisplayMetrics().density;
        row.setText(item.getTitle());
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        row.setMinHeight((int) (48 * density));
        row.setGravity(android.view.Gravity.CENTER_VERTICAL);
        row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        row.setOnClickListener(v -> {
            if (listener != null) {
                // The result is ignored and no row is marked selected, whereas the Material view
                // marks the item when this returns true.
                listener.onNavigationItemSelected(item);
            }
        });
        return row;
    }

    public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    public View getHeaderView(int index) {
        return headers.getChildAt(index);
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Like the Material view: unless the width is exact, take the available width up to 280dp.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            int maxWidth = (int) (280 * getResources().getDisplayMetrics().density);
            int available = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? maxWidth
                    : Math.min(MeasureSpec.getSize(widthMeasureSpec), maxWidth);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(available, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
