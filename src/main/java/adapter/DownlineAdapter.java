/*
 * Fills the downline list: onCreateViewHolder inflates one card layout per holder, MemberHolder
 * finds its two text views, and onBindViewHolder writes the member's data into them and tags the
 * card with the member and its position.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.ClickableRecyclerAdapter;
import app.util.ContextUtils;

import id.te.emmcreload.R;

import model.DownlineMember;

/**
 * One card per downline member: id and name, balance, price mark-up, last transaction and status.
 */
public class DownlineAdapter extends BaseListAdapter<DownlineMember> {

    /**
     * Formats the balance and the mark-up, which are passed to it as strings.
     */
    private final ContextUtils formatter;

    public DownlineAdapter(Context context) {
        super(context);
        formatter = new ContextUtils(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MemberHolder(inflater.inflate(R.layout.content_adapter_downline, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DownlineMember member = getItem(position);
        MemberHolder memberHolder = (MemberHolder) holder;
        memberHolder.name.setText(member.getIdMember() + " - " + member.getName());
        // A status of 1 shows "Aktif" and any other value, such as 0, shows "Tidak aktif".
        memberHolder.detail.setText("Saldo: Rp " + formatter.formatNumber("" + member.getSaldo())
                + "\nUp harga: Rp " + formatter.formatNumber("" + member.getPriceMarkup())
                + "\nTrx terakhir: " + member.getLastTransaction()
                + "\nStatus: " + (member.getStatus() == 1 ? "Aktif" : "Tidak aktif"));
        // The tag is set on every bind, so a recycled card carries its current member and
        // position, not the ones it showed before.
        memberHolder.view.setTag(new ClickableRecyclerAdapter.ItemTag(member, position));
    }

    /**
     * Looks up the two text views once, when the card is created, so a bind does not search the
     * view tree again.
     */
    private class MemberHolder extends ClickableRecyclerAdapter.ItemViewHolder {
        private final TextView name;
        private final TextView detail;

        MemberHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            detail = view.findViewById(R.id.description);
        }
    }
}
