/*
 * Fills each playlist row with the song's name, singer and artwork, blanking missing text and
 * showing a stock image when no artwork is found. Artwork is cached per song under soft
 * references, so the garbage collector may clear a bitmap and the row's next fill loads it again
 * through MusicLoader.
 */
package com.obbetia.connect.lightup.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.media.AudioInfo;
import com.obbetia.connect.lightup.media.MusicLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

public class ItemSongAdapter extends BGAAdapterViewAdapter<AudioInfo> {

	/**
	 * Looked up by the AudioInfo itself, so hits follow AudioInfo's equals and hashCode.
	 */
	HashMap<AudioInfo, SoftReference<Bitmap>> bitmaps = new HashMap<AudioInfo, SoftReference<Bitmap>>();

	public ItemSongAdapter(Context context, List<AudioInfo> objects) {
		super(context, R.layout.adapter_music_playlist_item);
		setDatas(objects);
	}

	/**
	 * The list the adapter shows, itself: a change to it shows after notifyDataSetChanged.
	 */
	public List<AudioInfo> getObjects() {
		return mDatas;
	}

	@Override
	protected void fillData(BGAViewHolderHelper helper, int position, AudioInfo model) {
		if (!TextUtils.isEmpty(model.getName())) {
			helper.setText(R.id.listViewTitleText, model.getName());
		} else {
			helper.setText(R.id.listViewTitleText, "");
		}
		if (!TextUtils.isEmpty(model.getSinger())) {
			helper.setText(R.id.listViewSubText, model.getSinger());
		} else {
			helper.setText(R.id.listViewSubText, "");
		}
		Bitmap currentBitmap = null;
		if (bitmaps.containsKey(model)) {
			// A cleared reference gives null here, which leads to loading the artwork again.
			currentBitmap = bitmaps.get(model).get();
			if (currentBitmap == null) {
				currentBitmap = MusicLoader.getArtworkFromFile(mContext, model.getSongid(), model.getAlbumid());
			}
		} else {
			currentBitmap = MusicLoader.getArtworkFromFile(mContext, model.getSongid(), model.getAlbumid());
		}
		// A bitmap, whether fresh or cached, is stored again, replacing any cleared entry.
		if (currentBitmap != null) {
			SoftReference<Bitmap> reference = new SoftReference<Bitmap>(currentBitmap);
			bitmaps.put(model, reference);
			helper.setImageBitmap(R.id.listViewLeftIcon, currentBitmap);
		} else {
			helper.setImageResource(R.id.listViewLeftIcon, R.drawable.no_image);
		}
	}

}
