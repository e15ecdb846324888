/*
 * Shows album rows with the album name, the singer and the artwork. Artwork is cached in soft
 * references, so the system can reclaim bitmaps under memory pressure and they are loaded again
 * when needed.
 */
package com.obbetia.connect.lightup.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.obbetia.connect.lightup.R;
import com.obbetia.connect.lightup.media.AudioInfo;
import com.obbetia.connect.lightup.media.MusicLoader;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class MusicAlbumListViewAdapter extends BGAAdapterViewAdapter<AudioInfo> {
	/**
	 * Cache keyed by the model object. An entry can hold a cleared reference.
	 */
	HashMap<AudioInfo, SoftReference<Bitmap>> bitmaps = new HashMap<AudioInfo, SoftReference<Bitmap>>();

	public MusicAlbumListViewAdapter(Context context) {
		super(context, R.layout.adapter_music_album_item);
	}

	@Override
	protected void fillData(BGAViewHolderHelper helper, int position, AudioInfo model) {
		helper.setText(R.id.listViewTitleText, model.getAlbum());
		helper.setText(R.id.listViewSubText, model.getSinger());
		Bitmap currentBitmap = null;
		if (bitmaps.containsKey(model)) {
			currentBitmap = bitmaps.get(model).get();
			// The reference was cleared, so the artwork is loaded again.
			if (currentBitmap == null) {
				currentBitmap = MusicLoader.getArtworkFromFile(mContext, model.getSongid(), model.getAlbumid());
			}
		} else {
			currentBitmap = MusicLoader.getArtworkFromFile(mContext, model.getSongid(), model.getAlbumid());
		}
		// A loaded bitmap is cached again. Missing artwork shows a placeholder and is not cached,
		// so it is tried again on the next bind.
		if (currentBitmap != null) {
			SoftReference<Bitmap> reference = new SoftReference<Bitmap>(currentBitmap);
			bitmaps.put(model, reference);
			helper.setImageBitmap(R.id.listViewLeftIcon, currentBitmap);
		} else {
			helper.setImageResource(R.id.listViewLeftIcon, R.drawable.no_image);
		}
	}

}
