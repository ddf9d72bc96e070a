/*
 * Caches the title view of an inflated message row so recycled rows skip repeated lookups.
 */
package fortest.package_;

import android.widget.TextView;

/**
 * 字符串列表中一行的视图容器
 */
class StringViewHolder {
    TextView title;
    final StringListAdapter adapter;

    StringViewHolder(StringListAdapter adapter) {
        this.adapter = adapter;
    }

}
