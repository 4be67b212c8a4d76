/*
 * Shows a full-screen popup that lists an album's videos through AlbumContentAdapter, which is
 * also given the URL currently playing. Taps go to a listener as an action plus a string value:
 * "onitemclick" with the row position, or "toAlbumDetailPage" with null. The backdrop and the
 * cancel button only dismiss. notifyList lets the caller swap in a new album and playing URL while
 * the popup exists.
 */
package com.lorririx.yeelion.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorririx.yeelion.R;
import com.lorririx.yeelion.adapter.AlbumContentAdapter;
import com.lorririx.yeelion.domain.Album;
import com.lorririx.yeelion.util.CommonUtils;

public class AlbumContentPopupWindow extends PopupWindow implements View.OnClickListener{

	private AlbumContentPopupWindowListener mLsn;
	
	private View otherView;
	private View closeBtn;
	private View AlbumContentView;
	private TextView toAlbumDetailBtn;
	private ListView videoList;
	private TextView titleText;
	private String urlPlaying;
	
	private AlbumContentAdapter aAdapter;
	
	private Album album;
	private Context mContext;

	public interface AlbumContentPopupWindowListener{
		public void callback(String action, String value);
	}
	
	public AlbumContentPopupWindow(Context con, Album al,String urlPlaying, AlbumContentPopupWindowListener l) {
		super(con);
		this.mContext = con;
		this.album = al;
		this.mLsn = l;
		this.urlPlaying = urlPlaying;
		
		AlbumContentView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popupwindow_album_content, null);
		
		// When the album has no video list, no views are looked up, no content view or size is
		// set, no listeners are attached, and the adapter stays null.
		if (this.album.getVideos() != null) {

			aAdapter = new AlbumContentAdapter(this.mContext, this.album.getVideos(), this.urlPlaying);

			closeBtn = AlbumContentView.findViewById(R.id.album_content_cancel_btn);
			otherView = AlbumContentView.findViewById(R.id.album_content_window);
			toAlbumDetailBtn = (TextView) AlbumContentView.findViewById(R.id.album_content_to_content_btn);
			videoList = (ListView) AlbumContentView.findViewById(R.id.album_content_video_list);
			LinearLayout.LayoutParams params;
			params = (LinearLayout.LayoutParams) videoList.getLayoutParams();
			// video_count is a numeric string. At 5 or more, for example "7", the list height is
			// fixed at dpToPx of 250. A count of "3" keeps the layout's own height.
			if(Integer.parseInt(this.album.getVideo_count()) >= 5){
				params.height = CommonUtils.dpToPx(mContext, 250.0F);
			}
			videoList.setLayoutParams(params);
			titleText = (TextView) AlbumContentView.findViewById(R.id.album_content_name);

			videoList.setAdapter(aAdapter);
			videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (mLsn != null) {
						// The position goes out as a decimal string, so the third row sends "2".
						mLsn.callback("onitemclick", position + "");
						
					}
				}
			});

			titleText.setText("共"+this.album.getVideo_count()+"个视频");

			setContentView(AlbumContentView);
			setWidth(ViewGroup.LayoutParams.FILL_PARENT);
			setHeight(ViewGroup.LayoutParams.FILL_PARENT);
			setFocusable(true);
			ColorDrawable dw = new ColorDrawable(-0x80000000);
			setBackgroundDrawable(dw);
			
			closeBtn.setOnClickListener(this);
			otherView.setOnClickListener(this);
			toAlbumDetailBtn.setOnClickListener(this);
		}

	}
	
	public void notifyList(Album newAl, String urlPlaying){
		this.album = newAl;
		this.urlPlaying = urlPlaying;
		// The adapter is rebuilt only if the constructor built one and the new album has videos.
		// The album and the playing URL are stored either way.
		if(aAdapter != null && newAl.getVideos() != null){
			aAdapter = new AlbumContentAdapter(this.mContext, newAl.getVideos(), this.urlPlaying);
			videoList.setAdapter(aAdapter);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.album_content_window:
			dismiss();
			break;
		case R.id.album_content_cancel_btn:
			dismiss();
			break;
		case R.id.album_content_to_content_btn:
			// Unlike the other two targets, this button does not dismiss the popup.
			mLsn.callback("toAlbumDetailPage", null);
			break;
		}
	}


}
