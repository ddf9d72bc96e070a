/*
 * Caches the title view of an inflated account row so recycled rows skip repeated lookups.
 */
package fortest.package_;

import android.widget.TextView;

/**
 * 账户列表中一行的视图容器
 */
class AccountViewHolder {
    TextView title;
    final AccountListAdapter adapter;

    AccountViewHolder(AccountListAdapter adapter) {
        this.adapter = adapter;
    }

}
