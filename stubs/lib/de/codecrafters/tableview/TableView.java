/*
 * Stand-in for SortableTableView's TableView (de.codecrafters.tableview, not served here): only
 * the members the app calls. A header row from the header adapter, then the data rows in a list
 * that can be pulled to refresh; the cells of a row share its width by the column model's weights.
 */
package de.codecrafters.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.codecrafters.tableview.listeners.OnScrollListener;
import de.codecrafters.tableview.listeners.SwipeToRefreshListener;
import de.codecrafters.tableview.model.TableColumnModel;
import de.codecrafters.tableview.model.TableColumnWeightModel;
import de.codecrafters.tableview.providers.TableDataRowBackgroundProvider;

import java.util.ArrayList;
import java.util.List;

public class TableView<T> extends LinearLayout {

    private final LinearLayout header;
    private final ListView rows;
    private final SwipeRefreshLayout refreshLayout;
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    /**
     * The column model starts with one column whatever the layout XML sets, since the attributes
     * go only to LinearLayout; the library's TableView reads its column count from its XML
     * attributes.
     */
    private TableColumnModel columnModel = new TableColumnWeightModel(1);
    private TableHeaderAdapter headerAdapter;
    private TableDataAdapter<T> dataAdapter;
    private TableDataRowBackgroundProvider<? super T> backgroundProvider;

    public TableView(Context context, AttributeSet attributes) {
        super(context, attributes);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        rows = new ListView(context);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.addView(rows);
        refreshLayout.setEnabled(false);
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        rows.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) listener.onScrollStateChanged(rows, state);
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                for (OnScrollListener listener : new ArrayList<>(scrollListeners)) listener.onScroll(rows, first, visible, total);
            }
        });
    }

    public void setHeaderVisible(boolean visible) {
        header.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setHeaderAdapter(TableHeaderAdapter adapter) {
        headerAdapter = adapter;
        fillHeader();
    }

    public void setColumnModel(TableColumnModel model) {
        columnModel = model;
        if (dataAdapter != null) dataAdapter.setColumnModel(model);
        if (headerAdapter != null) fillHeader();
    }

    private void fillHeader() {
        header.removeAllViews();
        for (int column = 0; column < columnModel.getColumnCount(); column++) {
            header.addView(headerAdapter.getHeaderView(column, header),
                    new LayoutParams(0, LayoutParams.WRAP_CONTENT, columnModel.getColumnWeight(column)));
        }
    }

    public void setDataRowBackgroundProvider(TableDataRowBackgroundProvider<? super T> provider) {
        backgroundProvider = provider;
        if (dataAdapter != null) dataAdapter.setRowBackgroundProvider(provider);
    }

    public void setDataAdapter(TableDataAdapter<T> adapter) {
        dataAdapter = adapter;
        adapter.setColumnModel(columnModel);
        adapter.setRowBackgroundProvider(backgroundProvider);
        rows.setAdapter(adapter);
    }

    public void setSwipeToRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    public void setSwipeToRefreshListener(SwipeToRefreshListener listener) {
        refreshLayout.setOnRefreshListener(() -> listener.onRefresh(() -> refreshLayout.setRefreshing(false)));
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        scrollListeners.remove(listener);
    }
}
