// Stand-in for the in-house com.android.third library: the pages (title, fragment) of a pager.
package com.android.third.widget.tabLayout.util.v4;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

/**
 * An ordered list of pages, each a title and a fragment class with its arguments (an empty Bundle
 * for a page added without). Built with
 * {@code FragmentPagerItems.with(context).add(..).create()}; shown by
 * {@link FragmentPagerItemAdapter}.
 */
public class FragmentPagerItems extends ArrayList<FragmentPagerItems.Item> {

    private final Context context;

    FragmentPagerItems(Context context) {
        this.context = context;
    }

    public static Creator with(Context context) {
        return new Creator(context);
    }

    Context getContext() {
        return context;
    }

    /**
     * One page: its title, and the fragment class created with the arguments.
     */
    public static final class Item {
        final CharSequence title;
        final String className;
        final Bundle args;

        Item(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
            this.title = title;
            this.className = clazz.getName();
            this.args = args;
        }

        Fragment instantiate(Context context) {
            return Fragment.instantiate(context, className, args);
        }
    }

    public static class Creator {
        private final FragmentPagerItems items;

        public Creator(Context context) {
            items = new FragmentPagerItems(context);
        }

        public Creator add(int titleResId, Class<? extends Fragment> clazz) {
            return add(items.getContext().getString(titleResId), clazz, new Bundle());
        }

        public Creator add(int titleResId, Class<? extends Fragment> clazz, Bundle args) {
            return add(items.getContext().getString(titleResId), clazz, args);
        }

        public Creator add(CharSequence title, Class<? extends Fragment> clazz) {
            return add(title, clazz, new Bundle());
        }

        public Creator add(CharSequence title, Class<? extends Fragment> clazz, Bundle args) {
            items.add(new Item(title, clazz, args));
            return this;
        }

        /**
         * A copy of the pages added so far; the creator may go on being used.
         */
        public FragmentPagerItems create() {
            FragmentPagerItems created = new FragmentPagerItems(items.getContext());
            created.addAll(items);
            return created;
        }
    }
}
