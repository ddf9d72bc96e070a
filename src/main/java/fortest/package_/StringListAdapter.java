/*
 * List adapter over the activity's message list, which it reads afresh on every call so the rows
 * follow that list's current contents. Rows recycle views through a holder in the view tag and
 * show each entry cast to CharSequence.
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
 * 由字符串列表生成的列表的adapter
 */
public class StringListAdapter extends BaseAdapter {
    final GarvolioFM_ReLogin loginActivity;

    private StringListAdapter(GarvolioFM_ReLogin loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, giving zero rows rather than an exception.
        return GarvolioFM_ReLogin.getMessageList(loginActivity) != null ? GarvolioFM_ReLogin.getMessageList(loginActivity).size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return GarvolioFM_ReLogin.getMessageList(loginActivity) != null ? GarvolioFM_ReLogin.getMessageList(loginActivity).get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart; callers must go by position.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        StringViewHolder holder = null;
        // Inflate only when no recycled view is offered; the holder kept in the tag spares later
        // findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) GarvolioFM_ReLogin.getContext(loginActivity).getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(com.garvolio.garvolioFM_300000930.R.layout.dialog_listview_row, null);
            holder = new StringViewHolder(this);
            holder.title = (TextView) view.findViewById(com.garvolio.garvolioFM_300000930.R.id.dialog_list_row_title);
            view.setTag(holder);
        }
        else {
            view = convertView;
            holder = (StringViewHolder) view.getTag();
        }
        // Entries are cast to CharSequence, so String entries work; a null list never reaches here
        // because its count is 0.
        CharSequence text = (CharSequence) GarvolioFM_ReLogin.getMessageList(loginActivity).get(position);
        holder.title.setText(text);
        return view;
    }

    public StringListAdapter(GarvolioFM_ReLogin activity, SysCallback sysCallback) {
        this(activity);
    }

}
