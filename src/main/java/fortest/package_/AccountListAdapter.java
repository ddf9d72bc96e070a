/*
 * List adapter that reads the activity's account list on every call instead of keeping its own
 * copy, so a refresh shows what that list holds at that moment. Rows recycle views through a
 * holder kept in the view tag, and each row shows the session's login name.
 */
package fortest.package_;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvolio.garvolioFM_300000930.GarvolioFM_ReLogin;

/**
 * 包含用户信息的列表的适配器
 */
public class AccountListAdapter extends BaseAdapter {
    final GarvolioFM_ReLogin loginActivity;

    private AccountListAdapter(GarvolioFM_ReLogin activity) {
        loginActivity = activity;
    }

    /**
     * A null list counts as empty, so the list view shows no rows instead of failing.
     */
    @Override
    public int getCount() {
        return GarvolioFM_ReLogin.getAccountList(loginActivity) != null ? GarvolioFM_ReLogin.getAccountList(loginActivity).size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return GarvolioFM_ReLogin.getAccountList(loginActivity) != null ? GarvolioFM_ReLogin.getAccountList(loginActivity).get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        AccountViewHolder holder = null;
        // Inflate only when no recycled view is offered; the holder stored in the tag spares later
        // findViewById lookups when the view comes back as convertView.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) GarvolioFM_ReLogin.getContext(loginActivity).getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(com.garvolio.garvolioFM_300000930.R.layout.dialog_listview_row, null);
            holder = new AccountViewHolder(this);
            holder.title = (TextView) view.findViewById(com.garvolio.garvolioFM_300000930.R.id.dialog_list_row_title);
            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (AccountViewHolder) view.getTag();
        }
        // Unlike getCount, this has no null check; getView is only reached for positions below a
        // nonzero count, so a null list never gets here.
        String text = ((UserSession) GarvolioFM_ReLogin.getAccountList(loginActivity).get(position)).getLoginName();
        holder.title.setText(text);
        return view;
    }

    public AccountListAdapter(GarvolioFM_ReLogin activity, SysCallback sysCallback) {
        this(activity);
    }

}
