// Stand-in for the custom navigation drawer SNavigationDrawer (served only from a repository we
// can't reach): a view wrapping the layout's content, under an app bar with a title. A tap on the
// bar opens the menu of items; a tap on an item closes it and tells the listener its position.
package com.shrikanthravi.customnavigationdrawer2.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shrikanthravi.customnavigationdrawer2.data.MenuItem;

import java.util.List;

public class SNavigationDrawer extends LinearLayout {

    private final TextView appbarTitleTV;
    private final LinearLayout menuLayout;
    private OnMenuItemClickListener onMenuItemClickListener;

    public SNavigationDrawer(Context context, AttributeSet attrs) {
        // The attribute set goes only to LinearLayout, so the drawer's own layout attributes, such
        // as the app bar colour, are ignored, and the colours below are fixed.
        super(context, attrs);
        setOrientation(VERTICAL);

        LinearLayout appbar = new LinearLayout(context);
        appbar.setBackgroundColor(Color.rgb(0x4A, 0x14, 0x8C));
        appbar.setPadding(24, 24, 24, 24);
        TextView menuButton = new TextView(context);
        menuButton.setText("Menu  ");
        menuButton.setTextColor(Color.rgb(0xFF, 0xD5, 0x4F));
        appbarTitleTV = new TextView(context);
        appbarTitleTV.setTextColor(Color.WHITE);
        appbarTitleTV.setTextSize(20);
        appbar.addView(menuButton);
        appbar.addView(appbarTitleTV);
        addView(appbar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        menuLayout = new LinearLayout(context);
        menuLayout.setOrientation(VERTICAL);
        menuLayout.setBackgroundColor(Color.rgb(0xED, 0xE7, 0xF6));
        menuLayout.setVisibility(GONE);
        addView(menuLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        appbar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                menuLayout.setVisibility(menuLayout.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public void setAppbarTitleTV(String title) {
        appbarTitleTV.setText(title);
    }

    public void setMenuItemList(List<MenuItem> menuItemList) {
        menuLayout.removeAllViews();
        for (int i = 0; i < menuItemList.size(); i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(menuItemList.get(i).getTitle());
            item.setTextColor(Color.rgb(0x21, 0x21, 0x21));
            item.setTextSize(18);
            item.setPadding(32, 24, 32, 24);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    menuLayout.setVisibility(GONE);
                    if (onMenuItemClickListener != null) {
                        onMenuItemClickListener.onMenuItemClicked(position);
                    }
                }
            });
            menuLayout.addView(item);
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClicked(int position);
    }
}
