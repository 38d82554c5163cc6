/*
 * Binds a MenuEntity list owned by the caller to grid cells. It keeps the caller's list reference,
 * so the caller changes the list and then calls notifyDataSetChanged. getView reuses cell views
 * through a ViewHolder kept in the view tag. Each icon name is looked up as a drawable id when the
 * cell is bound.
 */
package com.calratro.iot.user.activity.index.appmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratro.iot.ddy.R;
import com.calratro.iot.user.activity.index.appmenu.entity.MenuEntity;

import java.util.List;

/**
 * Cells of the home menu grid: each menu's icon (a drawable named by MenuEntity.icon) over its
 * title. The list is the caller's own.
 */
public class IndexDataAdapter extends BaseAdapter {
    private final Context context;
    private final List<MenuEntity> menus;

    public IndexDataAdapter(Context context, List<MenuEntity> menus) {
        this.context = context;
        this.menus = menus;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getItem is never called on it.
        return menus == null ? 0 : menus.size();
    }

    @Override
    public MenuEntity getItem(int position) {
        return menus.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids change when the list is edited.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_index_menu, parent, false);
            holder = new ViewHolder();
            holder.ivMenuIcon = (ImageView) convertView.findViewById(R.id.ivMenuIcon);
            holder.tvMenuTitle = (TextView) convertView.findViewById(R.id.tvMenuTitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MenuEntity menu = getItem(position);
        holder.tvMenuTitle.setText(menu.getTitle());
        // getIdentifier returns 0 for a name with no matching drawable. A null icon and an unknown
        // name, for example "menu_x" with no such drawable, both show ic_placeholder.
        int icon = menu.getIcon() == null ? 0
                : context.getResources().getIdentifier(menu.getIcon(), "drawable", context.getPackageName());
        holder.ivMenuIcon.setImageResource(icon != 0 ? icon : R.drawable.ic_placeholder);
        return convertView;
    }

    private static class ViewHolder {
        ImageView ivMenuIcon;
        TextView tvMenuTitle;
    }
}
