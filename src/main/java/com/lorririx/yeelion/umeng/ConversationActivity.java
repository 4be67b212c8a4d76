package com.lorririx.yeelion.umeng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorririx.yeelion.R;
import com.umeng.fb.a.g;
import com.umeng.fb.b_2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * The feedback screen: the replies written so far, oldest first, and a box to write another. Send
 * stores the text in feedbackAgent's conversation and shows it at the end of the list; an empty
 * text is not sent. The contact entry opens ContactActivity, back closes the screen.
 */
public class ConversationActivity extends Activity {
	private b_2 feedbackAgent;
	private List<g> replies;
	private ReplyAdapter adapter;
	private ListView replyListView;
	private EditText replyContentEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.umeng_fb_activity_conversation);

		feedbackAgent = new b_2(this);
		replies = feedbackAgent.c();

		replyListView = (ListView) findViewById(R.id.umeng_fb_reply_list);
		replyContentEditText = (EditText) findViewById(R.id.umeng_fb_reply_content);
		adapter = new ReplyAdapter();
		replyListView.setAdapter(adapter);

		findViewById(R.id.umeng_fb_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.umeng_fb_conversation_contact_entry).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ConversationActivity.this, ContactActivity.class));
					}
				});

		findViewById(R.id.umeng_fb_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = replyContentEditText.getEditableText().toString().trim();
				if (TextUtils.isEmpty(content)) {
					return;
				}
				replyContentEditText.getEditableText().clear();
				replies.add(feedbackAgent.a(content));
				adapter.notifyDataSetChanged();
				replyListView.setSelection(adapter.getCount() - 1);
			}
		});
	}

	private class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return replies.size();
		}

		@Override
		public Object getItem(int position) {
			return replies.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ConversationActivity.this).inflate(
						R.layout.umeng_fb_list_item, parent, false);
			}
			g reply = replies.get(position);
			((TextView) convertView.findViewById(R.id.umeng_fb_reply_content)).setText(reply.a());
			((TextView) convertView.findViewById(R.id.umeng_fb_reply_date)).setText(
					SimpleDateFormat.getDateTimeInstance().format(new Date(reply.b())));
			return convertView;
		}
	}
}
