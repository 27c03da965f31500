/*
 * Shows a strip of media thumbnails, loading each thumbnail URL with Glide and overlaying a video
 * marker on items that are videos. Each row is tagged with the media item and its position.
 */
package app.adapter;

import model.MediaItem;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import id.te.emmcreload.R;

import app.ui.adapter.BaseListAdapter;
import app.ui.adapter.ClickableRecyclerAdapter;

public class ThumbnailAdapter extends BaseListAdapter<MediaItem> {

    public ThumbnailAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbnailViewHolder(inflater.inflate(R.layout.content_adapter_thumbnail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbnailViewHolder myHolder = (ThumbnailViewHolder) holder;
        MediaItem data = getItem(position);
        // The marker is set in both directions on every bind, so a recycled row that showed a
        // video drops the marker when it shows an image.
        myHolder.videoSignView.setVisibility(data.isVideo() ? View.VISIBLE : View.GONE);
        // When the load fails, the no-image drawable is shown in place of the thumbnail.
        Glide.with(context)
                .load(data.getThumbnailUrl())
                .error(R.drawable.ic_no_image_available)
                .into(myHolder.thumbnailView);
        myHolder.itemView.setTag(new ClickableRecyclerAdapter.ItemTag(data, position));
    }

    private class ThumbnailViewHolder extends ClickableRecyclerAdapter.ItemViewHolder {

        private ImageView thumbnailView;
        private View videoSignView;

        ThumbnailViewHolder(View itemView) {
            super(itemView);
            thumbnailView = itemView.findViewById(R.id.thumbnail);
            videoSignView = itemView.findViewById(R.id.video_sign);
        }
    }
}
