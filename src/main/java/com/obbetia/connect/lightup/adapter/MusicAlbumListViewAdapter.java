package com.obbetia.connect.lightup.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One row per album: the album name, its singer and its artwork, taken from a song of the album.
 */
public class MusicAlbumListViewAdapter extends BaseAdapter {
	/**
	 * Artwork cache keyed by item. Soft references let the system reclaim bitmaps under memory
	 * pressure.
	 */
	HashMap<AudioInfo, SoftReference<Bitmap>> bitmaps = new HashMap<AudioInfo, SoftReference<Bitmap>>();
	private Context mContext;
	private List<AudioInfo> datas = new ArrayList<AudioInfo>();

	public MusicAlbumListViewAdapter(Context context) {
		mContext = context;
	}

	public void setDatas(List<AudioInfo> datas) {
		this.datas = datas != null ? datas : new ArrayList<AudioInfo>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public AudioInfo getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_music_album_item, parent, false);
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
		helper.listViewTitleText.setText(model.getAlbum());
		helper.listViewSubText.setText(model.getSinger());
		Bitmap currentBitmap = null;
		if (bitmaps.containsKey(model)) {
			currentBitmap = bitmaps.get(model).get();
			// A cleared reference means the bitmap was reclaimed, so it is loaded again.
			if (currentBitmap == null) {
				currentBitmap = MusicLoader.getArtworkFromFile(mContext, model.getSongid(), model.getAlbumid());
			}
		} else {
			currentBitmap = MusicLoader.getArtworkFromFile(mContext, model.getSongid(), model.getAlbumid());
		}
		// Missing artwork is not cached, so it is looked up again on every bind.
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
