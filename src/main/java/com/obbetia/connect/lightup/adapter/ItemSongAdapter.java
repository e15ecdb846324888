package com.obbetia.connect.lightup.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.media.AudioInfo;
import com.obbetia.connect.lightup.media.MusicLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class ItemSongAdapter extends BaseAdapter {

	/**
	 * Artwork cache keyed by item. Soft references let bitmaps be reclaimed under memory pressure
	 * and reloaded later.
	 */
	HashMap<AudioInfo, SoftReference<Bitmap>> bitmaps = new HashMap<AudioInfo, SoftReference<Bitmap>>();
	private Context mContext;
	private List<AudioInfo> objects;
	private LayoutInflater layoutInflater;

	public ItemSongAdapter(Context context, List<AudioInfo> objects) {
		super();
		this.mContext = context;
		this.objects = objects;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return objects.size();
	}

	public List<AudioInfo> getObjects() {
		return objects;
	}

	@Override
	public AudioInfo getItem(int position) {
		return objects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_music_playlist_item, parent, false);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.listViewLeftIcon = (ImageView) convertView.findViewById(R.id.listViewLeftIcon);
			viewHolder.listViewTitleText = (TextView) convertView.findViewById(R.id.listViewTitleText);
			viewHolder.listViewSubText = (TextView) convertView.findViewById(R.id.listViewSubText);
			convertView.setTag(viewHolder);
		}
		fillData((ViewHolder) convertView.getTag(), position, getItem(position));
		return convertView;
	}

	protected void fillData(ViewHolder helper, int position, AudioInfo model) {
		// Empty fields are set to blank explicitly so a recycled row does not keep the previous
		// song's text.
		if (!TextUtils.isEmpty(model.getName())) {
			helper.listViewTitleText.setText(model.getName());
		} else {
			helper.listViewTitleText.setText("");
		}
		if (!TextUtils.isEmpty(model.getSinger())) {
			helper.listViewSubText.setText(model.getSinger());
		} else {
			helper.listViewSubText.setText("");
		}
		Bitmap currentBitmap = null;
		if (bitmaps.containsKey(model)) {
			currentBitmap = bitmaps.get(model).get();
			if (currentBitmap == null) {
				currentBitmap = MusicLoader.getArtworkFromFile(mContext, model.getSongid(), model.getAlbumid());
			}
		} else {
			currentBitmap = MusicLoader.getArtworkFromFile(mContext, model.getSongid(), model.getAlbumid());
		}
		// Missing artwork is not cached; it falls back to the placeholder image and is retried on
		// the next bind.
		if (currentBitmap != null) {
			SoftReference<Bitmap> reference = new SoftReference<Bitmap>(currentBitmap);
			bitmaps.put(model, reference);
			helper.listViewLeftIcon.setImageBitmap(currentBitmap);
		} else {
			helper.listViewLeftIcon.setImageResource(R.drawable.no_image);
		}
	}

	protected class ViewHolder {
		private ImageView listViewLeftIcon;
		private TextView listViewTitleText;
		private TextView listViewSubText;
	}
}
