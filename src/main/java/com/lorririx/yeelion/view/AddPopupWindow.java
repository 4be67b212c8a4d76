/*
 * Shows a full-screen popup with a video name, a close button and an add button, and reports each
 * button press to the caller through a one-method listener as an action string. Cancel sends
 * "dismissWindow" and then closes the popup. Add sends "addToVideoList" and leaves the popup open,
 * so the caller decides when to close it.
 */
package com.lorririx.yeelion.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorririx.yeelion.R;

public class AddPopupWindow extends PopupWindow implements View.OnClickListener{

	private addPopWindowListener lsn;
	
	private View otherView;
	private TextView videoNameTv;
	private View closeBtn;
	private TextView addBtn;
	private TextView nothingTodo;
	private View addVideoView;
	
	private Context mContext;
	public interface addPopWindowListener{
		public void callback(String action);
	}
	
	public AddPopupWindow(Context con, String videoName, addPopWindowListener l) {
		super(con);
		this.mContext = con;
		this.lsn = l;
		
		addVideoView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.popupwindow_add_video, null);
		
		closeBtn = addVideoView.findViewById(R.id.add_title_cancel_btn);
		addBtn = (TextView) addVideoView.findViewById(R.id.add_to_list_btn);
		otherView = addVideoView.findViewById(R.id.parent_layout);
		videoNameTv = (TextView) addVideoView.findViewById(R.id.add_content_name);
		
		videoNameTv.setText(videoName);
		
		closeBtn.setOnClickListener(this);
		addBtn.setOnClickListener(this);
	
		setContentView(addVideoView);
		setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		setFocusable(true);
		// Because the popup is sized to fill its parent, this ARGB color covers the whole area
		// behind the inflated layout.
		ColorDrawable dw = new ColorDrawable(-0x80000000);
		setBackgroundDrawable(dw);
		// Dismiss when the touch is released above the popup content
		addVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// The release point, in addVideoView coordinates, is compared with the top offset
				// of pop_layout. If that top is 600, a release at y 400 dismisses the popup and a
				// release at y 700 does not. Returning true consumes every touch on the root view.
				int height = addVideoView.findViewById(R.id.pop_layout)
						.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_title_cancel_btn:
			lsn.callback("dismissWindow");
			dismiss();
			break;
		case R.id.add_to_list_btn:
			lsn.callback("addToVideoList");
			break;
		}
	}


}
